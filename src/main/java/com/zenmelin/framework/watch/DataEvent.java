/*
 * Serializable record of one data-change event, carrying its source, owner, type, text fields and
 * key=value parameters, and stamped with its creation time unless a date is set.
 */
package com.zenmelin.framework.watch;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

public class DataEvent implements Serializable {
	/** serialVersionUID */
	private static final long serialVersionUID = -1598764965670110741L;
	private String type = null;
	private Date date = new Date();
	private String owner = null;
	private String comment = null;
	private String dataSourceID = null;
	private Properties params = new Properties();

	private String disable;

	private String enable;

	/**
	 * 触发事件的模式
	 */
	private String wchmode;
    private String errmsg;

	public String getWchmode()
	{
		return wchmode;
	}

	public void setWchmode(String wchmode)
	{
		this.wchmode = wchmode;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	


	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataSourceID() {
		return dataSourceID;
	}

	public void setDataSourceID(String dataSourceID) {
		this.dataSourceID = dataSourceID;
	}

	public String toString()
	{
		// For example, owner ds1 and type insert print as ds1[insert] - followed by the date;
		// unset fields print as null.
		return owner + "[" + type + "] - " + date;
	}

	public String getParams(String key) {
		// Returns null for a key that was never parsed in.
		return params.getProperty(key);
	}

	public void setParams(String params) {
		if (params == null)
			return;
		// Splits on ';', so a=1;b=x=y stores a as 1 and b as x=y; tokens without '=' or starting
		// with it are skipped, and repeated calls add to earlier pairs, with later keys
		// overwriting.
		StringTokenizer st = new StringTokenizer(params, ";");
		while (st.hasMoreTokens()) {
			String p = st.nextToken();
			if (p.indexOf('=') > 0) {
				String key = p.substring(0, p.indexOf('='));
				String value = p.substring(p.indexOf('=') + 1);
				this.params.put(key, value);
			}
		}
	}

	public String getDisable() {
		return disable;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

     /**
      * Only the error message accessors are synchronized on the event.
      */
     public synchronized String getErrmsg() {
          return errmsg;
     }

     public synchronized void setErrmsg(String errmsg) {
          this.errmsg = errmsg;
     }
}

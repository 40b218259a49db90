/*
 * Holds one cached query: its SQL, its data source id, a refresh interval in milliseconds and the
 * list it last fetched. getRs loads the list on first use. run reloads it through
 * CommonJdbcDaoSupport once the interval has passed since the last load. As a ThreadAction it is
 * handed to a thread manager for periodic refresh.
 */
package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.thread.ThreadAction;

import java.util.List;

import org.apache.log4j.Logger;

public class DaoCacheConfig extends ThreadAction {

	private String sql = null;

	private String dsid = null;

	/**
	 * A value of 0 makes every run reload the list.
	 */
	private long refresh = 0;

	private List rs = null;

	private boolean loading = false;

	private long lastRun = 0;

	protected static Logger logger = Logger
			.getLogger(DaoCacheConfig.class);

	public DaoCacheConfig(String sql, String dsid, long refresh) {
		super();
		this.sql = sql;
		this.dsid = dsid;
		this.refresh = refresh;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getDsid() {
		return dsid;
	}

	public long getRefresh() {
		return refresh;
	}

	public List getRs() {
		// lastRun 0 means never loaded. run's finally block sets lastRun even when the query
		// fails, so the catch resets it to 0 and the next getRs tries again.
		if(lastRun == 0){
			try{
				this.run();
			}catch(Exception e){
				logger.error("",e);
				lastRun = 0;
			}
		}
		return rs;
	}

	public void run() throws Exception{
		if (loading)
			return;
		loading = true;
		// With refresh 60000 and a last load 30000 ms ago, the old list is kept.
		if (System.currentTimeMillis() - lastRun < refresh) {
			return;
		}
		try {
			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(dsid);
			rs = dao.queryForList(sql);
		} finally {
			lastRun = System.currentTimeMillis();
			loading = false;
		}
	}
	
	protected void running() throws Throwable {
		super.running();
		this.waiting();
		loading = false;
	}

}

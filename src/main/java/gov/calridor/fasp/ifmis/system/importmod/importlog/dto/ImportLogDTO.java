/*
 * Serializable carrier for one import log record: ids, user, time, file names and log text, plus
 * the target table name. ImportLogBO fills itemid and tableName and turns the object into a map.
 * The DAO then binds that map's entries by lower-cased column name, so the field names need to
 * line up with the table's columns.
 */
package gov.calridor.fasp.ifmis.system.importmod.importlog.dto;

import java.io.Serializable;

public class ImportLogDTO implements Serializable {


    /**
     * Set by ImportLogBO from the table's sequence just before insert, replacing any earlier
     * value.
     */
    private int itemid;

    /**
     * The value deleteData matches on when it removes log rows.
     */
    private int fid;

    private int iuserid;

    private String itime;

	private String ifilename;

    private String ilog;

    /**
     * Not a column value: insertData reads it to choose the table and find that table's columns.
     */
    private String tableName;

	private String filepath;

	/**
	 * The value hasImport and deletehasImport compare with the filename column. It is separate
	 * from ifilename.
	 */
	private String filename;

    public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getItemid() {
        return this.itemid;
    }
    public void setItemid(int itemid) {
        this.itemid = itemid;    }

    public int getFid() {
        return this.fid;
    }
    public void setFid(int fid) {
        this.fid = fid;    }

    public int getIuserid() {
        return this.iuserid;
    }
    public void setIuserid(int iuserid) {
        this.iuserid = iuserid;    }

    public String getItime() {
        return this.itime;
    }
    public void setItime(String itime) {
        this.itime = itime;    }

	public String getIfilename() {
        return this.ifilename;
    }
    public void setIfilename(String ifilename) {
        this.ifilename = ifilename;    }

    public String getIlog() {
        return this.ilog;
    }
    public void setIlog(String ilog) {
        this.ilog = ilog;    }

	public String getFilepath() {
        return this.filepath;
    }
    public void setFilepath(String filepath) {
        this.filepath = filepath;    }

    public String getFilename() {
        return this.filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;    }

}

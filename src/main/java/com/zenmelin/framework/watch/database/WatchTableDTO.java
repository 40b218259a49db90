/*
 * Holds one config row of t_exwchtable as plain strings. DataBaseWatcherService fills it from the
 * row, and exTableMonitorImpl reads it to build the shadow table, sequence and trigger.
 */
package com.zenmelin.framework.watch.database;

public class WatchTableDTO {
	/**
	 * Appended to TAB_WCH_TR to name the table's trigger.
	 */
	private String  id = null;
	private String  dataSourceID = null;
	private  String  tablename = null;
	private  String  synColumn = null;
	/**
	 * Semicolon-separated columns; an update touching any of them is not recorded.
	 */
	private String   exceptionColumns = null;
	private String   params = null;
	/**
	 * Comma-separated trigger events such as insert,update,delete; the commas become or in the
	 * trigger.
	 */
	private String   wchconfig = null;
	/**
	 * This field and ctxFields are not filled by DataBaseWatcherService.watchTable.
	 */
	private String 	wchFields = null;
	private String 	ctxFields = null;
	/**
	 * 监测多个参数值，以分号";"分隔
	 */
	public String synColumnValues = null;
	/**
	 * 返回监测多个参数值
	 */
	public String getSynColumnValues() {
		// Matched by position to the semicolon-separated synColumn entries, so it needs at least
		// as many entries. For example, STATUS;TYPE with 1;A records only rows where STATUS is 1
		// and TYPE is A.
		return synColumnValues;
	}
	/**
	 * 设置监测多个参数值
	 */
	public void setSynColumnValues(String synColumnValues) {
		this.synColumnValues = synColumnValues;
	}
	/**
	 * 数据源
	 */
	public String getDataSourceID() {
		return dataSourceID;
	}
	/**
	 * 排除字段
	 */
	public String getExceptionColumns() {
		return exceptionColumns;
	}
	/**
	 * ID
	 */
	public String getId() {
		return id;
	}
	/**
	 * 配置回调参数
	 */
	public String getParams() {
		return params;
	}
	/**
	 * 监测参数
	 */
	public String getSynColumn() {
		return synColumn;
	}
	/**
	 * 表名
	 */
	public String getTablename() {
		return tablename;
	}
	/**
	 * 监测事件
	 */
	public String getWchconfig() {
		return wchconfig;
	}
	/**
	 * 设置数据源
	 */
	public void setDataSourceID(String dataSourceID) {
		this.dataSourceID = dataSourceID;
	}
	/**
	 * 排除字段
	 */
	public void setExceptionColumns(String exceptionColumns) {
		this.exceptionColumns = exceptionColumns;
	}
	/**
	 * ID
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 回调参数
	 */
	public void setParams(String params) {
		this.params = params;
	}
	/**
	 * 监测参数，以分号";"分隔
	 */
	public void setSynColumn(String synColumn) {
		this.synColumn = synColumn;
	}
	/**
	 * table name
	 */
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	/**
	 * 监测事件
	 */
	public void setWchconfig(String wchconfig) {
		this.wchconfig = wchconfig;
	}
	
	public String getWchFields() {
		return wchFields;
	}
	
	public void setWchFields(String wchFields) {
		this.wchFields = wchFields;
	}
	
	public String getCtxFields() {
		return ctxFields;
	}
	
	public void setCtxFields(String ctxFields) {
		this.ctxFields = ctxFields;
	}
}

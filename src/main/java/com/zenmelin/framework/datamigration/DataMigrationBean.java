/*
 * Holds the settings for one migration run: source query, insert statement, key columns, optional
 * data source names, range size, thread count and flags. Unset data source names fall back to the
 * default DAO.
 */
package com.zenmelin.framework.datamigration;

public class DataMigrationBean {

	private String query = null;

	// 插入语句
	private String insert = null;

	// 查询组建
	private String[] querypk = null;

	// 插入查询是否使用同一个数据源
	private String insertDS = null;

	private String queryDS = null;

	/**
	 * Rows per key range; zero or less makes the whole query a single range.
	 */
	private int batch = 2000;

	/**
	 * Number of actions each run queues; setMaxThread rejects values below 1.
	 */
	private int maxThread = 1;

	// 是否使用事务
	private boolean isTransaction = true;

	// 是否创建数据快照
	private boolean datalog = false;
	
	// 是否允许数据源为空
	private boolean dsErr = false;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getInsert() {
		return insert;
	}

	public void setInsert(String insert) {
		this.insert = insert;
	}

	// 主键的排列顺序 等同于查询后排列顺序 关联查询主键则使用
	// 查询出来的主键顺序
	public String[] getQuerypk() {
		return querypk;
	}

	/**
	 * 查询表中的主键
	 * 
	 * 注意：key字段的排列顺序应当是
	 * 优先按照索引的排列
	 * 如果没有索引则按包含关系排列
	 * 主要取决于查询速度
	 * 
	 * @param querypk
	 */
	public void setQuerypk(String[] querypk) {
		// DataMigration reads only element 0 as the range key column.
		this.querypk = querypk;
	}

	public String getInsertDS() {
		return insertDS;
	}

	// 是否使用同一个数据源
	public void setInsertDS(String insertDS) {
		this.insertDS = insertDS;
	}

	public String getQueryDS() {
		return queryDS;
	}

	public void setQueryDS(String queryDSId) {
		this.queryDS = queryDSId;
	}

	public int getBatch() {
		return batch;
	}

	public void setBatch(int batch) {
		this.batch = batch;
	}

	public int getMaxThread() {
		return maxThread;
	}

	public void setMaxThread(int maxThread) {

		if (maxThread < 1)
			throw new RuntimeException("线程数小于最小值");

		this.maxThread = maxThread;
	}

	public boolean isTransaction() {
		return isTransaction;
	}

	public void setTransaction(boolean isTransaction) {
		this.isTransaction = isTransaction;
	}

	public boolean isDatalog() {
		return datalog;
	}

	/**
	 * When false, inserts get the APPEND hint.
	 */
	public void setDatalog(boolean datalog) {
		this.datalog = datalog;
	}

	public boolean isDsErr() {
		return dsErr;
	}

	/**
	 * When true, a named query data source that resolves to the default DAO is accepted.
	 */
	public void setDsErr(boolean dsErr) {
		this.dsErr = dsErr;
	}
}

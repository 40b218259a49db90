/*
 * Finishes an import in the table named by the config. Rows are written with identification 0 and
 * are committed by setting it to 1. Either commit method can first delete earlier committed rows
 * whose key value reappears in the new data, but only when repeatedtype is 1. Every statement runs
 * on a DAO created from the data source for that one call.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.managerconsole.filedataimportsetting.FDIColumn;
import com.zenmelin.managerconsole.filedataimportsetting.FDIConfig;

import java.util.List;

import javax.sql.DataSource;

/**
 * 文件导入辅助类。公开方法  1.去除同一个批次导入记录中的重复数据 2.提交导入 3.提交并去除重复记录
 */
public class FileImportUtil {
	
	/**
	 * Column mappings searched for the key column.
	 */
	private List cols = null;
	
	private FDIConfig config = null;
	
	private DataSource ds = null;
	
	public FileImportUtil(List cols , FDIConfig config ,  DataSource ds){
		this.cols = cols;
		this.config = config;
		this.ds = ds;
	}
	
	public FileImportUtil(){
		
	}

	public List getCols() {
		return cols;
	}

	public void setCols(List cols) {
		this.cols = cols;
	}

	public FDIConfig getConfig() {
		return config;
	}

	public void setConfig(FDIConfig config) {
		this.config = config;
	}

	public DataSource getDs() {
		return ds;
	}

	public void setDs(DataSource ds) {
		this.ds = ds;
	}
	
	/**
	 * 提交所有数据，已经是提交方法中最简洁的。
	 * 提交前会根据fileImportConfig的需求进行去重复操作。
	 * 
	 * 
	 * @return 返回的是提交的条数
	 * @throws Exception
	 */
	public int commit() throws Exception{
		// Deduplication has to come before the update, because it matches rows still marked 0,
		// which the update turns into 1.
		if( config.getRepeatedtype() == 1)
			exclusion4Duplicate(null);
		StringBuffer sql = new StringBuffer();
		// Sets every uncommitted row to committed and returns the number of rows updated.
		sql.append("update ").append(config.getTable()).append(" set identification=1 where identification=0");
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
		return dao.update(sql.toString());
	}
	
	/**
	 * 根据where语句提交部分数据
	 * 根据schemaConfig的配置进行相关操作  例如配置了去重就去重
	 * @return 返回提交的数据的条数
	 */
	public int commit(String where) throws Exception{
		if( config.getRepeatedtype() == 1)
			exclusion4Duplicate(where);
		StringBuffer sql = new StringBuffer();
		// The where text is appended verbatim after "and".
		sql.append("update ").append(config.getTable()).append(" set identification=1 where identification=0 and " + where);
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
		return dao.update(sql.toString());
	}
	
	/**
	 * 会带上关键字,以及批次号一共两个条件的去重
	 * 本次导入的数据去重
	 * 
	 * 
	 * @param where 要去重的范围
	 * @return 返回去重失败和成功的条数
	 * @throws Exception
	 */
	public int exclusion4Duplicate(String where) throws Exception{
		FDIColumn pk = null;
		for(int i = 0 ; i < cols.size() ; i++){
			// Only the first column with pk 1 serves as the key; if there is none, nothing is
			// deleted and 0 is returned.
			if(((FDIColumn)cols.get(i)).getPk() == 1){
				pk = (FDIColumn)cols.get(i);
				break;
			}
		}
		if( pk == null )
			return 0;
		StringBuffer sql = new StringBuffer();
		// Deletes committed rows (identification 1) whose key also occurs among uncommitted rows,
		// so the new import replaces them. repeatedwhere is appended directly after
		// "identification=0 ", so it must supply its own leading "and".
		sql.append("delete ").append(config.getTable()).append(" where ").append(pk.getCol()).append(" in (")
			.append("select ").append(pk.getCol()).append(" from ").append(config.getTable()).append(" where identification=0 ")
			.append(config.getRepeatedwhere() == null ? "" : config.getRepeatedwhere());//看是否有自定义的去重规则
		if(where != null)
			sql.append(" and ").append(where);
		sql.append(") and identification=1" );
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
		return dao.update(sql.toString());
	}
	
	/**
	 * 依然进行去重操作
	 * @return 返回去重失败和成功的条数
	 * @throws Exception
	 */
	public int exclusion4Duplicate() throws Exception{
		return exclusion4Duplicate(null);
	}
}

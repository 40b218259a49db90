/*
 * Declares the steps of a data transfer: getting source and target DAOs by id, reading a list for
 * an ETL code and a where text, transforming it with a second list, saving a list through a DAO,
 * and running a transfer over a list.
 */
package com.zenmelin.businessframework.common.etl;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.util.List;

public interface IDataTransfer {
	public CommonJdbcDaoSupport getFromDataSource(String id) throws Exception;

	public CommonJdbcDaoSupport getToDataSource(String id) throws Exception;

	public List getDataTransfer(String etlCode, String transformWhere)
			throws Exception;

	public List transformList(List transformList, List transformMapList)
			throws Exception;

	public boolean saveData(List list, String etlCode, CommonJdbcDaoSupport dao)
			throws Exception;

	public void getDataTranserfer(List etlList) throws Exception;
}

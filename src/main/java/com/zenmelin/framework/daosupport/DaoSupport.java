/*
 * Static entry points that return the default dao, the cache-backed dao on the system source, or
 * the dao for the "logdatasource" id.
 */
package com.zenmelin.framework.daosupport;

public class DaoSupport {

	private static final String LOG_DAO_DATASOURCE = "logdatasource";
	
	public static JDBCDaoSupport getDao(){
		return CommonJdbcDaoSupport.instanceDao();
	}
	
	public static JDBCDaoSupport getCacheDao() {
		return CacheJdbcDaoSupport.instanceDao();
	}

	public static JDBCDaoSupport getLogDao() {
		return CommonJdbcDaoSupport.instanceDao(LOG_DAO_DATASOURCE);
	}
}

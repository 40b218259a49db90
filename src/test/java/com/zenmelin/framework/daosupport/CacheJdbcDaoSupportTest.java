/*
 * Registers a second data source, cachedb, and a cached query for it in the system tables, then
 * compares the answers from CacheJdbcDaoSupport before and after inserting a row.
 */
package com.zenmelin.framework.daosupport;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * A query configured in t_portaldatasourcecache for a data source is answered from the cache.
 */
public class CacheJdbcDaoSupportTest {

	private static final String SQL = "select code, name from mdl_ele_datalog where elementcode='PROGRAM' order by code";

	@Test
	public void configuredQueryIsAnsweredFromTheCacheOthersFromTheDatabase() throws Exception {
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:cachesystem;DB_CLOSE_DELAY=-1", "sa", ""));
		CommonJdbcDaoSupport system = CommonJdbcDaoSupport.instanceDao();
		// PASSWORD is Base64 of "cache"
		system.update("insert into t_portalsysdbdatasource (id, name, dbtype, username, password, url)"
				+ " values ('cachedb', 'cachedb', 'oracle', 'sa', 'Y2FjaGU=', 'jdbc:oraclestub:mem:cachedb;DB_CLOSE_DELAY=-1')");
		// The cache entry is tied to the exact SQL text and to the data source id cachedb, with a
		// refresh of 600000.
		system.update("insert into t_portaldatasourcecache (id, sql, datasourceid, refresh) values (2, ?, 'cachedb', 600000)", SQL);

		CacheJdbcDaoSupport dao = CacheJdbcDaoSupport.instanceDao("cachedb");
		assertEquals(2, dao.queryForList(SQL).size());
		dao.update("insert into mdl_ele_datalog (elementcode, code, name) values ('PROGRAM', '003', 'new')");
		// Still 2 after the insert, because the configured text is served from the cache; the same
		// query without order by is not configured, so it reaches the database and sees 3 rows.
		assertEquals(2, dao.queryForList(SQL).size());
		assertEquals(3, dao.queryForList(SQL.replaceAll(" order by code", "")).size());

		try {
			// An id with no row in t_portalsysdbdatasource raises an exception that names it;
			// assertEquals(true, false) fails the test if none is thrown.
			CacheJdbcDaoSupport.instanceDao("nosuch");
			assertEquals(true, false);
		} catch (Exception e) {
			assertEquals("数据源没有配置： nosuch", e.getMessage());
		}
	}
}

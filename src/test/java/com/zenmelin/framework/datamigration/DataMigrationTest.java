/*
 * Moves the rows of t_mig between two data sources registered in the system table. It drives
 * AbstractDataMigration with a DataMigrationBean that pages the source by primary key in batches.
 * Setup points the system data source at an in-memory database, registers the source and target,
 * fills the source with five rows and starts the thread pool. The test then runs a transactional
 * migration that must fail and roll back, a plain one that copies every row, and one with a batch
 * size of one.
 */
package com.zenmelin.framework.datamigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.thread.ExThreadPool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Rows moved from one registered data source (t_portalsysdbdatasource) to another.
 */
public class DataMigrationTest {

	/**
	 * Both DAOs are found by their registered id, so they can only be made once the rows of
	 * t_portalsysdbdatasource exist.
	 */
	private static CommonJdbcDaoSupport from;

	private static CommonJdbcDaoSupport to;

	@BeforeClass
	public static void dataSources() throws Exception {
		// This must run before instanceDao() with no argument, because that DAO writes the
		// registry rows below.
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:migration;DB_CLOSE_DELAY=-1", "sa", ""));
		CommonJdbcDaoSupport system = CommonJdbcDaoSupport.instanceDao();
		String register = "insert into t_portalsysdbdatasource (id, name, dbtype, username, password, url) values (?,?,'oracle','sa',?,?)";
		// PASSWORD is Base64 of "mig"
		system.update(register, new Object[] {"migfrom", "migfrom", "bWln", "jdbc:oraclestub:mem:migfrom;DB_CLOSE_DELAY=-1"});
		system.update(register, new Object[] {"migto", "migto", "bWln", "jdbc:oraclestub:mem:migto;DB_CLOSE_DELAY=-1"});
		from = CommonJdbcDaoSupport.instanceDao("migfrom");
		to = CommonJdbcDaoSupport.instanceDao("migto");
		from.execute("create table t_mig (id number(10) primary key, name varchar2(20))");
		to.execute("create table t_mig (id number(10) primary key, name varchar2(20))");
		// Ids 1 to 5 with a batch of 2 give the key ranges 1-2, 3-4 and 5.
		for (int i = 1; i <= 5; i++)
			from.update("insert into t_mig values (?,?)", new Object[] {new Integer(i), "row" + i});
		// the worker threads, started as at the program's start (MBeanServlet), idle before use
		MBeanLoader.getMBean(ExThreadPool.class);
		Thread.sleep(500);
	}

	/**
	 * Builds the settings shared by all runs: read id and name from the source, page by the id
	 * key, insert into the same table on the target, two rows per batch. Only the transaction flag
	 * differs between runs.
	 */
	private static DataMigrationBean bean(boolean transaction) {
		DataMigrationBean bean = new DataMigrationBean();
		bean.setQuery("select id, name from t_mig");
		bean.setQuerypk(new String[] {"id"});
		bean.setInsert("insert into t_mig (id, name) values (?,?)");
		bean.setQueryDS("migfrom");
		bean.setInsertDS("migto");
		bean.setBatch(2);
		bean.setTransaction(transaction);
		return bean;
	}

	@Test
	public void rowsMoveInKeyRangesAndAFailedTransactionLeavesNone() {
		to.update("delete from t_mig");
		// Row 5 already on the target makes the migration's own insert of id 5 break the primary
		// key, which forces the failure.
		to.update("insert into t_mig values (5, 'there')");
		AbstractDataMigration migration = DataMigrationFactory.getDataMigration();
		migration.setDataMigrationBean(bean(true));
		try {
			migration.exec();
			assertTrue(false);
		} catch (RuntimeException e) {
			// A failing worker comes out of exec as a RuntimeException carrying this fixed
			// message.
			assertEquals("线程有异常", e.getMessage());
		}
		// the ranges 1-2 and 3-4 went in before row 5 failed: all rolled back
		assertEquals(1, to.queryForInt("select count(*) from t_mig"));

		to.update("delete from t_mig");
		migration = DataMigrationFactory.getDataMigration();
		migration.setDataMigrationBean(bean(false));
		migration.exec();
		assertEquals(5, to.queryForInt("select count(*) from t_mig"));
		assertEquals("row3", to.queryForMap("select name from t_mig where id=3").get("name"));
		// The source still has its five rows, because the migration copies them and does not
		// delete them.
		assertEquals(5, from.queryForInt("select count(*) from t_mig"));

		// a batch of one row moves every row too
		to.update("delete from t_mig");
		DataMigrationBean single = bean(false);
		single.setBatch(1);
		migration = DataMigrationFactory.getDataMigration();
		migration.setDataMigrationBean(single);
		migration.exec();
		assertEquals(5, to.queryForInt("select count(*) from t_mig"));
	}
}

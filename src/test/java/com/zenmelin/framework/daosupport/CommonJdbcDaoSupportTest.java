/*
 * Checks that CommonJdbcDaoSupport.instanceDao hands back one shared DAO per data source, and that
 * its update and query helpers work against an in-memory H2 database in Oracle mode. The single
 * test creates a table, writes and changes rows, then reads them back through each query form.
 */
package com.zenmelin.framework.daosupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class CommonJdbcDaoSupportTest {

	@Test
	public void queriesAndUpdatesThroughOneDaoPerDataSource() {
		DriverManagerDataSource ds = new DriverManagerDataSource("org.h2.Driver",
				"jdbc:h2:mem:daotest;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
		// Asking twice with the same DataSource must return the identical object, not just an
		// equal one.
		assertSame(dao, CommonJdbcDaoSupport.instanceDao(ds));

		dao.update("create table t_item (id varchar(10), amount number(10))");
		dao.update("insert into t_item values(?,?)", new Object[] {"a", new Integer(5)});
		dao.update("insert into t_item values(?,?)", new Object[] {"b", new Integer(7)});
		// The where clause matches only row a, so one row is reported and a goes from 5 to 6.
		assertEquals(1, dao.update("update t_item set amount=amount+1 where id=?", "a"));

		// The sum is 6 for a plus 7 for b, giving 13.
		assertEquals(13, dao.queryForInt("select sum(amount) from t_item"));
		// After the update both rows pass amount>5 (6 and 7), so two ids come back.
		List ids = dao.query("select id from t_item where amount>? order by id", new Object[] {new Integer(5)},
				new RowMapper() {
					public Object mapRow(ResultSet rs, int i) throws SQLException {
						return rs.getString("ID");
					}
				});
		assertEquals(2, ids.size());
		Map row = dao.queryForMap("select * from t_item where id='b'");
		assertEquals(7, ((Number) row.get("AMOUNT")).intValue());
	}
}

package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.datasource.NotInitSystemDataSourceException;
import com.zenmelin.framework.datasource.SystemDataSourceManager;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.StatementCreatorUtils;

/**
 * The common DAO: one shared instance per DataSource, the system data source by default.
 */
public class CommonJdbcDaoSupport extends JDBCDaoSupport {

	/**
	 * One shared DAO per DataSource object, created on first request and then reused.
	 */
	private static Hashtable daoContent = new Hashtable();

	protected CommonJdbcDaoSupport() {
	}

	protected CommonJdbcDaoSupport(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * DAO of the system data source; NotInitSystemDataSourceException while it is not ready.
	 */
	public static CommonJdbcDaoSupport instanceDao() {
		DataSource ds = null;
		return instanceDao(ds);
	}

	/**
	 * DAO of the data source registered under this id in t_portalsysdbdatasource. An id whose
	 * data source is not registered or does not connect gives the system DAO.
	 */
	public static CommonJdbcDaoSupport instanceDao(String datasourceId) {
		return instanceDao(SystemDataSourceManager.getDataSource(datasourceId));
	}

	/**
	 * A null argument means the system data source.
	 */
	public static CommonJdbcDaoSupport instanceDao(DataSource dataSource) {
		if (dataSource == null) {
			dataSource = SystemDataSourceManager.getDataSource();
			if (dataSource == null)
				throw new NotInitSystemDataSourceException();
		}
		synchronized (daoContent) {
			CommonJdbcDaoSupport dao = (CommonJdbcDaoSupport) daoContent
					.get(dataSource);
			if (dao == null) {
				dao = new CommonJdbcDaoSupport(dataSource);
				daoContent.put(dataSource, dao);
			}
			return dao;
		}
	}

	/**
	 * Runs one parameterized statement as a JDBC batch on dao, once per row; each row is a
	 * List of the parameter values in order.
	 */
	public static int[] batchSingnalUpdate(CommonJdbcDaoSupport dao,
			String sql, List rows) {
		final List list = new ArrayList(rows);
		long start = System.currentTimeMillis();
		try {
			return dao.getJdbcTemplate().batchUpdate(sql,
					new BatchPreparedStatementSetter() {
						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							List row = (List) list.get(i);
							for (int j = 0; j < row.size(); j++) {
								StatementCreatorUtils.setParameterValue(ps,
										j + 1, SqlTypeValue.TYPE_UNKNOWN, row
												.get(j));
							}
						}

						public int getBatchSize() {
							return list.size();
						}
					});
		} finally {
			dao.log(sql, start);
		}
	}

	/**
	 * Runs a list of SQL statements (Strings, without parameters) as one JDBC batch.
	 */
	public int[] batchSingleUpdate(List sqls) {
		String[] sql = (String[]) sqls.toArray(new String[sqls.size()]);
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().batchUpdate(sql);
		} finally {
			log(sqls.size() > 0 ? sql[0] : "", start);
		}
	}
}

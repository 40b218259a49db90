package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.interceptor.ConnectorSession;
import com.zenmelin.framework.interceptor.ConnectorSessionFactory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.RowMapper;

/**
 * Base DAO on one DataSource. Every call goes through getJdbcTemplate() (which a subclass may
 * replace, see CacheJdbcDaoSupport) and its run time is handed to DaoMonitor.
 * <p>
 * The template takes its connections through the local transaction of the current thread's
 * ConnectorSession, when there is one, so statements run inside a started LocalTransaction are
 * committed or rolled back with it.
 */
public class JDBCDaoSupport {
	private static final Log logger = LogFactory.getLog(JDBCDaoSupport.class);

	private DataSource dataSource = null;

	private JdbcTemplate jdbcTemplate = null;

	public JDBCDaoSupport() {
	}

	public JDBCDaoSupport(DataSource dataSource) {
		this.dataSource = dataSource;
		this.jdbcTemplate = createJdbcTemplate(dataSource);
	}

	/**
	 * The template of this DAO; its connections come from SessionDataSource over dataSource.
	 */
	protected JdbcTemplate createJdbcTemplate(DataSource dataSource) {
		return new JdbcTemplate(new SessionDataSource(dataSource));
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * The DataSource this DAO was made for (not the session wrapper of the template).
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	public List query(String sql, RowMapper rowMapper) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().query(sql, rowMapper);
		} finally {
			log(sql, start);
		}
	}

	public List query(String sql, Object[] args, RowMapper rowMapper) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().query(sql, args, rowMapper);
		} finally {
			log(sql, start);
		}
	}

	/**
	 * Query with one parameter value.
	 */
	public List query(String sql, Object arg, RowMapper rowMapper) {
		return query(sql, new Object[] { arg }, rowMapper);
	}

	public Object queryForObject(String sql, Object[] args, RowMapper rowMapper) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().queryForObject(sql, args, rowMapper);
		} finally {
			log(sql, start);
		}
	}

	/**
	 * Single row query with one parameter value.
	 */
	public Object queryForObject(String sql, Object arg, RowMapper rowMapper) {
		return queryForObject(sql, new Object[] { arg }, rowMapper);
	}

	/**
	 * Rows as Maps keyed by column name (case-insensitive).
	 */
	public List queryForList(String sql) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().queryForList(sql);
		} finally {
			log(sql, start);
		}
	}

	public List queryForList(String sql, Object[] args) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().queryForList(sql, args);
		} finally {
			log(sql, start);
		}
	}

	public Map queryForMap(String sql) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().queryForMap(sql);
		} finally {
			log(sql, start);
		}
	}

	public int queryForInt(String sql) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().queryForInt(sql);
		} finally {
			log(sql, start);
		}
	}

	public int queryForInt(String sql, Object[] args) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().queryForInt(sql, args);
		} finally {
			log(sql, start);
		}
	}

	/**
	 * Count-style query with one parameter value.
	 */
	public int queryForInt(String sql, Object arg) {
		return queryForInt(sql, new Object[] { arg });
	}

	public long queryForLong(String sql) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().queryForLong(sql);
		} finally {
			log(sql, start);
		}
	}

	public int update(String sql) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().update(sql);
		} finally {
			log(sql, start);
		}
	}

	public int update(String sql, Object[] args) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().update(sql, args);
		} finally {
			log(sql, start);
		}
	}

	/**
	 * Update with one parameter value.
	 */
	public int update(String sql, Object arg) {
		return update(sql, new Object[] { arg });
	}

	/**
	 * Runs a statement such as DDL.
	 */
	public void execute(String sql) {
		long start = System.currentTimeMillis();
		try {
			getJdbcTemplate().execute(sql);
		} finally {
			log(sql, start);
		}
	}

	public Object execute(String sql, PreparedStatementCallback action) {
		long start = System.currentTimeMillis();
		try {
			return getJdbcTemplate().execute(sql, action);
		} finally {
			log(sql, start);
		}
	}

	/**
	 * Hands the run time since start to DaoMonitor; a failure there never hides the query's
	 * own result.
	 */
	protected void log(String sql, long start) {
		try {
			DaoMonitor.getInstance().logger(this, sql,
					System.currentTimeMillis() - start);
		} catch (Throwable t) {
			logger.warn("记录SQL执行时间出错", t);
		}
	}

	/**
	 * DataSource of the template: inside a ConnectorSession the connection comes from the
	 * session's LocalTransaction (which keeps one connection per DataSource while a transaction
	 * is started, and ignores close and commit on it), otherwise from the target directly.
	 */
	static class SessionDataSource implements DataSource {
		private DataSource target;

		SessionDataSource(DataSource target) {
			this.target = target;
		}

		public Connection getConnection() throws SQLException {
			ConnectorSession session = ConnectorSessionFactory.getSession();
			if (session != null) {
				return session.getLocalTransaction().getConnection(target);
			}
			return target.getConnection();
		}

		public Connection getConnection(String username, String password)
				throws SQLException {
			ConnectorSession session = ConnectorSessionFactory.getSession();
			if (session != null) {
				return session.getLocalTransaction().getConnection(target,
						username, password);
			}
			return target.getConnection(username, password);
		}

		public PrintWriter getLogWriter() throws SQLException {
			return target.getLogWriter();
		}

		public void setLogWriter(PrintWriter out) throws SQLException {
			target.setLogWriter(out);
		}

		public int getLoginTimeout() throws SQLException {
			return target.getLoginTimeout();
		}

		public void setLoginTimeout(int seconds) throws SQLException {
			target.setLoginTimeout(seconds);
		}

		public java.util.logging.Logger getParentLogger()
				throws SQLFeatureNotSupportedException {
			throw new SQLFeatureNotSupportedException();
		}

		public Object unwrap(Class iface) throws SQLException {
			if (iface.isInstance(this)) {
				return this;
			}
			return target.unwrap(iface);
		}

		public boolean isWrapperFor(Class iface) throws SQLException {
			return iface.isInstance(this) || target.isWrapperFor(iface);
		}
	}
}

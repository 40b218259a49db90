package com.zenmelin.framework.lts;

import com.zenmelin.framework.interceptor.ConnectorSession;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Keeps at most one proxied connection per DataSource while a transaction is started, with
 * auto-commit off on each. For example, two getConnection(ds) calls return the same proxy, and a
 * commit() on it does nothing until release(). flush commits and rollback rolls back each pooled
 * connection. release commits, then closes and forgets them all. Without a started transaction,
 * each call returns a fresh auto-commit connection that is not tracked. setSession must come
 * before getConnection.
 */
public class LocalTransaction {

	protected static Logger logger = Logger
			.getLogger(LocalTransaction.class);

	static final String USABLE = "usable";

	static final String BUSY = "busy";

	/**
	 * Set by the constructor or start, and cleared only when release commits successfully.
	 */
	private boolean startTransaction = false;

	/**
	 * Maps each DataSource to its JDBCTransactionProxy.
	 */
	private Map connProxyPool = new HashMap();
	private ConnectorSession session = null;

	public LocalTransaction() {
		this(false);
	}

	public LocalTransaction(boolean startTrans) {
		this.startTransaction = startTrans;
	}

	public void setSession(ConnectorSession session) {
		this.session = session;
	}

	public ConnectorSession getSession() {
		return session;
	}

	public String getSessionid() {
		return session.getid();
	}

	public void start() {
		this.startTransaction = true;
	}

	public void flush() throws SQLException {
		Iterator i = connProxyPool.values().iterator();
		while (i.hasNext()) {
			JDBCTransactionProxy connproxy = (JDBCTransactionProxy) i.next();
			connproxy.flush();
		}
	}

	public void rollback() throws SQLException {

		Iterator i = connProxyPool.values().iterator();
		while (i.hasNext()) {
			JDBCTransactionProxy connproxy = (JDBCTransactionProxy) i.next();
			connproxy.rollback();
		}
	}

	public void release() throws SQLException {

		try {
			// Commits before the finally block closes the connections.
			this.flush();

			startTransaction = false;

		} catch (SQLException e) {
			throw e;
		} finally {
			// Runs even when the commit fails, so pooled connections are closed and the pool is
			// emptied; the next started transaction opens fresh ones.
			Iterator i = connProxyPool.keySet().iterator();
			while (i.hasNext()) {
				DataSource k = (DataSource) i.next();
				JDBCTransactionProxy connproxy = (JDBCTransactionProxy) connProxyPool
						.get(k);

				connproxy.release();
			}
			connProxyPool.clear();
		}
	}

	public Connection getConnection(DataSource dataSource) throws SQLException {

		return getConnection(dataSource, null, null);
	}

	public Connection getConnection(DataSource dataSource, String username,
			String password) throws SQLException {
		// Only threads registered with the session may obtain connections here.
		if (!session.containThread(Thread.currentThread()))
			throw new RuntimeException("该线程不在Session管理范围内，不允许外部线程使用事务管理");

		Connection conn = null;
		if (startTransaction) {
			JDBCTransactionProxy connproxy = (JDBCTransactionProxy) connProxyPool
					.get(dataSource);
			if (connproxy == null) {
				conn = createConnection(dataSource, username, password);
			} else {
				conn = connproxy.getConnection();
			}
			// A cached connection found closed is replaced, and createConnection overwrites its
			// pool entry.
			if (conn.isClosed()) {
				conn = createConnection(dataSource, username, password);
			}
		} else {
			// This connection is not pooled, so the caller must close it.
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
		}
		return conn;
	}

	private Connection createConnection(DataSource dataSource, String username,
			String password) throws SQLException {

		Connection conn = null;
		if (startTransaction) {
			// A null username selects the no-argument getConnection; the password is only used
			// together with a username.
			if (username == null)
				conn = dataSource.getConnection();
			else
				conn = dataSource.getConnection(username, password);

			conn.setAutoCommit(false);
			JDBCTransactionProxy connProxy = new JDBCTransactionProxy(conn);

			connProxy.setTransaction(this);
			connProxy.setDataSource(dataSource);
			conn = connProxy.getConnection();
			this.connProxyPool.put(dataSource, connProxy);
		} else {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
		}
		return conn;
	}

}

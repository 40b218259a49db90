/*
 * Hands out a CGLIB proxy over a real JDBC connection. The proxy ignores close, commit and
 * finalize and forwards every other call to the wrapped connection, so code holding the proxy
 * cannot end the transaction itself. The real commit, rollback and close happen only through
 * flush, rollback and release, which LocalTransaction invokes. The proxy is built lazily on first
 * request and cached.
 */
package com.zenmelin.framework.lts;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public class JDBCTransactionProxy implements MethodInterceptor{

	protected static Logger logger = Logger.getLogger(JDBCTransactionProxy.class);

	private Connection conn = null;

	private Connection proxyConn = null;

	private Enhancer enhancer = null;

	private LocalTransaction transaction = null;

	private DataSource dataSource = null;

	public JDBCTransactionProxy(Connection conn) {
		this.conn = conn;
	}

	public Connection getConnection() {

		// Repeated calls return the same cached proxy, so all users of one transaction share one
		// connection.
		if (proxyConn != null){
			return proxyConn;
		}
		if (enhancer == null){
			enhancer = new Enhancer();
			enhancer.setSuperclass(Connection.class);
			enhancer.setClassLoader(JDBCTransactionProxy.class.getClassLoader());
			enhancer.setCallback(this);
		}

		proxyConn = (Connection) enhancer.create();
		return proxyConn;
	}

	public Object intercept(Object proxyobj, Method method, Object[] args,
			MethodProxy proxy) throws Throwable {

		// 关闭与提交由事务统一通过release/flush完成
		if ("close".equals(method.getName())){
			// Returning null from the void close leaves the real connection open until release.
			return null;
		}
		if ("commit".equals(method.getName())){
			return null;
		}

		if ("finalize".equals(method.getName())){
			// Keeps finalization of the proxy object from reaching the wrapped connection.
			return null;
		}

		// Invokes on conn, the real connection, not on proxyobj, which would loop back into this
		// interceptor.
		return proxy.invoke(conn, args);
	}

	public void flush() throws SQLException {
		if (logger.isDebugEnabled())
			logger.debug("commit Conection");

		conn.commit();
	}

	public void release() throws SQLException {
		if (logger.isDebugEnabled())
			logger.debug("close DBConection");

		conn.close();

	}

	public void rollback() throws SQLException {
		if (logger.isDebugEnabled())
			logger.debug("rollback Conection");

		conn.rollback();
	}

	/**
	 * @param transaction
	 *            The transaction to set.
	 */
	public void setTransaction(LocalTransaction transaction) {
		this.transaction = transaction;
	}

	/**
	 * @param dataSource
	 *            The dataSource to set.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * @return Returns the dataSource.
	 */
	public DataSource getDataSource() {
		return dataSource;
	}


}

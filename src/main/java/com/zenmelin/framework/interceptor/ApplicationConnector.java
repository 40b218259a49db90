/*
 * Connector that runs every proxied call inside a fresh session and local transaction: the
 * transaction is rolled back on any throwable, then released and the session closed in all cases.
 */
package com.zenmelin.framework.interceptor;

import java.lang.reflect.Method;
import java.sql.SQLException;

import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public class ApplicationConnector extends AbstractConnector {
	protected static Logger logger = Logger.getLogger(ApplicationConnector.class);

	public ApplicationConnector(Class clazz, Object obj) {
		super(clazz, obj);
	}

	public void init() {
		super.init();
	}

	public Object intercept(Object obj, Method method, Object[] args,
			MethodProxy proxy) throws Throwable {
		Object result = null;
		Throwable failure = null;
		// finalize calls return null at once, without opening a session or reaching the target.
		if ("finalize".equalsIgnoreCase(method.getName())) {
			return null;
		}
		ConnectorSession session = this.initSession();
		try {
			result = super.abstractintercept(obj, method, args, proxy);
		} catch (Throwable e) {
			failure = e;
			this.rollbackSession();
			logger.error("", e);
			throw e;
		} finally {
			try {
				logger.debug(new StringBuffer().append("释放链接").append(
						Thread.currentThread()).toString());
				session.getLocalTransaction().release();
			} catch (SQLException e) {
				// A release failure is rethrown only if the call succeeded; otherwise it is logged
				// so the call's own throwable is what propagates.
				if (failure == null) {
					throw e;
				}
				logger.error("", e);
			} finally {
				session.close();
			}
		}
		return result;
	}
}

/*
 * Wraps a target object in a CGLIB subclass proxy whose calls pass through configured filters and
 * asynchronous listeners, and gives each calling thread a database session with a local
 * transaction. getConnector builds the proxy once with this instance as its callback, so a
 * subclass's intercept decides what each call does, and abstractintercept is the shared pipeline
 * it calls. That pipeline queues pre-call listeners, passes the arguments through each filter in
 * order, invokes the target, passes the result back through the filters in reverse, then queues
 * post-call listeners. Sessions sit in a ThreadLocal, so the session methods act only on the
 * calling thread's session.
 */
package com.zenmelin.framework.interceptor;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.thread.ThreadManager;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public abstract class AbstractConnector implements MethodInterceptor, Connector {
	protected Object obj = null;
	/**
	 * Superclass of the generated proxy and the key for pre-call listener lookup; obj above is the
	 * real target that calls are forwarded to.
	 */
	protected Class clazz = null;
	protected Enhancer enhancer = null;

	private InterceptorManager interceptorManager = null;
	protected static Logger logger = Logger.getLogger(AbstractConnector.class);

	protected AbstractConnector() {

	}

	protected AbstractConnector(Class clazz, Object obj) {
		this.setClazz(clazz);
		this.setObj(obj);
	}

	protected void init() {
		// abstractintercept dereferences interceptorManager, so init must run before the first
		// proxied call.
		if (interceptorManager == null) {
			interceptorManager = (InterceptorManager) MBeanLoader.getMBean(InterceptorManager.class);
		}
	}

	private Object connector = null;

	public Object getConnector() {
		// The proxy is built once and cached, so a later setClazz does not rebuild it.
		if (connector == null) {
			enhancer = new Enhancer();
			enhancer.setSuperclass(this.clazz);
			enhancer.setCallback(this);
			connector = enhancer.create();
		}
		return connector;
	}

	public Object abstractintercept(Object proxyobj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
		ThreadManager threadManager = null;
		try {
			// If the asynchronous ThreadManager cannot be obtained, only a warning is logged and
			// listeners are skipped for this call; the target is still invoked.
			if (threadManager == null)
				threadManager = ThreadManager.getInstanceNoTx(ThreadManager.ASYNCHRONISM, ThreadManager.ACTION_MANUALSTART);
		} catch (Exception e) {
			logger.warn("服务链接器的异步进程无法启动，监听器无法执行！");
		}
		if (threadManager != null) {
			// Pre-call listeners are looked up by the proxied class and receive only the
			// arguments.
			List Listeners = interceptorManager.getListener(this.clazz);
			for (int i = 0; i < Listeners.size(); i++) {
				Listener listener = (Listener) Listeners.get(i);
				listener.setLinstenedData(args);
				threadManager.addThreadAction(listener);
			}
			threadManager.start();
		}

		List filters = interceptorManager.getFilter(obj.getClass());
		for (int i = 0; i < filters.size(); i++) {
			Object result = ((Filter) filters.get(i)).doParameterFilter(args, method);
			// A filter result replaces args only when it is a non-null Object[], so each filter
			// sees what the previous one returned; with filters A then B, B receives A's array.
			if (result != null && result instanceof Object[])
				args = (Object[]) result;
		}
		Object result = null;
		result = proxy.invoke(obj, args);

		// Return-value filters run last to first: with filters A, B the result passes through B,
		// then A.
		for (int i = filters.size(); i > 0; i--)
			result = ((Filter) filters.get((i - 1))).doReturnValueFilter(result, method);

		try {
			if (threadManager != null) {
				// Post-call listeners are keyed by the target's runtime class, get class, method,
				// arguments and result, and are queued in reverse list order.
				List Listeners = interceptorManager.getListener(obj.getClass());
				for (int i = Listeners.size(); i > 0; i--) {
					Listener listener = (Listener) Listeners.get((i - 1));
					listener.setLinstenedData(obj.getClass(), method, args, result);
					threadManager.addThreadAction(listener);
				}
				threadManager.start();
			}
		} catch (Exception e) {
			logger.warn("服务链接器的异步进程无法启动，监听器无法执行！");
		}
		return result;
	}

	private ThreadLocal session = new ThreadLocal(); // 数据库连接会话, one per calling thread

	/**
	 * Replaces any session the calling thread holds here and starts its local transaction.
	 */
	public ConnectorSession initSession() throws Exception {
		ConnectorSession session = ConnectorSessionFactory.createSession();
		this.session.set(session);
		session.getLocalTransaction().start();
		return session;
	}

	public void releaseSession() throws SQLException {
		ConnectorSession session = (ConnectorSession) this.session.get();
		// With no session on this thread there is nothing to release; otherwise the finally closes
		// the session even when release throws, and that exception still propagates.
		if (session == null) {
			return;
		}
		try {
			session.getLocalTransaction().release();
		} catch (SQLException e) {
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Rolls back without closing; closing is left to a later release.
	 */
	public void rollbackSession() throws SQLException {
		ConnectorSession session = (ConnectorSession) this.session.get();
		if (session == null) {
			return;
		}
		try {
			session.getLocalTransaction().rollback();
		} catch (SQLException e) {
			throw e;
		}
	}

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}

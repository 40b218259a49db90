/*
 * Tracks one unit of work: a generated id, the thread that created it (its main thread), other
 * threads that joined it, a lazily created LocalTransaction and a ThreadManager for the session.
 * Threads join through addThread, which lets ConnectorSessionFactory find the session from them
 * via containThread. Only the main thread can close it, which removes it from the factory and
 * discards its state.
 */
package com.zenmelin.framework.interceptor;

import com.zenmelin.framework.lts.LocalTransaction;
import com.zenmelin.framework.thread.ThreadManager;
import com.zenmelin.framework.util.RandomGUID;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConnectorSession {
	protected static Logger logger = Logger.getLogger(ConnectorSession.class);
	Thread mainthread = null;
	String connectorSessionId = null;
	/**
	 * Maps each joined thread to either the _NULL placeholder or the LocalTransaction it
	 * registered; Hashtable rejects null values, hence the placeholder object.
	 */
	Map subThreads = new Hashtable();
	private static Object _NULL = new Object();

	LocalTransaction transaction = null;

	public Thread getMainThread() {
		return mainthread;
	}

	/**
	 * The creating thread becomes the main thread, so a session must be built on the thread that
	 * will own and close it.
	 */
	public ConnectorSession() throws Exception {
		init();
		this.threadManager = ThreadManager.getSessionThreadManager(ThreadManager.SYNCHRONIZED, ThreadManager.ACTION_AUTOSTART);
	}

	/**
	 * Calling init again issues a new id and makes the current thread the main thread.
	 */
	public void init() {
		connectorSessionId = RandomGUID.geneGuid();
		mainthread = Thread.currentThread();
		if (logger.isDebugEnabled())
			logger.debug(new StringBuffer().append("start Session ").append(
					connectorSessionId).append("@").append(mainthread.getName()).toString());
	}

	/**
	 * Only the main thread does a full close, which removes the session from the factory and
	 * clears its state. Other threads only log a warning. After a full close mainthread is null,
	 * so any later close only logs. Only the full close closes the ThreadManager.
	 */
	public void close() {
		if (mainthread == Thread.currentThread()) {
			ConnectorSessionFactory.releaseSession(this);
			this.subThreads.clear();
			mainthread = null;
			connectorSessionId = null;
			startTrans = false;
			// After a full close subThreads is null, so the instance must not be joined or queried
			// again.
			subThreads = null;
			if(threadManager!=null)threadManager.close();
			threadManager = null;
		} else if (mainthread != null) {
			logger.warn(new StringBuffer().append("reject close Session").append(
					this.getid()).append("@").append(
					mainthread.getName()).append(
					", because this thread not main sessionthread.(").append(
					Thread.currentThread().getName()).append(")").toString());
		} else {
			logger.warn(new StringBuffer().append("reject close Session").append(
					getid()).append("@Null").append(
					", because this thread not main sessionthread.(").append(
					Thread.currentThread().getName()).append(")").toString());
		}
	}

	public LocalTransaction getLocalTransaction() {
		// Created on first request and tied back to this session; later calls return the same
		// instance.
		if (transaction == null) {
			transaction = new LocalTransaction();
			transaction.setSession(this);
		}
		return transaction;
	}

	public void setLocalTransaction(LocalTransaction localTransaction) {
		// put returns the previous value, which is _NULL only when this thread joined through
		// addThread and had no transaction yet; any other value, including null for a thread never
		// added, makes it throw after the entry is already replaced. Example: addThread then
		// setLocalTransaction(t) succeeds, a second setLocalTransaction throws.
		Object o = this.subThreads.put(Thread.currentThread(), localTransaction);
		if (o != _NULL) {
			throw new RuntimeException("在同一个线程中启动了多个事务");
		}
	}

	public String getid() {
		return connectorSessionId;
	}
	/**
	 * 判断线程是否为本会话的主线程或已加入的子线程
	 * @param cthread
	 * @return
	 */
	public boolean containThread(Thread cthread) {
		// The main thread is matched by identity, since it is never stored in subThreads.
		if (mainthread == cthread) {
			return true;
		}
		return this.subThreads.containsKey(cthread);
	}


	public void addThread() {
		// Rejoining replaces any transaction this thread registered with the placeholder.
		this.subThreads.put(Thread.currentThread(), _NULL);
		if (logger.isDebugEnabled())
			logger.debug(new StringBuffer().append(Thread.currentThread()).append(
					"add to Session ").append(connectorSessionId).append("@")
					.append(mainthread).toString());

	}

	boolean startTrans = false;

	private ThreadManager threadManager = null;

	public ThreadManager getThreadManager() {
		return threadManager;
	}

	public void setThreadManager(ThreadManager threadManager) {
		this.threadManager = threadManager;
	}
}

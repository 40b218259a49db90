/*
 * Runs asynchronous log records on one shared thread manager held in a static field. init creates
 * it under a lock, so concurrent init calls create only one manager. The pool size starts at the
 * interface's ThreadCount of 1 and can be changed through the MBean setter. addLogger queues a
 * record and only warns if queuing fails.
 */
package com.zenmelin.framework.log;

import com.zenmelin.framework.thread.ThreadManager;

import org.apache.log4j.Logger;

public class AsynLoggerManager implements AsynLoggerManagerMBean {
	private static Logger logger = Logger.getLogger(AsynLogger.class);

	private static ThreadManager manager = null;

	private static Object _init_lock = new Object();

	public String getObjectName() {
		return ObjectName;
	}

	public int getThreadCount() {
		return manager.getMaxThread();
	}

	public void setThreadCount(int threadcount) {
		manager.setMaxThread(threadcount);
	}

	public void restart() {

	}

	public void init() {
		synchronized (_init_lock) {
			// If getInstanceNoTx throws, manager stays null and a later init tries again.
			if (manager == null) {
				try {
					manager = ThreadManager.getInstanceNoTx(ThreadManager.SYNCHRONIZED, ThreadManager.ACTION_AUTOSTART);
					manager.setMaxThread(ThreadCount);
				} catch (Exception e) {
					logger.error("无法创建异步进程完成日志记录！", e);
				}
			}

		}

	}

	public void addLogger(AsynLogger logger){
		try {
			manager.addThreadAction(logger);
		} catch (Exception e) {
			AsynLoggerManager.logger.warn("无法处理日志！", e);
		}
	}

}

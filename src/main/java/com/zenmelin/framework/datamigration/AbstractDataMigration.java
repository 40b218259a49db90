/*
 * Runs a configured migration either inside one local transaction on a helper thread or directly,
 * queuing identical actions that each call the subclass's migrationData. Callers set the bean, and
 * optionally an output stream, before exec. exec picks the path from the bean's transaction flag.
 * Afterwards it clears isInit so the next run reloads its key ranges. Progress text goes to the
 * stream when one is set, otherwise to debug logging.
 */
package com.zenmelin.framework.datamigration;

import com.zenmelin.framework.interceptor.ConnectorSession;
import com.zenmelin.framework.interceptor.ConnectorSessionFactory;
import com.zenmelin.framework.thread.ThreadAction;
import com.zenmelin.framework.thread.ThreadManager;

import java.io.PrintStream;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class AbstractDataMigration implements IDataMigration{

	PrintStream printStream = null;

	protected DataMigrationBean bean = null;

	/**
	 * Set by the subclass once its ranges are loaded; exec resets it so a reused instance starts
	 * fresh.
	 */
	public boolean isInit = false;
	
	private static final Logger logger = Logger.getLogger(AbstractDataMigration.class);

	public void setDataMigrationBean(DataMigrationBean bean) {
		this.bean = bean;
	}

	public abstract void migrationData();

	public void exec() throws RuntimeException {
		
		println("是否使用事务隔离" + bean.isTransaction());
		
		// 是否使用事务隔离
		if (bean.isTransaction()) {
			exeTransaction();
		} else {
			
			// 直接执行
			exeThreadMigrationData();

		}

		isInit = false;

	}

	private void exeTransaction() throws RuntimeException {
		
		println("开始执行事务");
		
		MirgrationThread thread = new MirgrationThread(this);

		thread.start();

		// Blocks the caller until the helper thread reports completion, so exec returns only after
		// the transactional run ends.
		angelClock(thread);

		// isThrowable is written in the catch block before the finally sets finished, so it is
		// already visible once the wait loop exits.
		if (thread.isThrowable) {

			throw new RuntimeException("线程有异常");

		}

		println("执行结束事务");
	}

	private void angelClock(MirgrationThread thread) {

		while (!thread.isFinished()) {

			try {
				// 每100ms检查一次
				Thread.sleep(100);
			} catch (InterruptedException e) {
				logger.error(" " + e);
				e.printStackTrace();
			}
		}
	}

	private void exeThreadMigrationData() {
		
		println("开始执行\n"
				+ "线程数：" + bean.getMaxThread() + "\n"
				+ "插入SQL:\t" + bean.getInsert().toUpperCase());

		try {

			ThreadManager tm = ThreadManager.getInstance(ThreadManager.SYNCHRONIZED, ThreadManager.ACTION_AUTOSTART);

			tm.setMaxThread(bean.getMaxThread());

			// Queues one action per allowed thread; with maxThread 3, three actions each call
			// migrationData.
			for (int i = 0; i < bean.getMaxThread(); i++) {

				tm.addThreadAction(new ThreadAction() {

					@Override
					public void run() throws Exception {

						migrationData();

					}
				});
			}

			tm.start();
			
		} catch (Exception e) {
			
			println(e);
			
			logger.error(" " + e);

			throw new RuntimeException(e);

		} 
		
		println("执行结束");
	}

	static class MirgrationThread extends Thread {

		private volatile boolean finished;

		private volatile boolean isThrowable;

		private final AbstractDataMigration owner;

		MirgrationThread(AbstractDataMigration owner) {
			this.owner = owner;
			finished = false;
			isThrowable = false;
		}

		public boolean isFinished() {
			return finished;
		}

		public void run() {

			ConnectorSession session = null;

			try {
				session = ConnectorSessionFactory.createSession();
				session.getLocalTransaction().start();
				
				owner.exeThreadMigrationData();

				session.getLocalTransaction().release();

			} catch (Throwable e) {
				if (session != null) {
					try {
						session.getLocalTransaction().rollback();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				logger.error(" " + e);
				isThrowable = true;

				throw new RuntimeException(e);
			} finally {

				// Set in finally so the waiting caller is released on success and failure alike.
				finished = true;

				if (session != null)
					session.close();
			}
		}
	}

	public void setPrintStream(PrintStream outStream) {
		printStream = outStream;
	}

	protected void println(Object o) {
		if (printStream == null) {
			logger.debug(o);
		}
		else {
			try {
				printStream.println(o);
			} catch (Exception e) {
				logger.error(" " + e);
			}
		}
	}
}

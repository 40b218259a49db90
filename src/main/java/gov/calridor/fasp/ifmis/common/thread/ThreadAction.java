/*
 * Tracks the life cycle of one task run by ThreadManager workers: status goes WAITING, ACTIVATION,
 * RUNNING, ACCOMPLISH. The manager marks a task waiting or activated when it is added, and
 * activates waiting tasks in start(). A worker then calls running(), which times the subclass's
 * run() and marks the task finished.
 */
package gov.calridor.fasp.ifmis.common.thread;

import org.apache.log4j.Logger;

/**
 * 由线程管理器调度执行的任务
 */
public abstract class ThreadAction {
	private static Logger logger = Logger.getLogger(ThreadAction.class);

	private int status = 0;

	private long runtime = 0;

	private long starttime = 0;

	public static final int WAITING = 0;

	public static final int ACTIVATION = 1;

	public static final int RUNNING = 2;

	public static final int ACCOMPLISH = 3;

	/* 线程管理器 */
	private ThreadManager manager = null;

	/* 线程进程超时 ms */
	protected long overtime = 1000 * 60 * 60; // 60分钟超时

	/**
	 * 激活线程，进入可运行状态
	 */
	public void activation() {
		// Only a waiting task is activated, so this leaves a running or finished task unchanged.
		if (this.status == WAITING) {
			this.status = ACTIVATION;
		}
	}

	/**
	 * 获得线程已运行时间
	 * @return long 已运行时间，毫秒
	 */
	public long getRuntime() {
		return runtime;
	}

	/**
	 * 判断线程是否已完成
	 * @return boolean 是否完成
	 */
	public boolean isAccomplish() {
		return ACCOMPLISH == status;
	}

	/**
	 * 判断线程是否已激活
	 * @return boolean
	 */
	public boolean isActivation() {
		return ACTIVATION == status;
	}

	/**
	 * 判断线程是否正在执行
	 * @return boolean 线程是否正在执行
	 */
	public boolean isRunning() {
		return RUNNING == status;
	}

	/**
	 * 判断线程是否等待初始化
	 * @return boolean 线程是否等待初始化
	 */
	public boolean isWaiting() {
		return WAITING == status;
	}

	/**
	 * 线程启动后实际运行的代码，
	 * 由线程管理器中的守护进程在合适的时间调用
	 */
	public abstract void run();

	/**
	 * 运行监控，记录运行时间，异常错误处理，
	 * 由线程管理器中的守护进程在合适的时间调用
	 */
	protected void running() {
		starttime = System.currentTimeMillis();
		status = RUNNING;
		try {
			// A RuntimeException is logged and swallowed, so the task still ends ACCOMPLISH and
			// the worker keeps polling.
			this.run();
		} catch (RuntimeException e) {
			logger.error("执行任务时出错", e);
		} finally {
			// This is set in finally, so it is recorded even when run() throws; a start at 1000 ms
			// and an end at 1250 ms give 250.
			runtime = System.currentTimeMillis() - starttime;
		}
		status = ACCOMPLISH;
	}

	/**
	 * 线程和管理器绑定
	 * @param manager ThreadManager
	 */
	public void setThreadManager(ThreadManager manager) {
		this.manager = manager;
	}

	/**
	 * 设置线程处于等待初始化状态
	 */
	public void waiting() {
		this.status = WAITING;
	}
}

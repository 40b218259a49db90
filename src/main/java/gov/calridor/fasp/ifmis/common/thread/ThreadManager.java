/*
 * Runs ThreadAction tasks on a pool of Angel worker threads that poll one shared task list.
 * addThreadAction queues a task. In auto-start mode the task is activated at once and dead workers
 * are replaced; in manual mode it stays waiting until start() activates every task. Each worker
 * repeatedly takes the next activated task not already taken, runs it and removes it, and ends
 * when the list is empty or it is told to exit. A SYNCHRONIZED manager's start() blocks until the
 * list is empty.
 */
package gov.calridor.fasp.ifmis.common.thread;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/** <p>ThreadManager.java</p><p>Description: 线程管理器</p>
 */
public class ThreadManager {
	private static Logger logger = Logger.getLogger(ThreadManager.class);

	/** 线程自动启动 */
	public static final int ACTION_AUTOSTART = 0;

	/** 管理器控制线程启动 */
	public static final int ACTION_MANUALSTART = 1;

	/** 异步线程管理器 */
	public static final int ASYNCHRONISM = 0;

	/** 同步线程管理器，管理器未完成前无法启动新线程 */
	public static final int SYNCHRONIZED = 1;

	/* 任务列表，不区分线程状态 */
	private Vector actionList = new Vector(100);

	/* 守护进程列表 */
	private Vector Angels = new Vector();

	/* 已被守护进程取走、正在执行的任务 */
	private Vector takenList = new Vector();

	/**
	 * Built lazily under the class lock and shared by every asynchronous auto-start caller; any
	 * other type and mode gets a new manager on each call.
	 */
	private static ThreadManager AsynAutoThreadManager = null;

	/* 线程管理器类型，默认为异步管理器，管理器被动方式 */
	private int type = ASYNCHRONISM;

	private int mode = ACTION_AUTOSTART;

	/**
	 * True only while start() runs, and addThreadAction refuses tasks meanwhile; an asynchronous
	 * start() returns at once, so this is set only briefly.
	 */
	private boolean running = false;

	private int cursor = 0;

	/**
	 * While true, nextAction waits on pause_lock in 1 ms steps before handing out any task.
	 */
	private boolean pause_tag = false;

	private Object pause_lock = new Object();

	/**
	 * 私有构造函数
	 */
	private ThreadManager() {
		this(10);
	}

	/**
	 * 私有构造函数
	 * @param threadcoutn int 线程数目
	 */
	private ThreadManager(int threadcoutn) {
		// Workers start at once; with no tasks queued they see an empty list and end, and
		// startAngel later replaces them.
		setAngelCount(threadcoutn);
	}

	/**
	 * 获得指定类型和启动模式的线程管理器，异步自动启动模式返回共享实例
	 * @param type int 线程管理器类型，
	 * ThreadManager.ASYNCHRONISM异步管理器 或
	 * ThreadManager.SYNCHRONIZED同步管理器
	 * @param mode int 线程调用方式，
	 * ThreadManager.ACTION_AUTOSTART,线程自启动,线程处于运行状态，可能被调度，
	 * ThreadManager.ACTION_MANUALSTART,线程管理器启动,未调用标准启动方法前线程处于等待状态，
	 * @return ThreadManager 线程管理器
	 * @throws Exception 非法的线程类型或启动模式
	 */
	public static ThreadManager getInstance(int type, int mode) throws Exception {
		if ((type != ASYNCHRONISM) && (type != SYNCHRONIZED)) {
			throw new Exception("线程管理器类型只能是ThreadManager.ASYNCHRONISM 或 ThreadManager.SYNCHRONIZED");
		}
		if ((mode != ACTION_AUTOSTART) && (mode != ACTION_MANUALSTART)) {
			throw new Exception("线程启动模式只能是ThreadManager.ACTION_AUTOSTART 或 "
					+ "ThreadManager.ACTION_MANUALSTART");
		}

		if ((type == ASYNCHRONISM) && (mode == ACTION_AUTOSTART)) {
			synchronized (ThreadManager.class) {
				if (AsynAutoThreadManager == null) {
					AsynAutoThreadManager = new ThreadManager();
					AsynAutoThreadManager.type = ASYNCHRONISM;
					AsynAutoThreadManager.mode = ACTION_AUTOSTART;
				}
				return AsynAutoThreadManager;
			}
		} else {
			ThreadManager manager = new ThreadManager();
			manager.type = type;
			manager.mode = mode;
			return manager;
		}
	}

	/**
	 * 线程运行结束后，将从队列中把线程删除
	 * @param action ThreadAction 线程对象
	 */
	private void accomplishedAction(ThreadAction action) {
		// Removing the task from both lists lets an empty actionList stop the workers and end a
		// synchronous start().
		actionList.remove(action);
		takenList.remove(action);
	}

	/**
	 * 在线程管理器中添加一个新的线程，并等待管理器调度
	 * @param threadAction ThreadAction 线程
	 * @throws Exception 线程管理器已经启动，不能再添加
	 */
	public void addThreadAction(ThreadAction threadAction) throws Exception {
		if (running) {
			throw new Exception("进程管理器已经启动，不能追加进程！");
		}
		// Auto mode makes the task schedulable now and revives workers; manual mode keeps it
		// WAITING, so nextAction skips it until start().
		if (mode == ACTION_AUTOSTART) {
			threadAction.activation();
		}
		if (mode == ACTION_MANUALSTART) {
			threadAction.waiting();
		}
		threadAction.setThreadManager(this);
		actionList.add(threadAction);
		if (mode == ACTION_AUTOSTART) {
			startAngel();
		}
	}

	/**
	 * 在线程管理器中添加一个新的线程，并等待管理器调度
	 * @param thread ThreadAction 线程
	 * @param overtime long 线程超时时间 ms
	 * @throws Exception 线程管理器已经启动，不能再添加
	 */
	public void addThreadAction(ThreadAction thread, long overtime) throws Exception {
		thread.overtime = overtime;
		addThreadAction(thread);
	}

	/**
	 * 暂停后恢复线程
	 */
	public void continueAction() {
		pause_tag = false;
	}

	/**
	 * 获得当前运行的线程数
	 * @return int 线程数
	 */
	public int getAngelCount() {
		return Angels.size();
	}

	/**
	 * 返回指定类型、自动启动模式的管理器
	 * @return ThreadManager 指定类型的管理器
	 * @throws Exception 非法的线程类型
	 */
	public ThreadManager getInstance(int type) throws Exception {
		return getInstance(type, ACTION_AUTOSTART);
	}

	/**
	 * @return 守护进程数
	 */
	public int getMaxThread() {
		return Angels.size();
	}

	/**
	 * 判断所有的线程是否已全部完成
	 * @return boolean 线程是否已全部完成
	 */
	private synchronized boolean isallAccomplish() {
		return actionList.size() == 0;
	}

	/**
	 * 获得下一个任务，将由守护进程调用
	 * @return ThreadAction 等待执行的下一个线程
	 */
	private synchronized ThreadAction nextAction() {
		while (pause_tag) {
			synchronized (pause_lock) {
				try {
					pause_lock.wait(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (actionList.size() == 0) {
			return null;
		}
		// Each call checks one task: with 3 tasks and cursor 3 it wraps to index 0. A task that is
		// not activated or is already taken gives null, and the worker retries 1 ms later.
		if (cursor >= actionList.size()) {
			cursor = 0;
		}
		ThreadAction action = (ThreadAction) actionList.get(cursor++);
		// takenList keeps two workers from running the same task while it is still in actionList.
		if (action.isActivation() && !takenList.contains(action)) {
			takenList.add(action);
			return action;
		}
		return null;
	}

	/**
	 * 线程管理器暂停调度 
	 */
	public void pause() {
		pause_tag = true;
	}

	/**
	 * 设置线程个数
	 * @param count int 线程个数
	 */
	public synchronized void setAngelCount(int count) {
		if (count < 1) {
			return;
		}
		if (count == Angels.size()) {
			return;
		}
		if (count < Angels.size()) // 少
		{
			// Shrinking only flags the surplus workers to exit; they stay listed until startAngel
			// finds them dead and drops them.
			for (int i = count; i < Angels.size(); i++) {
				Angel angel = (Angel) Angels.get(i);
				angel.exit();
			}
		}
		if (count > Angels.size()) // 多
		{
			for (int i = Angels.size(); i < count; i++) {
				Angel angel = new Angel(this);
				Angels.add(angel);
				angel.start();
			}
		}
	}

	/**
	 * @param maxthread
	 *            定义进程组中最大线程数
	 */
	public void setMaxThread(int maxthread) {
		if (maxthread < 1) {
			return;
		}
		setAngelCount(maxthread);
	}

	/**
	 * 启动线程管理器，等待调度任务
	 */
	public void start() {
		// 在线程初始时激活所有线程，延迟激活
		running = true;
		// Activates the queued tasks, so manual-mode tasks become schedulable only now.
		for (Iterator i = actionList.iterator(); i.hasNext();) {
			ThreadAction t = (ThreadAction) i.next();
			t.activation();
		}
		startAngel();

		if (type == SYNCHRONIZED) {
			try {
				while (!isallAccomplish()) {
					synchronized (this) {
						this.wait(1);
					}
				}
			} catch (Exception ex) {
                logger.warn("同步进程管理器异常。 \n",ex);
			}
		}
		running = false;
	}

	/**
	 * 启动守护进程，如果守护进程在运行态则不发生调度 
	 */
	private synchronized void startAngel() {
		// 启动线程，守护进程
		for (int i = 0; i < Angels.size(); i++) {
			Angel angel = (Angel) Angels.get(i);
			// A dead worker flagged to exit is dropped, and i steps back to the shifted slot; any
			// other dead worker is replaced in place, since a Thread cannot be started twice.
			if (!angel.isAlive()) {
				Angels.remove(i);
				if (angel.exitFlag) {
					i--;
				} else {
					angel = new Angel(this);
					Angels.add(i, angel);
					angel.start();
				}
			}
		}
	}

	/**
	 * 守护进程，循环从管理器中取出已激活的任务并执行，直到任务全部完成
	 */
	protected class Angel extends Thread {
		private ThreadManager manager = null;

		public Angel(ThreadManager manager) {
			super("ThreadManager.Angel");
			this.manager = null;
			this.exitFlag = false;
			this.manager = manager;
		}

		/**
		 * Volatile so that exit() called from another thread is seen by the run loop.
		 */
		public volatile boolean exitFlag = false;

		public void exit() {
			this.exitFlag = true;
		}

		@Override
		public void run() {
			// Exit is checked only between tasks, so a running task is never cut short.
			while (!exitFlag && !manager.isallAccomplish()) {
				ThreadAction action = manager.nextAction();
				if (action != null) {
					action.running();
					manager.accomplishedAction(action);
				}
				try {
					synchronized (this) {
						this.wait(1);
					}
				} catch (InterruptedException e) {
					logger.warn("守护进程不能休眠。 \n",e);
				}
			}
		}
	}
}

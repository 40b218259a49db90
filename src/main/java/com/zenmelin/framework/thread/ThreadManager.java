/*
 * Queues ThreadAction tasks and runs them on worker threads (ExThread objects from ExThreadPool),
 * either in the background or blocking the caller until every worker has released itself. Callers
 * get a manager from the getInstance family and enqueue actions with addThreadAction. In manual
 * mode they then call start, while in auto mode each addition already wakes or adds workers.
 * Workers pull tasks through nextAction, report failures through pushException and detach through
 * releaseThread, which is how start detects completion.
 */
package com.zenmelin.framework.thread;

import com.zenmelin.framework.interceptor.ConnectorSession;
import com.zenmelin.framework.interceptor.ConnectorSessionFactory;

import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 线程管理器，按同步或异步方式调度线程任务。
 */

public class ThreadManager{

	private static Logger logger = Logger.getLogger(ThreadManager.class);

	/**
	 * Pending actions; nextAction removes from the head, so an action handed to a worker is no
	 * longer in this list.
	 */
	private LinkedList actionList = new LinkedList();

	/**
	 * Workers currently attached; a synchronous start waits until this is empty.
	 */
	private Vector Angels = new Vector();

	/**
	 * Target worker count used by startAngel, 2 when built through the no-argument constructor.
	 */
	private int angelcount = 0;

	/**
	 * Shared instance for the asynchronous auto-start combination, created lazily under the class
	 * lock.
	 */
	private static ThreadManager AsynAutoThreadManager = null;
	
	/// ACTION_AUTOSTART = ASYNCHRONISM
	public static final int ACTION_AUTOSTART = 0;
	/// ACTION_MANUALSTART = SYNCHRONIZED
	public static final int ACTION_MANUALSTART = 1;
	
	/// 异步执行
	public static final int ASYNCHRONISM = 0;
	/// 同步执行
	public static final int SYNCHRONIZED = 1;

	private int type = ASYNCHRONISM;

	private int mode = ACTION_AUTOSTART;

	private boolean running = false;

	private int cursor = 0;

	private boolean pause_tag = false;

	private Object pause_lock = new Object();

	private Throwable actionException = null;
	
	/**
	 * When true, Angel workers do not attach to the current connector session.
	 */
	boolean isNoTransaction = false;

	private ThreadManager() {
		this(2);
	}

	private ThreadManager(int threadcoutn) {
		super();
		this.angelcount = threadcoutn;
	}

	public int getAngelCount(){
		return this.angelcount;
	}
	
	/**
	 * Stores the overtime value on the action before enqueueing it through the one-argument
	 * overload.
	 */
	public void addThreadAction(ThreadAction thread,long overtime) throws Exception {
		thread.overtime = overtime;
		this.addThreadAction(thread);
	}

	/**
	 * Refused once start has set running. In auto-start mode the action is activated and workers
	 * are woken at once, so it may run before start is called. In manual mode it stays waiting,
	 * and nextAction moves it to the queue tail until start activates it.
	 */
	public void addThreadAction(ThreadAction threadAction) throws Exception{
		if (running)
			throw new Exception("进程管理器已经启动，不能追加进程！");

		if (mode == ACTION_AUTOSTART) {
			threadAction.activation();
		}
		if (mode == ACTION_MANUALSTART) {
			threadAction.waiting();
		}

		threadAction.setThreadManager(this);

		synchronized (actionList) {
			actionList.add(threadAction);
		}

		if (mode == ACTION_AUTOSTART) {
			startAngel();
		}
	}

	/**
	 * First wakes idle workers and calls exit on those in exit status, then tops the list up to
	 * angelcount from the pool. Example: with angelcount 2 and one worker attached, one more
	 * ExThread is fetched and started.
	 */
	private synchronized void startAngel() {
		Object[] extheread = Angels.toArray();
		for (int i = 0; i < extheread.length; i++) {
			ExThread angel = (ExThread) extheread[i];
			if (angel.status == ExThread.STATUS_WAITING) {
				angel.continueThread();
			} else if (angel.status == ExThread.STATUS_EXIT) {
				angel.exit();
			}
			angel = null;
		}
		ExThread thread = null;
		for (int i = Angels.size(); i < angelcount; i++) {
			thread = ExThreadPool.getExThread(this);
			Angels.add(thread);			
			thread.continueThread();
		}
		thread = null;
	}

	/**
	 * Always builds a new manager, never the shared one, and marks it so its workers skip the
	 * connector session.
	 */
	public static ThreadManager getInstanceNoTx(int type, int mode) throws Exception {
		if ((type != ASYNCHRONISM) && (type != SYNCHRONIZED))
			throw new Exception("线程管理器类型只能是ThreadManager.ASYNCHRONISM 或 ThreadManager.SYNCHRONIZED");
		if ((mode != ACTION_AUTOSTART) && (mode != ACTION_MANUALSTART))
			throw new Exception("线程启动模式只能是ThreadManager.ACTION_AUTOSTART 或 ThreadManager.ACTION_MANUALSTART");
		ThreadManager threadManager = new ThreadManager();
		threadManager.type = type;
		threadManager.mode = mode;
		threadManager.isNoTransaction = true;
		return threadManager;
	}
	
	
	/**
	 * Async with auto-start returns the process-wide instance. Sync with auto-start returns the
	 * manager held by the current connector session, creating a session if none exists. Both
	 * manual combinations get a new instance.
	 */
	public static ThreadManager getInstance(int type, int mode) throws Exception {
		if ((type != ASYNCHRONISM) && (type != SYNCHRONIZED))
			throw new Exception("线程管理器类型只能是ThreadManager.ASYNCHRONISM 或 ThreadManager.SYNCHRONIZED");
		if ((mode != ACTION_AUTOSTART) && (mode != ACTION_MANUALSTART))
			throw new Exception("线程启动模式只能是ThreadManager.ACTION_AUTOSTART 或 ThreadManager.ACTION_MANUALSTART");
		if ((type == ASYNCHRONISM) && (mode == ACTION_AUTOSTART)) {
			synchronized (ThreadManager.class) {
				if (AsynAutoThreadManager == null) {
					AsynAutoThreadManager = new ThreadManager();
					AsynAutoThreadManager.type = ASYNCHRONISM;
					AsynAutoThreadManager.mode = ACTION_AUTOSTART;
				}
				return AsynAutoThreadManager;
			}
		}else{
			ThreadManager manager= null;
			ConnectorSession session = ConnectorSessionFactory.getSession();
			if(session==null){
				session = ConnectorSessionFactory.createSession();
			}
			if ((type == SYNCHRONIZED) && (mode == ACTION_AUTOSTART)) {			
				manager= session.getThreadManager();
			}else{			
				manager = new ThreadManager();
				manager.type = type;
				manager.mode = mode;
			}
			
			return manager;
		}
	}
	
	/**
	 * Unlike getInstance, never consults the shared instance or the session.
	 */
	public static ThreadManager getSessionThreadManager(int type, int mode) throws Exception {
		if ((type != ASYNCHRONISM) && (type != SYNCHRONIZED))
			throw new Exception("线程管理器类型只能是ThreadManager.ASYNCHRONISM 或 ThreadManager.SYNCHRONIZED");
		if ((mode != ACTION_AUTOSTART) && (mode != ACTION_MANUALSTART))
			throw new Exception("线程启动模式只能是ThreadManager.ACTION_AUTOSTART 或 ThreadManager.ACTION_MANUALSTART");		
		
		ThreadManager manager = new ThreadManager();
		manager.type = type;
		manager.mode = mode;			
		return manager;
	}	

	public ThreadManager getInstance(int type) throws Exception {
		return getInstance(type, ACTION_AUTOSTART);
	}

	/**
	 * Reports the workers currently attached, not the target set by setAngelCount.
	 */
	public int getMaxThread() {
		return Angels.size();
	}

	public void setMaxThread(int maxthread) {
		if (maxthread < 1)
			return;

		setAngelCount(maxthread);
	}

	/**
	 * Only changes the target, which takes effect the next time startAngel runs; values below 1 or
	 * equal to the current one are ignored.
	 */
	public synchronized void setAngelCount(int count) {
		if (count < 1)
			return;
		else if (count == this.angelcount)
			return;

		this.angelcount = count;

	}

	/**
	 * Workers see the flag on their next nextAction call; an action already running is not
	 * interrupted.
	 */
	public void pause() {
		pause_tag = true;
	}

	public void continueAction() {
		pause_tag = false;
	}

	/**
	 * Blocks the calling worker while paused, polling every millisecond. Returns null when the
	 * queue is empty, when the head is already accomplished or running (it is dropped), or when it
	 * is not activated (it is moved to the tail). A null return ends an Angel worker's loop.
	 */
	synchronized ThreadAction nextAction() {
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
		} else if (cursor >= actionList.size()) {
			cursor = 0;
		}
		ThreadAction action = null;
		if (actionList.size() < 1) {		
			return action;
		} else {
			synchronized(actionList){
				action = (ThreadAction) actionList.removeFirst();
				if (action.isAccomplish() || action.isRunning()){
					action = null;
				} else if (action.isActivation()) {
					// 已激活的任务直接交给调用线程执行
				} else {
					// 未激活的任务放回队尾，本次不返回任务
					actionList.addLast(action);
					action = null;
				}
			}
		}
		return action;
	}

	/**
	 * Activates every queued action, logging a RuntimeException from any one, then starts workers.
	 * In synchronous mode it polls every millisecond until all workers have released themselves.
	 */
	public void start() {
		running = true;
		Object[] actions = this.actionList.toArray();
		for (int i = 0; i < actions.length; i++) {
			try {
				ThreadAction t = (ThreadAction) actions[i];
				if (t != null) {
					t.activation();					
				}
			} catch (RuntimeException e) {
				logger.warn("", e);
			}
		}
		long start = System.currentTimeMillis();
		int warn_flag = 0;
		// Example: after 450000 ms the quotient is 2, above the stored flag, so one warning
		// reporting 400 seconds is logged and the flag becomes 2.
		int warn_step = 200000;
		startAngel();

		if (type == SYNCHRONIZED) {
			try {
				while (!isAccomplishedAllAction()) { // 同步方式：等待所有线程执行完毕
					// On a worker failure, asks each worker to exit, kills any whose exit throws,
					// and empties the queue so no further actions are handed out.
					if (actionException != null) { // 将异常弹回主调程序抛出。
						Object[] as = Angels.toArray();
						for (int i = 0; i < as.length; i++) {
							ExThread et = (ExThread) as[i];
							try {
								et.exit();
							} catch (Throwable e) {
								logger.warn("线程[" + et + "]不能自动终止，线程管理器强制终止线程运行",
										e);
								et.kill();
							}
						}
						synchronized (actionList) {
							logger.debug("remove "+actionList);
							actionList.clear();
						}
						throw new RuntimeException("线程任务异常！", actionException);
					}
					if (warn_flag < Math
							.round((System.currentTimeMillis() - start)
									/ warn_step)){
						warn_flag = Math.round((System.currentTimeMillis() - start)
								/ warn_step);
						logger.warn("警告！ "+"线程管理器执行超过"+((warn_flag*warn_step)/1000)+"秒[" +Angels.size()+"][" +Angels.get(0)+"][" + Thread.currentThread() + "]");
					}
					synchronized (this) {
						this.wait(1);
					}
				}
			} catch (Exception ex) {
				logger.warn("同步进程管理器异常。 \n", ex);
			}

		}

		// Clears the stored failure before rethrowing, so a later start on this instance does not
		// report it again.
		if (actionException != null) {
			running = false;
			Throwable t = actionException;
			actionException = null;
			throw new RuntimeException("线程任务异常！", t);
		}
		running = false;
	}

	/**
	 * True as soon as the last action is handed out, not when it finishes.
	 */
	synchronized boolean isallAccomplish() {
		return (actionList.size()==0);
	}
	
	private synchronized boolean isAccomplishedAllAction() {
		return Angels.size() == 0;
	}

	void pushException(Throwable t) {
		actionException = t;
	}

	/**
	 * Sets the queue and pause lock to null, so no other method may be called on this instance
	 * afterwards.
	 */
	public void close() {
		actionList.clear();
		actionList = null;
		pause_lock = null;
	}

	/**
	 * Called as a worker detaches; once the list is empty a synchronous start stops waiting.
	 */
	void releaseThread(ExThread exThread) {
		Angels.remove(exThread);
	}

	/**
	 * 守护线程。
	 * 
	 */
	protected static class Angel extends Thread {

		private ConnectorSession session;

		private ThreadManager manager;

		public boolean exitFlag;

		private final ThreadManager owner;

		public Angel(ThreadManager owner, ThreadManager manager) {
			super("ThreadManager.Angel");
			this.owner = owner;
			this.session = null;
			this.manager = null;
			exitFlag = false;
			setManager(manager);
		}

		/**
		 * The session is looked up on the thread calling this, normally the one constructing the
		 * worker, not on the worker thread itself.
		 */
		public void setManager(ThreadManager manager) {
			this.manager = manager;
			if(!this.manager.isNoTransaction)
			this.session = ConnectorSessionFactory.getSession();
		}

		/**
		 * Registers with the session, then takes actions until nextAction returns null. A throwing
		 * action is passed to the manager instead of ending the loop, and a 1 ms wait separates
		 * actions.
		 */
		public void run() {
			ThreadAction action = null;
			if (this.session != null)
				this.session.addThread();
			
			while (!(manager.isallAccomplish()) || exitFlag) {
				action = manager.nextAction(); 
				if (action == null) {
					break;
				}
				try {
					action.running();
				} catch (Throwable t) {
					manager.pushException(t);
				}
				try {
					action = null;
					synchronized (this) {
						wait(1);
					}
				} catch (InterruptedException e) {
					logger.warn("守护进程不能休眠。 \n", e);
				}
			}
		}

		/**
		 * Only sets the flag; the loop still ends when nextAction returns null.
		 */
		public void exit() {
			exitFlag = true;
		}

	}

	public static void main(String[] arg) throws Exception {

		// Demo: a synchronous auto-start manager runs two actions that each print ten times at 300
		// ms intervals, then pool usage is printed once a second for ten seconds.
		ThreadManager manager = ThreadManager.getInstance(ThreadManager.SYNCHRONIZED,ThreadManager.ACTION_AUTOSTART);
		
		try {
			final Object clock = new Object();
			
			manager.addThreadAction(new ThreadAction() {
				 private Object o = new Object();
				 @Override
				 public void run() throws Exception {
				  synchronized (o) {
				   for (int i = 0; i < 10; i++) {
				    System.out.println("1:"+Thread.currentThread());
				    o.wait(300);
				   }
				  }
				 }
				});
			
			manager.addThreadAction(new ThreadAction() {
				 private Object o = new Object();
				 @Override
				 public void run() throws Exception {
				  synchronized (o) {
				   for (int i = 0; i < 10; i++) {
				    System.out.println("2:"+Thread.currentThread());
				    o.wait(300);
				   }
				  }
				 }
				});
			
			manager.start();
			
			synchronized (clock) {
				for (int i = 0; i < 10; i++) {
					System.out.println("空闲线程：" + ExThreadPool.getIdleSize()
							+ "   使用线程数：" + ExThreadPool.getUsedSize());
					clock.wait(1000);
				}
			}
			
			System.out.println(ExThreadPool.getUsedThreads());
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

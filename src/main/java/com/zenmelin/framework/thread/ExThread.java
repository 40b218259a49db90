/*
 * A pooled worker thread that, while attached to a ThreadManager, keeps pulling ThreadActions from
 * it and running them, then detaches and puts itself back on ExThreadPool's idle list. Its status
 * goes from WAITING to WORKING for each batch and back to WAITING afterward, or to EXIT for good,
 * with statusLock guarding these changes. Between batches the thread parks on its own monitor for
 * up to 60 seconds, and continueThread wakes it, the pause monitor and the current action. exit
 * and kill detach the thread and drop it from the pool, and removePool makes the run loop end
 * after the current batch.
 */
package com.zenmelin.framework.thread;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 扩展线程
 */
public class ExThread extends Thread {
    private static Logger logger = Logger.getLogger(ExThread.class);
    
    public static final String STATUS_WAITING = "0";
    public static final String STATUS_WORKING = "1";
    public static final String STATUS_EXIT = "2";
    
    /**
     * Per-thread string settings, cleared by release each time the thread is detached.
     */
    private Map context = new HashMap();
    private ThreadManager manager = null;
    /**
     * Compared by reference against the three constants; the pool reads it directly to decide
     * whether an idle-listed thread can be handed out.
     */
    volatile String status = STATUS_WAITING;
    private final Object statusLock = new Object();
    /**
     * Monitor the work loop sleeps on for 1 ms between actions; continueThread notifies it.
     */
    Object pause = new Object();
    private ThreadAction action = null;
    /**
     * Set by removePool; once true, the run loop ends instead of parking for the next job.
     */
    private boolean removed =false;

    public ExThread(String threadName) {
        super(threadName);
    }
    public void run() {
        while(true) {
        if(status !=STATUS_EXIT) {
            synchronized(statusLock) {
                // Marked WORKING before asking for work, so if the pool finds this thread on its
                // idle list during this pass it moves it to the used list.
                status = STATUS_WORKING;
            }
            try {
                // Keeps pulling work until the manager reports all actions done; a null action
                // just leads to the 1 ms pause and another try.
                while(manager!=null && !manager.isallAccomplish()) {
                    action = manager.nextAction();
                    if(action != null) {
                        try {
                            action.running();
                            // An exit during the action makes the thread return at once; the outer
                            // finally still runs its cleanup and, with the status at EXIT, does
                            // not park.
                            if(status == STATUS_EXIT) {
                                return;
                            }
                        } catch(Throwable t) {
                            // A null manager here means the thread was detached while the action
                            // ran, so the failure has no manager to go to and the thread exits.
                            if(manager==null) {
                                exit();
                                return;
                            }
                            // Failures go to the manager, and the loop moves on to the next
                            // action.
                            manager.pushException(t);
                        } finally {
                            action = null;
                        }
                    } 
                    try {
                        synchronized(pause) {
                            pause.wait(1);
                        }
                    } catch (InterruptedException e) {
                        logger.warn("守护进程不能休眠。 \n", e);
                    }
                }
                
            } catch(Throwable t) {
                // A failure outside an action, such as one from the manager calls, marks the
                // thread EXIT for good.
                logger.warn("线程异常退出" + this, t);
                status = STATUS_EXIT;
            } finally {
                action = null;
                synchronized(statusLock) {
                    // EXIT is never overwritten, so a thread told to exit stays out of the work
                    // loop.
                    if(status != STATUS_EXIT) {
                        status = STATUS_WAITING;
                    }
                }
                // Detaches before parking: release clears the context and manager and puts the
                // thread back on the idle list.
                if(manager != null ) {
                    manager.releaseThread(this);
                }
                release();
                // A thread flagged by removePool is taken off the idle list that release just put
                // it on.
                if(removed) {
                    ExThreadPool.remove(this);
                }
                try {
                    if(status != STATUS_EXIT) {
                        if(removed) {
                            break;
                        }
                        synchronized(this) {
                            // Parks up to 60 seconds; continueThread or the timeout sends the loop
                            // round again, where it checks for a new manager.
                            wait(60000);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            break;
        }
        }
        exit();
    }

    public void setManager(ThreadManager manager) throws Exception {
        // A thread serves one manager at a time; a second assignment fails until release clears
        // the field, and the pool then picks another thread.
        if(this.manager == null) {
            this.manager = manager;
        } else {
            throw new Exception("线程已被使用("+this.manager.toString()+")");
        }
    }

    public void setContext(String key, String param) {
        synchronized(context) {
            context.put(key, param);
        }
    }

    /**
     * Sets EXIT under the lock and wakes every monitor the thread may be waiting on so it notices,
     * then detaches it and removes it from the pool.
     */
    public void exit() {
        synchronized(statusLock) {
            status = STATUS_EXIT;
        }
        continueThread();
        if(manager != null) {
            manager.releaseThread(this);
        }
        release();
        ExThreadPool.remove(this);
    }
    @SuppressWarnings("deprecation")
	public void kill() {
        exit();
        super.stop();
    }
    public void continueThread() {
        // Reads action once into a local, so a reset to null between the check and the lock has no
        // effect here.
        ThreadAction current = action;
        if(current!=null) {
            synchronized(current) {
                current.notifyAll();
            }
        }
        synchronized(pause) {
            pause.notifyAll();
        }
        synchronized(this) {
            notifyAll();
        }
    }
    public void release() {
        synchronized(context) {
            context.clear();
        }
        manager = null;
        action = null;
        // Returns the thread to the idle list; its status is not changed here.
        ExThreadPool.releaseThread(this);
    }
    public void removePool() {
        removed = true;
    }
    /**
     * Describes the thread for the pool's MBean lists: idle, attached to a manager, or attached
     * and running an action.
     */
    public String toString() {
        if(manager == null) {
            return "idle thread " + this.getName();
        }
        if(action == null) {
            return "used thread "+this.getName()+"@["+manager+"]";
        }
        return "used thread "+this.getName()+"@["+manager+"] running [" + action + "]";
    }
}

package com.zenmelin.framework.thread;

import org.apache.log4j.Logger;

/**
 * Daemon worker that runs one AssistantThreadAction at a time for the thread that created it.
 * setAction hands over work and waitFor collects the outcome.
 */
public class AssistantThread extends Thread {
    private static Logger logger = Logger.getLogger(AssistantThread.class);

    public static final int STATE_WAITING = 0;
    public static final int STATE_WORKING = 1;
    public static final int STATE_EXIT = 2;
    
    private Object assistantThreadLock = new Object();
    private Object mainThreadLock = new Object();
    private Throwable t = null;
    private AssistantThreadAction action = null;
    private int state = STATE_WAITING;
    
    public AssistantThread() {
        // The name follows the creating thread, e.g. "main" gives "assistant main". As a daemon it
        // does not keep the JVM alive.
        setName("assistant " + Thread.currentThread().getName());
        setDaemon(true);
        start();
    }

    public AssistantThreadAction getAction() {
        return action;
    }

    public void run() {
        // Polls every 10 ms. After each pass the state drops back to WAITING, which is what lets
        // waitFor return. An action runs once; its failure is kept until the next action starts.
        while(state != STATE_EXIT) {
            try {
                if(action != null) {
                    t = null;
                    action.doAction();
                    action = null;
                }
            } catch(Throwable t) {
                this.t = t;
                action = null;
            } finally {
                // Runs even when the action throws, so a failing action cannot leave waitFor
                // spinning. An action handed over meanwhile keeps the state WORKING.
                synchronized(assistantThreadLock) {
                    if(action == null) {
                        state = STATE_WAITING;
                    }
                }
            }
            try {
                synchronized(assistantThreadLock) {
                    assistantThreadLock.wait(10);
                }
            } catch (InterruptedException e) {
                synchronized(this) {
                    try {
                        wait(1);
                    } catch (InterruptedException e1) {
                        logger.warn("", e1);
                    }
                }
            }
        }
    }

    /**
     * If an earlier action is still held, this blocks until it ends and rethrows that action's
     * failure before the new action is accepted.
     */
    public void setAction(AssistantThreadAction action) throws Throwable {
        if(this.action != null) {
            logger.warn("有辅助线程任务正在执行，等待其结束");
            waitFor();
        }
        // The state and the action are set together under the lock, so a waitFor right after this
        // call already sees WORKING and the worker cannot reset it before the action has run.
        synchronized(assistantThreadLock) {
            assistantThreadLock.notifyAll();
            state=STATE_WORKING;
            this.action = action;
        }
    }

    /**
     * Checks the state every 1 ms, then rethrows whatever the action threw.
     */
    public void waitFor() throws Throwable {
        while (state == STATE_WORKING) {
            synchronized(mainThreadLock) {
                mainThreadLock.wait(1);
            }
        }
        if (t != null) {
            throw t;
        }
    }

    public int getAssistantThreadState() {
        return state;
    }
    
    /**
     * The run loop ends at its next state check. notifyAll also wakes the 1 ms wait on this.
     */
    public void close() {
        state =STATE_EXIT;
        synchronized(this) {
            notifyAll();
        }
    }

}

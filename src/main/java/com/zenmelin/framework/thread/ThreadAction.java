/*
 * Base class for a unit of work that an ExThread runs for a ThreadManager, with a status that goes
 * WAITING, ACTIVATION, RUNNING, ACCOMPLISH and a measured run time. Subclasses put the work in
 * run, and the worker calls running, which times it and marks it done even when it fails.
 */
package com.zenmelin.framework.thread;

import com.zenmelin.framework.interceptor.ConnectorSession;
import com.zenmelin.framework.interceptor.ConnectorSessionFactory;

import org.apache.log4j.Logger;

public abstract class ThreadAction {
    private static Logger logger = Logger.getLogger(ThreadAction.class);
    private int status = WAITING;
    private long runtime = 0;
    private long starttime = 0;
    public static final int WAITING = 0;
    public static final int ACTIVATION = 1;
    public static final int RUNNING = 2;
    public static final int ACCOMPLISH = 3;
    private ThreadManager manager = null;
    /**
     * One hour in milliseconds; protected so subclasses can change it.
     */
    protected long overtime = 3600000;
    private ConnectorSession session = null;

    /**
     * Takes the session from ConnectorSessionFactory at construction, before any worker runs the
     * action, and keeps it for running.
     */
    public ThreadAction(){
        session = ConnectorSessionFactory.getSession();
    }

    public boolean isWaiting() {
        return WAITING == status;
    }

    public boolean isActivation() {
        return ACTIVATION == status;
    }

    public boolean isRunning() {
        return RUNNING == status;
    }

    public boolean isAccomplish() {
        return ACCOMPLISH == status;
    }

    public void setThreadManager(ThreadManager manager) {
        this.manager = manager;
    }

    public void waiting() {
        status = WAITING;
    }

    /**
     * setThreadManager must come first, since manager is read here with no null check. Unless the
     * manager sets isNoTransaction, the worker is added to the stored session before run. The
     * finally marks ACCOMPLISH and stores the elapsed time, also on failure: a start at 1000 and
     * an end at 1250 give 250 ms, and the exception still reaches the caller.
     */
    protected void running() throws Throwable {
        starttime = System.currentTimeMillis();
        status = RUNNING;
        try {
            if(!manager.isNoTransaction) {
                if(session != null) {
                    session.addThread();
                }
            }
            run();
        } catch (Throwable e) {
            throw e;
        } finally {
            status = ACCOMPLISH;
            runtime = System.currentTimeMillis() - starttime;
        }
    }

    public void activation() {
        // Only a waiting action becomes activated; later states are left as they are.
        if(status == WAITING) {
            status = ACTIVATION;
        }
    }

    public long getRuntime(){
        return runtime;
    }

    public abstract void run() throws Exception;
}

/*
 * Keeps a process-wide stock of ExThread workers in two static lists, idle and used, and hands one
 * to a ThreadManager on request, adding 20 started daemon threads whenever the idle list runs
 * empty. Threads come back through releaseThread each time their run loop detaches, and remove or
 * restart take them out of service. On the instance side it acts as an MBean: init makes all used
 * threads exit and then fills the idle list.
 */
package com.zenmelin.framework.thread;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ExThreadPool implements ExThreadPoolMBean{
    private static Logger logger = Logger.getLogger(ExThreadPool.class);
    
    private static LinkedList idlepool = new LinkedList();
    private static LinkedList usedpool = new LinkedList();
    /**
     * Next number for thread names, starting at 20; init also uses its current value as the number
     * of threads to add.
     */
    private static int threadcount = 20;
    private static int growsize = 20;

    /**
     * Takes the first idle thread whose status is WAITING: a WORKING one is moved to the used list
     * and an EXIT one is shut down, with the idle list refilled whenever it empties. For example,
     * with idle threads [WORKING, WAITING], the first goes to used and the second is returned.
     */
    public synchronized static ExThread getExThread(ThreadManager manager) {
        if (idlepool.size() < 1) {
            fillFreeThread(growsize);
        }
        ExThread thread = null;
        synchronized (idlepool) {
            thread = (ExThread) idlepool.removeFirst();
        }
        while (thread.status != ExThread.STATUS_WAITING) {
            if (thread.status == ExThread.STATUS_WORKING) {
                synchronized (usedpool) {
                    usedpool.addLast(thread);
                }
            } else if(thread.status==ExThread.STATUS_EXIT){
                thread.exit();
                thread = null;
            }
            if (idlepool.size() < 1) {
                fillFreeThread(growsize);
            }
            synchronized (idlepool) {
                thread = (ExThread) idlepool.removeFirst();
            }
        }
        synchronized (thread) {
            try {
                thread.setManager(manager);
            } catch (Throwable e) {
                logger.error("", e);
                return getExThread(manager);
            }
            synchronized (usedpool) {
                usedpool.addLast(thread);
            }
            return thread;
        }
    }

    private static void fillFreeThread(int size) {
        // i only advances inside the idle-list lock, so exactly size threads are added, each
        // started before it goes on the list.
        for (int i = 0; i <  size;) {
            ExThread thread = new ExThread("接入线程" + (threadcount++));
            thread.setDaemon(true);
            thread.start();
            synchronized (idlepool) {
                idlepool.addLast(thread);
                i++;
            }
        }
    }

    /**
     * Called from ExThread.release on every detach; moves the thread to the end of the idle list
     * without adding it twice.
     */
    public synchronized static void releaseThread(ExThread exThread) {
        synchronized (usedpool) {
            if (usedpool.contains(exThread)) {
                usedpool.remove(exThread);
            }
        }
        synchronized (idlepool) {
            if (!idlepool.contains(exThread)) {
                idlepool.addLast(exThread);
            }
        }
    }

    public static int getIdleSize() {
        return idlepool.size();
    }

    public static int getUsedSize() {
        return usedpool.size();
    }

    /**
     * Hands out the live list itself, so a caller iterating over it should hold its monitor, as
     * the code here does.
     */
    static List getUsedThreads() {
        return usedpool;
    }

    /**
     * A thread that is not on the list is only logged; the flag set by removePool still makes its
     * run loop end.
     */
    public static void remove(ExThread exThread) {
        synchronized(idlepool){
            if(!idlepool.remove(exThread)) {
                logger.info("接入线程 ["+exThread+"] 已经被移除了");
            }
        }
        exThread.removePool();
    }
    public String getObjectName() {
        return "IntegrationServer.framework:name=ExThreadPool";
    }
    public void init() {
        restart();
        fillFreeThread(threadcount);
    }

    /**
     * Drains the used list one thread at a time, holding its lock only for each removal, so exit,
     * which goes back through releaseThread and remove, does not run under that lock.
     */
    public void restart() {
        LinkedList list = usedpool;
        while(true){
            ExThread t;
            synchronized (list) {
                if (list.size() == 0) {
                    break;
                }
                t = (ExThread) list.removeFirst();
            }
            t.exit();
            t.continueThread();
        }
    }
    public List getIdleThreadList() {
        return idlepool;
    }
    public List getUsedThreadList() {
        return usedpool;
    }

}

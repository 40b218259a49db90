/*
 * Gives each calling thread its own AssistantThread, kept in a thread-local, so work handed over
 * by a caller runs on that caller's helper while the caller goes on. assistant hands an action
 * over, and waitFor blocks until it ends and rethrows its failure. main shows the pair with two
 * actions, where the second hand-over waits for the first to finish.
 */
package com.zenmelin.framework.thread;

import org.apache.log4j.Logger;

public class AssistantThreadManager {
    private static Logger logger = Logger.getLogger(AssistantThreadManager.class);
    /**
     * Holds at most one AssistantThread per calling thread; the raw type means reads must be cast.
     */
    private static ThreadLocal local = new ThreadLocal();
    
    public static void assistant(AssistantThreadAction action) throws Throwable {
        AssistantThread at = getLocalAssistantThread();
        at.setAction(action);
    }
    
    public static void waitFor() throws Throwable {
        AssistantThread at = getLocalAssistantThread();
        at.waitFor();
    }

    /**
     * Creates the helper on first use and replaces one whose state reads EXIT, so a closed helper
     * is not given new work by this caller.
     */
    private static AssistantThread getLocalAssistantThread() {
        AssistantThread at = (AssistantThread)local.get();
        if(at==null) {
            at = new AssistantThread();
            local.set(at);
        } else if(at.getAssistantThreadState() == AssistantThread.STATE_EXIT){
            at.close();
            at = new AssistantThread();
            local.set(at);
        }
        return at;
    }
    
    
    public static void main(String[] arg) throws Throwable {
        final long start = System.currentTimeMillis();
        System.out.println(Thread.currentThread().getName());
        // The first action sleeps about 10 ms on a private monitor; assistant returns without
        // waiting, so the elapsed time printed next does not include those 10 ms.
        assistant(new AssistantThreadAction(){
            Object o = new Object();
            public void doAction() throws Throwable {
                System.out.println(Thread.currentThread().getName()+"1 start");
                synchronized(o){
                    o.wait(10);
                }
                System.out.println(Thread.currentThread().getName() + "1 end");
            }
        });
        System.out.println(Thread.currentThread().getName() + "   " + (System.currentTimeMillis()-start));
        // Handing over a second action while the first still runs makes setAction wait for the
        // first one to end.
        assistant(new AssistantThreadAction(){
            Object o = new Object();
            public void doAction() throws Throwable {
                System.out.println(Thread.currentThread().getName() + "2 start");
                synchronized(o){
                    o.wait(20);
                }
                System.out.println(Thread.currentThread().getName() + "2 end");
            }
        });
        // Blocks until the second action finishes, so the last elapsed time covers both actions,
        // run one after the other.
        waitFor();
        System.out.println(Thread.currentThread().getName() + " end  " +(System.currentTimeMillis()-start));
    }
    
}

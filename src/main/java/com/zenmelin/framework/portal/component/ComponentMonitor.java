/*
 * Keeps one ComponentRequestLog per thread through a ThreadLocal and records component run times
 * into it. start() gives the calling thread a fresh log and drops any earlier one. logger() and
 * getComonetLog() create the log on first use, so neither needs start() to be called first.
 */
package com.zenmelin.framework.portal.component;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ComponentMonitor {

    private static Logger logger = Logger.getLogger(ComponentMonitor.class);

    private static Map daos = new HashMap();

    private static int LOG_SIZE = 100;

    /**
     * Per-thread log: a thread reused for another request keeps its log until start() replaces it.
     */
    private static ThreadLocal _local = new ThreadLocal();

    private static ComponentMonitor monitor = new ComponentMonitor();

    private ComponentMonitor() {
    }

    public static ComponentMonitor getInstance() {
        return monitor;
    }

    public void start() {
        _local.set(new ComponentRequestLog());
    }

    public void logger(Component com, String name, long elapsed) {
        ComponentRequestLog cmplog = (ComponentRequestLog) _local.get();
        if (cmplog == null) {
            start();
            cmplog = (ComponentRequestLog) _local.get();
        }
        // Entries are named service id, a dash, then service class, for example svc1-Foo.
        String cmpname = new StringBuffer().append(com.getComservice())
                .append("-").append(com.getComponentServiceClass()).toString();
        logger.debug(new StringBuffer().append("[cmp]run:").append(elapsed)
                .append("ms::").append(cmpname).toString());
        cmplog.log(cmpname, elapsed);
    }

    public ComponentRequestLog getComonetLog() {
        ComponentRequestLog cmplog = (ComponentRequestLog) _local.get();
        if (cmplog == null) {
            start();
            cmplog = (ComponentRequestLog) _local.get();
        }
        return cmplog;
    }
}

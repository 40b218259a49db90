/*
 * Records each component run as a name and elapsed-time pair in the inherited log list, and adds
 * each time to a running total.
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.portal.accesslog.AbstractRequestLog;

public class ComponentRequestLog extends AbstractRequestLog {

    private long rumtime = 0;

    public void log(String msg, long timelength) {
        log.add(new String[] { msg, "" + timelength });
        rumtime += timelength;
    }

    public long getRumTime() {
        return rumtime;
    }

}

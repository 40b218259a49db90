/*
 * Collects one request's SQL timings, adding each statement with its duration to the inherited
 * list and keeping a running total.
 */
package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.portal.accesslog.AbstractRequestLog;

public class DaoRequestLog extends AbstractRequestLog {

	private long rumtime = 0;

	public void log(String sql, long timelength) {
		log.add(new String[] { sql, "" + timelength });
		rumtime += timelength;
	}

	public long getRumTime() {
		return rumtime;
	}

}

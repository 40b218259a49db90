/*
 * A RemoteLogger that numbers its instances from a shared static counter.
 */
package com.zenmelin.framework.remoting;

import org.apache.log4j.Logger;

public class RemoteConsoleLogger extends RemoteLogger {

	static long count = 0;

    protected static Logger logger = Logger.getLogger(RemoteConsoleLogger.class);

	public RemoteConsoleLogger() {
		this(nextCount());
	}

	/**
	 * Synchronized so concurrent constructions get distinct numbers. The post-increment gives 0 to
	 * the first instance and 1 to the next.
	 */
	private static synchronized long nextCount() {
		return count ++;
	}

	public RemoteConsoleLogger(long remoteCallCount) {
		super(remoteCallCount);
	}

	public void show() {
		logger.debug(count+"");
	}

}

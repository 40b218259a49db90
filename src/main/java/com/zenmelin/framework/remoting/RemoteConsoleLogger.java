package com.zenmelin.framework.remoting;

import org.apache.log4j.Logger;

public class RemoteConsoleLogger extends RemoteLogger {

	static long count = 0;

    protected static Logger logger = Logger.getLogger((RemoteConsoleLogger.remoteConsoleLoggerClass==null?(RemoteConsoleLogger.remoteConsoleLoggerClass=classForName("com.zenmelin.framework.remoting.RemoteConsoleLogger")):RemoteConsoleLogger.remoteConsoleLoggerClass));

	static Class  remoteConsoleLoggerClass;

	public RemoteConsoleLogger() {
		this(nextCount());
	}

	private static synchronized long nextCount() {
		return count ++;
	}

	public RemoteConsoleLogger(long remoteCallCount) {
		super(remoteCallCount);
	}

	public void show() {
		logger.debug(count+"");
	}

	static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }

}

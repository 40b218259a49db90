/*
 * Management interface for the asynchronous log manager, holding its JMX name and a default
 * one-thread pool size.
 */
package com.zenmelin.framework.log;

import com.zenmelin.framework.MBean.AutoLoadMBean;

public interface AsynLoggerManagerMBean extends AutoLoadMBean {
	String ObjectName = "IntegrationServer.Logger:name=RemoteServiceMBean";
	int ThreadCount = 1;

	int getThreadCount();

	void setThreadCount(int pthreadCount);


}

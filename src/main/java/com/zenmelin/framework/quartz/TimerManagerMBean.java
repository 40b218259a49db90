/*
 * Management operations of TimerManager: pause, resume, start and shut down the shared scheduler,
 * schedule table watchers or TimerJobs, and unload a job by name and group. The status methods
 * return message strings.
 */
package com.zenmelin.framework.quartz;

import com.zenmelin.framework.MBean.AutoLoadMBean;

public interface TimerManagerMBean extends AutoLoadMBean{

	public String pauseAll();

	public String resumeAll();

	public void scheduleJob(String tableName, String cron, String dataSourceID) throws Exception;

	public void scheduleJob(TimerJob job) throws Exception;
	
	public void unload(String jobName,String jobGroupName);

	public String shutdown();

	public String start();

}

package com.zenmelin.framework.quartz;

import com.zenmelin.framework.MBean.AutoLoadMBean;

public interface TimerManagerMBean extends AutoLoadMBean{

	public String pauseAll();

	public String resumeAll();

	public void scheduleJob(String tableName, String cron, String dataSourceID) throws Exception;

	public void scheduleJob(TimerJob job) throws Exception;
	
	/**
	 * The second argument is passed on as the group name of the job to delete.
	 */
	public void unload(String jobName,String jobClassName);

	public String shutdown();

	public String start();

}

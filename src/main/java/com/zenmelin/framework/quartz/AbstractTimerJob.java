/*
 * Base class for scheduled jobs. It holds the name, group, cron expression and job data that
 * TimerManager reads when it builds the Quartz job and trigger, and subclasses supply execute.
 */
package com.zenmelin.framework.quartz;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTimerJob implements TimerJob{
	protected Map data =new HashMap() ;
	protected String jobName = null;
	protected String cronExpression = null;
	protected String groupName = null;
	public AbstractTimerJob() {
		super();
		
	}

	public void setJobName(String jobName){
		this.jobName = jobName;
	}
	
	public String getJobName(){
		return this.jobName;
	}
	
	public void setCronExpression(String cronExpression){
		this.cronExpression = cronExpression;
	}
	
	public String getCronExpression(){
		return this.cronExpression;
	}
	
	public void addJobData(String key,String value){
		data.put(key, value);
	}
	
	/**
	 * Returns the live map, not a copy, so later addJobData calls show through to whoever holds
	 * it.
	 */
	public Map getJobData(){
		return this.data;
	}
	public void setGroupName(String groupName){
		this.groupName = groupName;
	}
	
	public String getGroupName(){
		return this.groupName;
	}
}

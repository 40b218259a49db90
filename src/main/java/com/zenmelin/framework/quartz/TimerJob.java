/*
 * A Quartz Job that also carries the name, group, cron expression and data TimerManager needs to
 * schedule it.
 */
package com.zenmelin.framework.quartz;

import java.util.Map;

import org.quartz.Job;

public interface TimerJob extends Job {

	String getJobName();

	String getCronExpression();

	String getGroupName();

	void addJobData(String key, String value);

	Map getJobData();
}

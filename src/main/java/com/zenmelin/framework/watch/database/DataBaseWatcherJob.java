package com.zenmelin.framework.watch.database;

import com.zenmelin.framework.watch.DataWatcherService;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;

/**
 * The job that TimerManager.scheduleJob(tableName, cron, dataSourceID) schedules: named after
 * the watched table, its description the data source, it alerts the watchers of that table.
 */
public class DataBaseWatcherJob implements Job {

	public void execute(JobExecutionContext context) {
		JobDetail jobDetail = context.getJobDetail();
		DataBaseWatcherService.getInstance().alertTable(DataWatcherService.TYPE_DATABASE, jobDetail.getName(),
				jobDetail.getDescription());
	}
}

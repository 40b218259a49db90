/*
 * Base listener for data-change events whose subclasses override onDataChange and reset, holding a
 * working flag switched by start and stop and the service set through attchService.
 */
package com.zenmelin.framework.watch;

import com.zenmelin.framework.watch.database.DataBaseWatcherService;

import org.apache.log4j.Logger;

public class DataWatcher{
	private DataWatcherService dataWatcherService = null;
	private static final Logger logger = Logger.getLogger(DataWatcher.class);
	protected boolean working = true;

	public void onDataChange(DataEvent event) {
	}

	/**
	 * 停止某数据源的监听，直到再次激活
	 * 
	 * @param datasourceID
	 */
	public void disable(String datasourceID) {
		// attchService must be called first, or the null service makes this throw
		// NullPointerException.
		dataWatcherService.stopWatcher(datasourceID);
	}

	public void attchService(DataBaseWatcherService service) {
		dataWatcherService = service;
	}

	public DataWatcherService getDataWatcherService() {
		return dataWatcherService;
	}

	public boolean isWorking() {
		return working;
	}

	public void stop() {
		this.working = false;
	}

	public void start() {
		this.working = true;
	}

	public void reset() {
	}
}

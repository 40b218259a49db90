/*
 * Contract for a per-table watcher: set up database-side watching for a configured table, and turn
 * a reported change into a DataEvent.
 */
package com.zenmelin.framework.watch.database;

import com.zenmelin.framework.watch.DataEvent;

/**
 * 每张被监视的表都需要创建一个TableMonitor
 */
public interface TableMonitor {
	void init(String dataSourceID);
	
	/**
	 * 获得表名
	 */
	String getName();
	
	/**
	 * 获得TableMonitor实现类的类名
	 */
	String getMonitorClassName();
	
	/**
	 * 创建监视器
	 * @param watchTable 待监测表
	 */
	void createMonitor(WatchTableDTO watchTable);
	
	/**
	 * 监视器被激活，派发监视事件实例
	 */
	DataEvent alertTable(WatchTableDTO watchTable, String request);
}

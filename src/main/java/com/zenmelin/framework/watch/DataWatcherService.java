/*
 * Contract for starting and stopping watches on a data source by ID and raising table alerts,
 * optionally with row data.
 */
package com.zenmelin.framework.watch;

public interface DataWatcherService {
	public static final String TYPE_FILE = "file";
	public static final String TYPE_DATABASE = "database";
	public void startWatcher(String dataSourceID);
	public void stopWatcher(String dataSourceID);
	public void alertTable(String dataSourcceID, String tableName,String ins);
	public void alertTableWithRowContent(String dataSourcceID, String tableName,String ins, String data);
}

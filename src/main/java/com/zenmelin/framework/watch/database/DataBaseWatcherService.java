/*
 * Sets up database-side watching for every enabled row of the t_exwchtable config table, and later
 * fans DataEvents out to registered DataWatchers. Construction runs init, which hands the distinct
 * enabled data sources to a new exTableMonitorImpl and then hands each enabled row to its
 * createMonitor. The alertTable overloads re-read the matching rows and pass each built event to
 * every working watcher. Watchers are kept on the getInstance singleton, and other instances
 * forward to it.
 */
package com.zenmelin.framework.watch.database;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.watch.DataEvent;
import com.zenmelin.framework.watch.DataWatcher;
import com.zenmelin.framework.watch.DataWatcherService;
import com.zenmelin.framework.watch.database.monitor.exTableMonitorImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class DataBaseWatcherService implements DataWatcherService {
	

	protected final static Logger logger = Logger.getLogger(DataBaseWatcherService.class);
	
	/** The static service instance. */
	private static DataBaseWatcherService watcherService = null;
	
	/** The watchers list */
	protected List watchers = new ArrayList();
	
	/** The monitor that init built; its constructor drops every trigger, so it is built once. */
	private TableMonitor tableMonitor = null;
	
	public DataBaseWatcherService() {
		this.init();
	}
	
	/**
	 * Synchronized, so concurrent first calls build the shared instance, and run init, only once.
	 */
	public static synchronized DataBaseWatcherService getInstance() {
		if(watcherService == null)
			watcherService = new DataBaseWatcherService();
		return watcherService;
	}
	
	/**
	 * Returns early, with tableMonitor still null, when no row is enabled. The monitor is built
	 * before rows are read so that old triggers are cleared first; rows mapped afterwards get
	 * fresh triggers and disabled rows get none.
	 */
	private synchronized void init() {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		String dbString = "select distinct datasource from t_exwchtable where enable=1";
		List dbList = dao.queryForList(dbString);
		if(dbList.isEmpty()){
			return;
		}
		tableMonitor = new exTableMonitorImpl(dbList);
		final String sql = "select * from t_exwchtable where enable=1";
		dao.query(sql, new RowMapper() {

			public Object mapRow(ResultSet rs, int line) throws SQLException {

				tableMonitor.createMonitor(watchTable(rs));
				return null;
			}
		
		});
	}
	
	/**
	 * wchFields and ctxFields are left null, and the sync values come from the SYNCOLUMVALUE
	 * column.
	 */
	private static WatchTableDTO watchTable(ResultSet rs) throws SQLException {
		WatchTableDTO watchTable = new WatchTableDTO();
		
		watchTable.setId(rs.getString("ID"));
		watchTable.setDataSourceID(rs.getString("DATASOURCE"));
		watchTable.setTablename(rs.getString("TABLENAME"));
		watchTable.setSynColumn(rs.getString("SYNCOLUMN"));
		watchTable.setExceptionColumns(rs.getString("EXCEPTIONCOLUMNS"));
		watchTable.setParams(rs.getString("PARAMS"));
		watchTable.setWchconfig(rs.getString("WCHCONFIG"));
		watchTable.setSynColumnValues(rs.getString("SYNCOLUMVALUE"));
		return watchTable;
	}
	
	/**
	 * On an instance other than the singleton, the watcher is attached to this instance but stored
	 * in the singleton's list.
	 */
	public void addWatcher(DataWatcher watcher) {
		//如果不是代理
		if(watcherService != this) {
			watcher.attchService(this);
			watcherService.addWatcher(watcher);
		}
		else {
			watchers.add(watcher);
		}
	}
	
	public List getWatchers() {
		if(watcherService != this)
			return watcherService.getWatchers();
		return watchers;
	}
	
	/**
	 * Each overload passes null for what it lacks, so the event's wchmode, request or comment may
	 * be null.
	 */
	public void alertTable(String monitortype, String tablename, String dataSourceID) {
		alertTable(monitortype, tablename, dataSourceID, null, null, null);
	}

	public void alertTableWithRowContent(String monitortype, String tablename, String dataSourceID, String content) {
		alertTable(monitortype, tablename, dataSourceID, null, null, content);
	}

	public void alertTable(String monitortype, String tablename, String dataSourceID, String wchmode, String request) {
		alertTable(monitortype, tablename, dataSourceID, wchmode, request, null);
	}

	/**
	 * Hands the event of each enabled config row of the table in that data source to every
	 * working watcher.
	 */
	private void alertTable(final String monitortype, String tablename, String dataSourceID, final String wchmode,
			final String request, final String content) {
		// Only enabled rows with this exact table name and data source match; with none, no
		// watcher is told. This relies on init having built tableMonitor.
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.query("select * from t_exwchtable where enable=1 and tablename=? and datasource=?",
				new Object[]{tablename, dataSourceID}, new RowMapper() {

			public Object mapRow(ResultSet rs, int line) throws SQLException {
				DataEvent event = tableMonitor.alertTable(watchTable(rs), request);
				event.setType(monitortype);
				event.setWchmode(wchmode);
				event.setComment(content);
				// Read per row, so a call on any instance reaches the singleton's watchers; those
				// whose isWorking is false are skipped.
				List watchers = getWatchers();
				for (int i = 0; i < watchers.size(); i++) {
					DataWatcher watcher = (DataWatcher) watchers.get(i);
					if (watcher.isWorking())
						watcher.onDataChange(event);
				}
				return null;
			}
		});
	}
	
	public static void main(String[] args) {}

	/**
	 * Reads the row by id, whether it is enabled or not, and in that row's data source disables
	 * trigger TAB_WCH_TR plus the id; for example, id 7 gives alter trigger TAB_WCH_TR7 disable.
	 * An unknown id does nothing, and the next init drops and recreates the triggers.
	 */
	public synchronized void stopWatcher(String id)
	{
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.query("select * from t_exwchtable t where id = ?", new Object[]{id}, new RowMapper(){

			public Object mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				String dataSourceID = rs.getString("DATASOURCE");
				CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(dataSourceID);
				String disableSql = new StringBuffer().append("alter trigger TAB_WCH_TR").append(rs.getString("ID")).append(" disable").toString();
				dao.execute(disableSql);
				return null;
			}
		});
	}


	/**
	 * Same lookup as stopWatcher, issuing enable on the same trigger name.
	 */
	public synchronized void startWatcher(String id)
	{
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.query("select * from t_exwchtable t where id = ?", new Object[]{id}, new RowMapper(){

			public Object mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				String dataSourceID = rs.getString("DATASOURCE");
				CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(dataSourceID);
				String enableSql = new StringBuffer().append("alter trigger TAB_WCH_TR").append(rs.getString("ID")).append(" enable").toString();
				dao.execute(enableSql);
				return null;
			}
		});
	}

}

/*
 * Watches Oracle tables with row triggers that copy each inserted, updated or deleted row into a
 * shadow table. The constructor runs init for each data source, which ensures the shared version
 * sequence exists and drops the existing watch triggers. For each config row, createMonitor then
 * creates the shadow table and the table's own sequence if they are missing, and recreates the
 * trigger. dao and watchTableDTO are overwritten by each createMonitor call and read by the
 * private create steps, so one instance serves many tables one call at a time.
 */
package com.zenmelin.framework.watch.database.monitor;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.watch.DataEvent;
import com.zenmelin.framework.watch.database.TableMonitor;
import com.zenmelin.framework.watch.database.WatchTableDTO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 基于触发器和影子表的监视实现
 */
public class exTableMonitorImpl implements TableMonitor {
	
	
	protected final static Logger logger = Logger.getLogger(exTableMonitorImpl.class);
	
	/**
	 * Shared by every trigger in a data source to stamp the version column, giving one order
	 * across all watched tables.
	 */
	private static final String SEQUENCE = "S_DB_WCH_VER";
	/**
	 * Followed by the config row id to name each trigger; init drops triggers with this prefix.
	 */
	private static final String PREFIX_TRIGGER = "TAB_WCH_TR";
	
	/**
	 * 数据库操作事件：插入
	 */
	private static final String INSERT = "0";
	/**
	 * 数据库操作事件：更新
	 */
	private static final String UPDATE = "1";
	/**
	 * 数据库操作事件：删除
	 */
	private static final String DELETE = "2";
	
	/**
	 * 当前数据源的数据库访问
	 */
	private CommonJdbcDaoSupport dao;
	/**
	 * 待监测表
	 */
	private WatchTableDTO watchTableDTO;
	
	/**
	 * Each list entry is a row map whose datasource value names a data source. init runs for each
	 * entry, leaving dao on the last one.
	 */
	public exTableMonitorImpl(List dataSourceList)
	{
		for (int i = 0; i < dataSourceList.size(); i++)
		{
			String datasourceId = ((Map)dataSourceList.get(i)).get("datasource").toString();
			this.init(datasourceId);
		}
		
		
	}
	/**
	 * The event of a watched table: its data source, the table as owner, and the params of its
	 * config row merged with those of the request (the request's keys win).
	 */
	public DataEvent alertTable(WatchTableDTO watchTable, String request) {
		DataEvent event = new DataEvent();
		event.setDataSourceID(watchTable.getDataSourceID());
		event.setOwner(watchTable.getTablename());
		event.setParams(watchTable.getParams());
		event.setParams(request);
		return event;
	}
	
	public void createMonitor(WatchTableDTO watchTable)
	{
		watchTableDTO = watchTable;
		dao = CommonJdbcDaoSupport.instanceDao(watchTable.getDataSourceID());
		
		String tableSql = "select count(*) from user_objects where object_type='TABLE' and object_name=?";
		// Dictionary names are stored in upper case, hence toUpperCase. If the table is missing,
		// nothing is created, though dao and watchTableDTO have already been replaced.
		int tableCount = dao.queryForInt(tableSql, watchTableDTO.getTablename().toUpperCase());
		if(tableCount == 0)
		{
			logger.info(watchTableDTO.getTablename()+" does not exist");
			return;
		}
		
		/**
		 * 创建影子表
		 */
		this.createTable();
		
		/**
		 * 创建序列
		 */
		this.createSeq();
		
		/**
		 * 创建触发器
		 */
		this.createTrigger();
		
	}
	
	private void createTable()
	{
		String tableSql = "select count(*) from user_objects where object_type='TABLE' and object_name=?";
		// The shadow name inserts EX after the first underscore; for example, t_order gives
		// T_EXORDER.
		String tableName = watchTableDTO.getTablename().toUpperCase().replaceFirst("_", "_EX");
		int tableCount = dao.queryForInt(tableSql, tableName);
		
		if(tableCount == 0)
		{
			// The where 0=1 copies the columns but no rows, prefixed by id, action, inserttime and
			// version. An existing shadow table is left as it is.
			tableSql = new StringBuffer().append("create table ").append(tableName).append(" as select 0 as id,'0' as action,systimestamp as inserttime,0 as version,t.* ")
			.append("from ").append(watchTableDTO.getTablename()).append(" t where 0=1").toString();
			dao.execute(tableSql);
			logger.info(new StringBuffer().append("create table ").append(tableName).toString());
		}
	}
	
	private void createSeq()
	{
		// Replaces the first T with S, so T_ORDER gives S_ORDER; this sequence feeds the shadow
		// id.
		String seqName = watchTableDTO.getTablename().toUpperCase().replaceFirst("T", "S");
		
		String seqString = "select count(*) from user_objects where object_type='SEQUENCE' and object_name=?";
		int seqCount = dao.queryForInt(seqString, seqName);
		if(seqCount == 0)
		{
			dao.execute(new StringBuffer().append("create sequence ").append(seqName).toString());
			logger.info(new StringBuffer().append("create sequence ").append(seqName).toString());
		}
	}
	
	private void createTrigger()
	{
		// One leading and one trailing comma are stripped and the rest become or; for example,
		// ,insert,update, gives insert or update.
		String wchconfig = watchTableDTO.getWchconfig().trim();
		if(wchconfig.startsWith(","))
		{
			wchconfig = wchconfig.substring(1);
		}
		if(wchconfig.endsWith(","))
		{
			wchconfig = wchconfig.substring(0,wchconfig.length()-1);
		}
		wchconfig = wchconfig.replaceAll(",", " or ");
		
		String oldTableName = watchTableDTO.getTablename().toUpperCase();
		String newTableName = oldTableName.replaceFirst("_", "_EX");
		String seqName = watchTableDTO.getTablename().toUpperCase().replaceFirst("T", "S");
		
		// The ? is a text placeholder for the action code, replaced per branch below, not a bind
		// variable.
		String insertString = new StringBuffer().append("insert into ").append(newTableName).append("(id,action,inserttime,version").toString();
		String insertValue = new StringBuffer().append(") values(").append(seqName).append(".nextval,?,sysdate,S_DB_WCH_VER.nextval").toString();
		
		// Every column of the source table is copied from :new_value. For columns A,B the template
		// ends (..,A,B)
		// values(S_ORDER.nextval,?,sysdate,S_DB_WCH_VER.nextval,:new_value.A,:new_value.B);
		List fields = dao.queryForList(new StringBuffer().append("select column_name from user_tab_cols where table_name='").append(oldTableName).append("'").toString());
		
		for(int i=0;i<fields.size();i++)
		{
			Object field = ((Map)fields.get(i)).get("column_name");
			insertString = new StringBuffer().append(insertString).append(",").append(field).toString();
			insertValue = new StringBuffer().append(insertValue).append(",:new_value.").append(field).toString();
		}
		
		insertString = new StringBuffer().append(insertString).append(insertValue).append(");").toString();
		
		// 监测多个参数名称，以分号";"分隔
		String synColumn = watchTableDTO.getSynColumn();
		// 监测多个参数值
		String synColumnValue = watchTableDTO.getSynColumnValues();
		// When both lists are non-blank, the insert is wrapped in if col='value' and ... then ...
		// end if, and the delete call removes the trailing and; for example, STATUS with 1 gives
		// if :new_value.STATUS='1' then. Because the wrap happens before the branches are built,
		// it guards all three branches, and on delete it tests the old row.
		if(synColumn != null && synColumnValue != null && !"".equals(synColumn.trim()) && !"".equals(synColumnValue.trim())){
			//监测参数名称
			String[] sysColumns = synColumn.trim().split(";");
			//监测参数值
			String[] sysColumnValues = synColumnValue.trim().split(";");
			StringBuffer sysString = new StringBuffer(" if ");
			for(int i=0; i<sysColumns.length; i++){
				sysString.append(":new_value.").append(sysColumns[i]).
				append("='").append(sysColumnValues[i]).append("' and ");
			}
			sysString.delete(sysString.length()-4, sysString.length());
			sysString.append(" then ");
			insertString = sysString.append(insertString).append("end if;").toString();
		}

		// create or replace lets a rerun overwrite the trigger. The referencing clause renames the
		// rows to old_value and new_value, which the template relies on.
		StringBuffer sql = new StringBuffer("create or replace trigger ").append(PREFIX_TRIGGER).append(watchTableDTO.getId())
				.append(" after ").append(wchconfig).append(" on ")
				.append(watchTableDTO.getTablename())
				.append(" referencing old as old_value new as new_value ")
				.append("for each row ").append("begin ").append("if inserting then ").append(insertString.replaceFirst("[?]", INSERT));
				
		
		sql.append(" elsif updating then ");
		
		String expColumn = watchTableDTO.getExceptionColumns();
		// Any update touching a listed column returns before recording. The 3-character delete
		// drops the trailing or, so A;B gives if updating('A') or updating('B') then return; else.
		if(expColumn != null && !"".equals(expColumn.trim()))
		{
			String[] expColumns =  expColumn.trim().split(";");
			StringBuffer expString = new StringBuffer(" if ");
			for(int i=0;i<expColumns.length;i++)
			{
				expString.append("updating('").append(expColumns[i]).append("') or ");
			}
			expString.delete(expString.length()-3, expString.length());
			expString.append("then ").append("return; else ");
			sql.append(expString);
		}
		
		sql.append( insertString.replaceFirst("[?]", UPDATE));
		
		if(expColumn != null && !"".equals(expColumn.trim()))
		{
			sql.append(" end if;");
		}
		
		sql.append(" elsif deleting then ");
		// Deletes record the removed row, so every new_value reference becomes old_value.
		sql.append(insertString.replaceFirst("[?]", DELETE).replaceAll("new_value", "old_value"));
		sql.append(" end if;");
		sql.append(" end;");
		
		dao.execute(sql.toString());
		logger.info(new StringBuffer().append("create trigger ").append(PREFIX_TRIGGER).append(watchTableDTO.getId()).toString());
	}
	
	public String getMonitorClassName() {
		return null;
	}
	
	public String getName() {
		return null;
	}
	/**
	 * Works on the given data source's schema. The version sequence is created only if missing,
	 * and triggers named with the prefix are dropped, so triggers exist again only for rows later
	 * passed to createMonitor.
	 */
	public void init(String dataSourceID)
	{
		dao = CommonJdbcDaoSupport.instanceDao(dataSourceID);
		
		String seqString = "select count(*) from user_objects where object_type='SEQUENCE' and object_name=?";
		int seqCount = dao.queryForInt(seqString, SEQUENCE);
		if(seqCount == 0)
		{
			dao.execute(new StringBuffer().append("create sequence ").append(SEQUENCE).toString());
			logger.info(new StringBuffer().append("create sequence ").append(SEQUENCE).toString());
		}
		
		String triggerString = "select object_name from user_objects where object_type = 'TRIGGER' and object_name like '"+PREFIX_TRIGGER+"%'";
		List triggerList = dao.queryForList(triggerString);
		
		for(int i=0;i<triggerList.size();i++)
		{
			String triggerName = ((Map)triggerList.get(i)).get("OBJECT_NAME").toString();
			dao.execute(new StringBuffer().append("drop trigger ").append(triggerName).toString());
			logger.info(new StringBuffer().append("drop trigger ").append(triggerName).toString());
		}
	}

}

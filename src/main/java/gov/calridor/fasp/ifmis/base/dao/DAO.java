/*
 * Saves, loads and deletes DTO rows for services. Object-level calls go to a DTOManagerImpl. The
 * key- and condition-based finders and deletes build SQL here, from the table name and first key
 * column reported by a fresh instance of the DTO class. The manager is fetched lazily from
 * JdbcEntityManagerFactory unless one was injected through setDtoManager.
 */
package gov.calridor.fasp.ifmis.base.dao;

import gov.calridor.fasp.ifmis.base.dto.IDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class DAO implements IDAO {
	DTOManagerImpl dtoManager = null;
	DataSource dataSource;
	/**
	 * Comes from the manager, so calling it also triggers the lazy manager lookup.
	 */
	public final JdbcTemplate getJdbcTemplate() {
		return this.getDtoManager().getJdbcTemplate();
	}
	
	/**
	 * A null, blank, "-1" or "0" key marks a new row and goes to persist; any other key goes to
	 * merge. Null is returned as is, and an argument that is not an IDTO fails the cast with
	 * ClassCastException.
	 */
	public Object save(Object obj) throws Exception {
		if(obj==null) return obj;
		IDTO dto = (IDTO)obj;
		String pk = dto.getPK();
		if(pk==null || pk.trim().length()==0 || "-1".equals(pk) || "0".equals(pk)){
			dto = (IDTO)persist(dto);
		}else{
			dto = (IDTO)merge(dto);
		}
		return dto;
	}
	
	public Object persist(Object obj) throws Exception{
		return getDtoManager().persist(obj);
	}
	//批量插入 
	public void persistAll(List saveList) throws Exception{
		// Inserts one item per call in list order; a failure stops the loop at that item.
		for(int i=0;i<saveList.size();i++){
			persist(saveList.get(i));
		}
	}	
	public Object merge(Object obj) throws Exception{
		return getDtoManager().merge(obj);
	}

	public void mergeAll(List saveList) throws Exception{
		for(int i=0;i<saveList.size();i++){
			merge(saveList.get(i));
		}
	}
	
	public void remove(Object obj) throws Exception{ 
	    getDtoManager().remove(obj);
	}
	
	public void removeAll(List saveList) throws Exception{
		for(int i=0;i<saveList.size();i++){
			remove(saveList.get(i));
		}
	}
	
	public Object find(Class entityClass, Object primaryKey) throws Exception{
		return getDtoManager().findObject(entityClass, primaryKey);
	}
	
	public List queryForList(String sql,Class resultClass){
		return getDtoManager().queryForList(sql, resultClass);
	}
	
	public PaginationDTO findPageBySql(String whereSql, PaginationDTO page,
			String orderColumn, Class dtoClass) {
		return getDtoManager().findPageBySql(whereSql, page, orderColumn, dtoClass);
	}

	/**
	 * Splits the comma-separated keys and doubles any single quote in them. The IN list is built
	 * back to front on a seed of two quotes, so it never ends in a dangling comma: "a,b" becomes
	 * 'b','a',''. Only the first key column is matched, and null keys return null rather than a
	 * list.
	 */
	public List findEntityByKeys(String keys, Class dtoClass) {
		if(keys==null) return null;
		String [] indiIDs = keys.split(",");
		keys = "''";
		for(int i=0;i<indiIDs.length;i++){
			keys = "'" +indiIDs[i].replace("'", "''")+ "',"+keys;
		}
		IDTO dto = createInstance(dtoClass);
		String querySql = "select * from " + dto.getEntityTablename() + " t" +
		   " where t."+dto.entityPKColumn()[0] +" in ("+keys+")";
		return this.queryForList(querySql, dtoClass);
	}
	
	/**
	 * Null returns null and blank selects every row. A condition holding WHERE as a whole word, in
	 * any case and across line breaks, is appended unchanged, so it may start with an alias such
	 * as t WHERE t.a=1. Otherwise WHERE is prefixed, so "status='1'" gives select * from T WHERE
	 * status='1'.
	 */
	public List findEntityByWhere(String condition, Class dtoClass) {
		String where = "";
		if(condition==null) return null;
		if(condition.trim().length()>0){
			//已含WHERE时直接使用条件
			if(condition.toUpperCase().matches("(?s).*\\bWHERE\\b.*"))
				where = condition;
			else
				where = "WHERE " + condition;
		}
		IDTO dto = createInstance(dtoClass);
		String querySql = "select * from " + dto.getEntityTablename() + " " + where;
		return this.queryForList(querySql, dtoClass);
	}

	/**
	 * Builds the same IN list as findEntityByKeys, but deletes the matching rows; null keys delete
	 * nothing.
	 */
	public void deleteEntityByKeys(String keys, Class dtoClass) {
		if(keys==null) return;
		String [] indiIDs = keys.split(",");
		keys = "''";
		for(int i=0;i<indiIDs.length;i++){
			keys = "'" +indiIDs[i].replace("'", "''")+ "',"+keys;
		}
		IDTO dto = createInstance(dtoClass);
		String deleteSql = "delete "+dto.getEntityTablename()
					+ " t where t."+dto.entityPKColumn()[0]
					+ " in ("+keys+")";
		this.getJdbcTemplate().execute(deleteSql);
	}
	
	/**
	 * Single quotes in the key are doubled before it is placed in the literal; a null key deletes
	 * nothing.
	 */
	public void deleteEntityByKey(String key, Class dtoClass) {
		if(key==null) return;
		IDTO dto = createInstance(dtoClass);
		String deleteSql = "delete "+dto.getEntityTablename()
					+ " t where t."+dto.entityPKColumn()[0]
					+ "  = '"+key.replace("'", "''")+"'";
		this.getJdbcTemplate().execute(deleteSql);
	}
	
	/**
	 * Follows the same WHERE rule as findEntityByWhere, so a blank condition yields a delete with
	 * no WHERE that removes every row of the table.
	 */
	public void deleteEntityByWhere(String condition, Class dtoClass) {
		String where = "";
		if(condition==null) return;
		if(condition.trim().length()>0){
			//已含WHERE时直接使用条件
			if(condition.toUpperCase().matches("(?s).*\\bWHERE\\b.*"))
				where = condition;
			else
				where = "WHERE " + condition;
		}
		IDTO dto = createInstance(dtoClass);
		String deleteSql = "delete "+dto.getEntityTablename()
					+ " " + where;
		this.getJdbcTemplate().execute(deleteSql);
	}
	
	/**
	 * Cached after the first lookup; the factory's application context must already be set by
	 * then.
	 */
	public DTOManagerImpl getDtoManager() {
		if(dtoManager==null){
			dtoManager = JdbcEntityManagerFactory.createEntityManager();
		}
		return dtoManager;
	}

	public void setDtoManager(DTOManagerImpl dtoManager) {
		this.dtoManager = dtoManager;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Needs an accessible no-argument constructor; any failure to build or cast the instance is
	 * rethrown as AppRuntimeException with the cause attached.
	 */
	private IDTO createInstance(Class clazz) {
		try {
			return (IDTO)clazz.newInstance();
		} catch (Exception e) {
			throw new AppRuntimeException(e.getMessage(),e);
		}
	}

}

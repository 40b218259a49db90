/*
 * Supplies query form settings for a page: its condition fields, their default values, and the
 * dictionary choices for a field. Condition fields and defaults come from two MapCache instances
 * registered in UiCacheManagerCmpService and loaded by link name. The save methods delete and
 * reinsert a page's rows, then remove that page's cache entry so the next read reloads it.
 * getQueryFormConfig lists every dictionary column of the page's table merged with its saved
 * condition settings, and getColumnSrcElementcode uses it to find a field's source element and
 * load its dictionary items.
 */
package com.zenmelin.businessframework.fasp.ui.service;

import com.zenmelin.businessframework.fasp.dic.FaspDicDataLoaderCmpService;
import com.zenmelin.framework.cache.MapCache;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.JDBCDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryFormCmpService extends AbstractUICmpService{

	private static Log logger = LogFactory.getLog(QueryFormCmpService.class);
	
	MapCache queryformcache = null;
	
	MapCache defaultvaluecache = null;

	/**
	 * Each cache is built and registered only when the manager has none yet, so instances share
	 * them.
	 */
	public QueryFormCmpService(){
		queryformcache = UiCacheManagerCmpService.getQueryFormCache();

		if(queryformcache == null){
			buildQueryFormCache();
		}

		defaultvaluecache = UiCacheManagerCmpService.getQueryDefaultValueCache();
		
		if(defaultvaluecache == null){
			buildQueryDefaultValueCache();
		}
	}
	
	private void buildQueryDefaultValueCache(){
		defaultvaluecache = new MapCache(20){
			protected Object loadObject(Object linkname) throws Exception {

				if(linkname == null) return null;

				JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		
				List configs = dao.queryForList("select * from " + getUiDefaultValueTable() + " t where linkname=?",new Object[]{linkname});
		
				// No rows gives null, which getDefaultValues turns into an empty map.
				if(configs.size()==0){
					return null;
				}
		
				Map m = new org.apache.commons.collections.map.CaseInsensitiveMap();
		
				Map tm = null;
				for(int i=0;i<configs.size();i++){
					tm = (Map)configs.get(i);
					// Builds a case-insensitive map from colid to itemvalue; when two rows share a
					// colid, the later row wins.
					m.put(tm.get("colid"), tm.get("itemvalue"));
				}
		
				return m;
			}
		};
		
		UiCacheManagerCmpService.setQueryDefaultValueCache(defaultvaluecache);
	}
	
	private void buildQueryFormCache(){
		queryformcache = new MapCache(20){
		
			protected Object loadObject(Object linkname) throws Exception {
				if(linkname == null) return null;
		
				JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		
				// vouchtypecode is copied from the first UI config row with the same link name.
				// Rows are ordered by ordernum, and their type codes are normalized by
				// convertType.
				List configs = dao.queryForList("select t.*,(select vouchtypecode from "+QueryFormCmpService.this.getUiTable()+" ui where ui.linkname=t.linkname and rownum=1 )vouchtypecode from " + getUiConditionTable() + " t where t.linkname=? order by t.linkname,ordernum",new Object[]{linkname});
		
				return convertType(configs);
			}
		};
		
		UiCacheManagerCmpService.setQueryFormCache(queryformcache);
	}
	
	public String saveconfig(String linkname,HashMap map){
		try{
			JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
			
			// Removes all previous defaults for the page before reinserting, so the map passed in
			// replaces the stored set.
			dao.update("delete " + getUiDefaultValueTable() + " where linkname=?",new Object[]{linkname});
	
			Iterator i = map.entrySet().iterator();
			Map.Entry e = null;
			while(i.hasNext()){
				e = (Map.Entry)i.next();
				
				// Null or blank values are not stored.
				if(e.getValue()==null || e.getValue().toString().trim().equals("")) continue;
				
				dao.update("insert into " + getUiDefaultValueTable() + "(linkname,colid,itemvalue) values(?,?,?)",new Object[]{linkname,e.getKey(),e.getValue()});
			}
			
			// Drops the cached defaults so the next getDefaultValues call reloads them.
			defaultvaluecache.remove(linkname);
		}catch(Exception e){
			logger.error("保存默认查询条件失败" + linkname + " " + map,e);
			// Returns the error message on failure, and 1 on success.
			return e.getMessage();
		}
		
		return "1";
	}

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		
		return null;
	}

	public List getConfigByUrl(String url){
		return getConfig(URLtoLinkName(url));
	}
	
	public List getConfig(String linkname) {
		buildQueryFormCache();
		List configs = (List)queryformcache.get(linkname);

		if(configs==null) return new ArrayList();

		return configs;
	}
	

	public Map getDefaultValuesByUrl(String url){
		return getDefaultValues(URLtoLinkName(url));
	}
	
	public Map getDefaultValues(String uri){
		// Re-reads the shared cache from the manager on every call; a missing entry becomes an
		// empty HashMap.
		defaultvaluecache = UiCacheManagerCmpService.getQueryDefaultValueCache();
		Map m = (Map)defaultvaluecache.get(uri);
		return m==null?new HashMap():m;
	}

	public List getQueryFormConfig(String linkname){
		JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		
		//获取主表
		List tcodes = dao.queryForList("select tablecode from t_dictable where tablecode in (select tablecode from t_pavouchertype where vchcode in (select vouchtypecode from " + getUiTable() + " where linkname=?))",new Object[]{linkname});
		//视图 查询
		if(tcodes.size()<1){
			// Falls back to treating vouchtypecode itself as a table code, as for pages built on a
			// view.
			tcodes = dao.queryForList("select tablecode from t_dictable where tablecode in (select vouchtypecode from " + getUiTable() + " where linkname=?)",new Object[]{linkname});
		}
		
		if(tcodes.size()<1){
			// Returns null when neither lookup finds a table; otherwise only the first table code
			// is used.
			return null;
		}

		String tablecode = (String)((Map)tcodes.get(0)).get("tablecode");

		// The (+) outer join keeps every column of the table. A saved colname overrides the
		// dictionary name, and check is 1 only for columns that have a saved condition row.
		List configs = dao.queryForList("select lower(columncode) as columncode,colid," +
				"decode(colname,null,name,colname) as name,datatype,sourceelement,ordernum,isvisible,type," +
				"decode(colid,null,0,1) as \"check\" from t_diccolumn t," +
				"(select * from " + getUiConditionTable() + " where linkname=?) t1 where lower(columncode)=t1.colid(+) " +
				"and t.tablecode=? order by ordernum,columncode",new Object[]{linkname,tablecode});

		return new RecordSet(configs,false);
	}

	/**
	 * 获取字典级联数据信息
	 * @param linkname 页面链接唯一ID
	 * @param colid 页面查询条件项的主键
	 */
	public RecordSet getColumnSrcElementcode(String linkname,String colid) throws Exception{
		if(linkname == null || colid == null) return null;
		
		//获取列的配置信息
		List columns = getQueryFormConfig(linkname);

		if(columns == null) return null;
		
		String element = null;
		Map m;
		for(int i=0;i<columns.size();i++){
			m = (Map)columns.get(i);
			// The first column whose COLID equals colid decides the source element; if none
			// matches, the method returns null.
			if(colid.equals((String)m.get("COLID"))){
				element = (String)m.get("SOURCEELEMENT");
				break;
			}
		}

		if(element == null) return null;

		FaspDicDataLoaderCmpService elementcmp = new FaspDicDataLoaderCmpService();
		RecordSet rs = elementcmp.queryData(element);

		m = null;
		Map newm = null;

		for(int i=0;i<rs.size();i++){
			m = (Map)rs.get(i);
			
			newm = new java.util.HashMap();
			
			// t is code-name, for example 01-Cash, or just the name when code is null; v, s and p
			// carry itemid, superitemid and pinyin.
			newm.put("t", m.get("code")==null?m.get("name"):m.get("code") + "-" + m.get("name"));
			newm.put("v", m.get("itemid"));
			newm.put("s", m.get("superitemid"));
			newm.put("p", m.get("pinyin"));
			
			// Rows are replaced in place in the returned RecordSet.
			rs.set(i, newm);
		}

		return rs;
	}
	
	/**
	 * 保存数据信息
	 */
	public String saveQuerFormConfig(String linkname,ArrayList config){
		if(linkname == null) return "配置页面地址为空";

		JDBCDaoSupport dao  = null;

		try{
			dao = CommonJdbcDaoSupport.instanceDao();

			// A failed delete returns its message before any insert runs.
			dao.update("delete from " + getUiConditionTable() + " where linkname=?",new Object[]{linkname});
		}catch(Exception e){
			logger.error("删除查询配置信息是出错！",e);
			return e.getMessage();
		}

		Map m = null;
		try{
			for(int i=0;i<config.size();i++){
				m = (Map)config.get(i);

				// Each map must use the upper-case keys COLUMNCODE, NAME, ORDERNUM, ISVISIBLE and
				// TYPE, and COLUMNCODE is stored as colid.
				dao.update("insert into " + getUiConditionTable() + "(linkname,colid,colname,ordernum,isvisible,type) values(?,?,?,?,?,?)", new Object[]{linkname,m.get("COLUMNCODE"),m.get("NAME"),m.get("ORDERNUM"),m.get("ISVISIBLE"),m.get("TYPE")});
			}
		}catch(Exception e){
			logger.error("保存查询配置信息是出错！" + m,e);
			// On an insert failure the method returns before the cache entry is removed.
			return e.getMessage();
		}

		// Evicts the page so the next getConfig call reloads it.
		queryformcache.remove(linkname);

		return "1";
	}
}

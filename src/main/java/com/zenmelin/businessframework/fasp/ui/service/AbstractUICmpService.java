/*
 * Resolves page URLs to configured link names and normalizes field type codes for subclasses. It
 * keeps a shared case-insensitive map from directory to the page names stored in the UI
 * configuration table. URLtoLinkName reads that map and, on a miss while autoflash is on, calls
 * loadLinkName, which rebuilds the whole map from the database and swaps it in. Subclasses supply
 * getConfig and may override the three table names used by their queries.
 */
package com.zenmelin.businessframework.fasp.ui.service;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.JDBCDaoSupport;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public abstract class AbstractUICmpService extends AbstractComponentService{

	private static final Logger logger = Logger.getLogger(AbstractUICmpService.class);
	
	/**
	 * When false, a directory missing from the map makes URLtoLinkName return null without
	 * reloading from the database.
	 */
	private static boolean autoflash = true;
	
	private static volatile Map linknamemap = new org.apache.commons.collections.map.CaseInsensitiveMap();
	
	public static void setAutoFlash(boolean isauto) {
		autoflash = isauto;
	}
	
	public abstract List getConfig(String linkname);
	
	public String URLtoLinkName(String url){
		// An empty url fails here with StringIndexOutOfBoundsException, and a null url with
		// NullPointerException.
		if(url.charAt(0)!='/'){
			url = "/" + url;
		}

		int isparam = url.indexOf("?");
		if(isparam > -1){
			url = url.substring(0,isparam);
		}

		// Example: app/x/list.do?a=1 has become /app/x/list.do, so dir is /app/x/ and name is
		// list.do.
		int last = url.lastIndexOf('/');
		last++;

		String dir = url.substring(0,last);
		String name = url.substring(last);
		
		boolean islike = ('*'==url.charAt(url.length()-1));

		String page = (String)linknamemap.get(dir);
		String likepage = (String)linknamemap.get(dir + "*");

		if(page == null && likepage == null){
			if(autoflash){
				loadLinkName();
			}
			
			// 重新从缓存中获取
			page = (String)linknamemap.get(dir);
			likepage = (String)linknamemap.get(dir + "*");
		}
		
		String linkname = dir;
		
		// Exact match: the slashes around name stop list.do from matching inside xlist.do.
		if(page != null && page.indexOf("/" + name + "/") > -1){
			return linkname + name;
		}else
		if(likepage != null){
			String[] pages = likepage.split("/");

			for(int i=1;i<pages.length;i++){
				if(name.startsWith(pages[i].substring(0, pages[i].length()-1))){
					return linkname + pages[i];
				}
			}
		}
		
		return null;
	}
	
	private synchronized void loadLinkName(){

		final long start = System.currentTimeMillis();		
		
		JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();

		// Filled separately and assigned only at the end, so readers never see a half-built map.
		final Map linkname = new org.apache.commons.collections.map.CaseInsensitiveMap();

		// INSTR with -1 finds the last slash, so dir keeps the trailing slash and name is the
		// rest. Ordering by name length descending puts longer wildcard prefixes first within each
		// directory.
		dao.query("select distinct linkname, substr(linkname,0,INSTR(linkname,'/',-1,1) ) as dir, substr(linkname,INSTR(linkname,'/',-1,1)+1 ) as name,decode(substr(linkname,length(linkname),1),'*',1,0) as islike from " + getUiTable() + " t order by dir,length(name) desc", new RowMapper() {
			// 按目录归集页面名,形如 /a/b/c/ ;以*结尾的通配页面放在 目录+"*" 下
			public Object mapRow(ResultSet rs,int i) throws SQLException {

				int islike = rs.getInt("ISLIKE");
				String linkdir = rs.getString("DIR");
				String name = rs.getString("NAME");

				if(islike == 1){
					linkdir = linkdir + "*";
				}
				
				String v = (String)linkname.get(linkdir);

				if(v == null){
					linkname.put(linkdir, "/" + name + "/");
				}else{
					linkname.put(linkdir, v + name + "/");
				}

				return null;
			}
		});

		linknamemap = linkname;
		
		logger.debug("create LinkName Map use  " + (System.currentTimeMillis()-start) + "ms");
	}

	/**
	 * Rewrites the type entry of each map in place and returns the same list.
	 */
	public List convertType(List configs){
		Map m = null;
		for(int i=0;i<configs.size();i++){
			m = (Map)configs.get(i);
			
			m.put("type", convertType((String)m.get("type")));
		}
		
		return configs;
	}

	/**
	 * Case-insensitive: t becomes input, d becomes date, di becomes dateregion, inputtips becomes
	 * select, and null becomes input. Any other code is returned unchanged.
	 */
	public String convertType(String t){
		if("t".equalsIgnoreCase(t)){
			return "input";
		}else if("d".equalsIgnoreCase(t)){
			return "date";
		}else if("di".equalsIgnoreCase(t)){
			return "dateregion";
		}else if("inputtips".equalsIgnoreCase(t)){
			return "select";
		}else if(t==null){ // 默认类型为input
			return "input";
		}
		
		return t;
	}
	
	/**
	 * 配置表名,子类可覆盖
	 */
	protected String getUiTable() {
		return "t_uiconfig";
	}
	
	protected String getUiConditionTable(){
		return "t_uiconditionlistset";
	}
	
	protected String getUiDefaultValueTable(){
		return "t_uidefaultcondition";
	}
}

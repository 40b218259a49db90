/*
 * Keeps portal page settings read from the database in a shared cache, keyed first by DataSource,
 * then by the URL column, then by the identifier column, holding Page objects. The first lookup or
 * add for a data source loads every row for it. A lookup that misses a URL reloads only that URL's
 * rows. Every change to the nested maps happens while holding loadLock. A separate in-memory map
 * links URLs to PageFilter objects.
 */
package com.zenmelin.framework.portal.server;

import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class PageManager {
	
	/**
	 * The value under this key is a Map from DataSource to that source's map of URL to (identifier
	 * to Page).
	 */
	private static final String CACHE_KEY = "PortalPageConfig";
	
	private static final String CACHE_FILTERURL_KEY = "PortalPageFilterURLConfig";
	
	/**
	 * Java monitors are reentrant, so getPageConfig can hold this lock and still call
	 * updatePageConfig and then loadPageConfig, which lock it again.
	 */
	private static Object loadLock = new Object();
	
	private static Cache cache = null;
	
	private static Logger logger = Logger.getLogger(PageManager.class);

	/* 页面过滤器配置
	 * 页面URL与页面过滤器对应
	 */
	private static Map PORTAL_PAGEFILTER_CONFIG = new HashMap();

	//采用单例模式使用
	private static PageManager pm = null;

	private PageManager() {
		// The cache field is static, so it is fetched only by the first instance created.
		if (cache == null)
			cache = CacheManager.getCache();
	}

	public static PageManager getInstance() {
		if (pm == null)
			pm = new PageManager();

		return pm;
	}

	public void setPageFilter(PageFilter filter) {
		// A later filter with the same URL replaces the earlier one.
		PORTAL_PAGEFILTER_CONFIG.put(filter.getUrl(), filter);
	}

	protected PageFilter getPageFilter(String url) {
		return (PageFilter) this.PORTAL_PAGEFILTER_CONFIG.get(url);
	}

	/**
	 * 获取页面配置文件内容
	 * 
	 * @param dataSource
	 */
	private void loadPageConfig(DataSource dataSource) {

		long start = System.currentTimeMillis();
		synchronized (loadLock) {

			// A fresh map is built and then stored for this data source at the end, so pages added
			// for it through addPageConfig are dropped.
			final Map pagemap = new HashMap();

			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport
					.instanceDao(dataSource);
			
			// The (+) is Oracle outer-join syntax, so consoles without a template still load, with
			// null template columns. When rows share a URL and identifier, the row sorted last
			// overwrites the others. For example, with ids 5 and 9, the Page from id 9 is kept.
			List l = dao.query("select * from t_portalsysconsole t1,t_portalsysconsoleconfig t2,t_portalsystemplate t3 "+
				"where t1.id=t2.consoleid and t1.template=t3.id(+) order by t1.id,identifier",
				new RowMapper() {

					Map map = null;

					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Page p = new Page();

						p.setID(rs.getString("ID"));

						p.setIdentifier(rs.getString("IDENTIFIER"));

						p.setTemplate(rs.getString("TEMPLATE"));

						p.setTemplateConfig(rs.getString("CONFIG"));

						p.setFuncShow(rs.getString("FUNC_SHOW"));

						p.setPage(rs.getString("PAGE"));

						p.setUrl(rs.getString("URL"));
						
						// getString throws SQLException when the column is absent from the result.
						// The catch lets loading go on with that field unset.
						try {	
							p.setTemplateserver(rs.getString("TEMPLATESERVER"));
						} catch(Exception ignore) {
							logger.debug("框架表t_portalsystemplate缺少TEMPLATESERVER字段，需要升级到框架0.0.1.8 版本");
						}
						
						try {
							// If a later column is missing, the setters called before it have
							// already stored their values.
							p.setCssLib(rs.getString("csslib"));
							p.setJsLib(rs.getString("jslib"));
							p.setObjLib(rs.getString("objlib"));
						} catch(Exception e) {
							logger.debug("没有加载的js等");
						}
						
						try {
							p.setVersion(rs.getString("VERSION"));							
							p.setSupTemplate(rs.getString("SUPTEMPLATE"));
						} catch(Exception ignore) {
							logger.debug("框架表t_portalsystemplate缺少version字段，需要升级到框架2.0.0.0 版本");
						}
						
						// Groups pages by URL, then stores each under its identifier. A null
						// identifier becomes the null key.
						map = (Map) pagemap.get(p.getUrl());
						if (map == null) {
							map = new HashMap();
							pagemap.put(p.getUrl(), map);
						}
						map.put(p.getIdentifier(), p);
						map = null;
						return p;
					}

				}

			);

			// Creates the outer per-source map on the first load.
			if (cache.getFromCache(CACHE_KEY) == null)
				cache.putInCache(CACHE_KEY, new HashMap());

			Map map = (Map) cache.getFromCache(CACHE_KEY);
			map.put(dataSource, pagemap);

			logger.debug(new StringBuffer().append("读取操作台配置信息").append(
					l.size()).append(" 耗时[").append(
					System.currentTimeMillis() - start).append("ms]")
					.toString());
		}
	}
	
	/**
	 * 获取页面配置文件内容
	 * 
	 * @param url
	 * @param dataSource
	 */
	private void loadPageConfig(final String url, DataSource dataSource) {

		long start = System.currentTimeMillis();
		synchronized (loadLock) {
			
			// Assumes a full load already created the outer map. The existing map for this source
			// is reused, so other URLs' pages stay.
			Map p = (Map)cache.getFromCache(CACHE_KEY);
			if(p.get(dataSource) == null) {
				p.put(dataSource,new HashMap());
			}
			final Map pagemap = (Map)p.get(dataSource);
			

			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport
					.instanceDao(dataSource);
			// Only rows whose URL matches are appended into the existing map for the source.
			List l = dao.query("select * from t_portalsysconsole t1,t_portalsysconsoleconfig t2,t_portalsystemplate t3 "+
					"where t1.id=t2.consoleid and t1.template=t3.id(+) "+ // 这里要外关联去取模板表
					"and t1.url=? order by t1.id,identifier",url,new RowMapper() {

						Map map = null;

						public Object mapRow(ResultSet rs, int rowNum)
								throws SQLException {
							Page p = new Page();

							p.setID(rs.getString("ID"));
							
							p.setIdentifier(rs.getString("IDENTIFIER"));

							p.setTemplate(rs.getString("TEMPLATE"));

							p.setTemplateConfig(rs.getString("CONFIG"));

							p.setFuncShow(rs.getString("FUNC_SHOW"));

							p.setPage(rs.getString("PAGE"));

							p.setUrl(rs.getString("URL"));
							
							try {	
								p.setTemplateserver(rs.getString("TEMPLATESERVER"));
							} catch(Exception ignore) {
								logger.debug("框架表t_portalsystemplate缺少TEMPLATESERVER字段，需要升级到框架0.0.1.8 版本");
							}
							
							try {
								p.setCssLib(rs.getString("csslib"));
								p.setJsLib(rs.getString("jslib"));
								p.setObjLib(rs.getString("objlib"));
							} catch(Exception e) {
								logger.debug("没有加载的js等");
							}
							
							try {
								p.setVersion(rs.getString("VERSION"));
								p.setSupTemplate(rs.getString("SUPTEMPLATE"));
							} catch(Exception ignore) {
								logger.debug("框架表t_portalsystemplate缺少version字段，需要升级到框架2.0.0.0 版本");
							}
							
							map = (Map) pagemap.get(p.getUrl());
							if (map == null) {
								map = new HashMap();
								pagemap.put(p.getUrl(), map);
							}
							map.put(p.getIdentifier(), p);
							map = null;
							return p;
						}
	
					}
	
				);

			cache.putInCache(CACHE_KEY, p);

			logger.debug(new StringBuffer().append("读取操作台配置信息").append(
					l.size()).append(" 耗时[").append(
					System.currentTimeMillis() - start).append("ms]")
					.toString());
		}
	}

	/**
	 * 根据ID获取
	 * @param pageid
	 * @return
	 */
	public Page getPageConfig(String pageid,String identifier,DataSource ds) {
		//1.先试从缓存读取，如果读取失败，进入2
		Map mds = (Map)cache.getFromCache(CACHE_KEY);
		
		// The first access for a data source loads all of its pages.
		if(mds==null||mds.get(ds)==null) {
			this.loadPageConfig(ds);
			mds = (Map)cache.getFromCache(CACHE_KEY);
		}
		
		if(null==pageid)
			return null;
		
		synchronized (loadLock) {
		Map m = (Map)mds.get(ds);

		// The keys of m come from the URL column, so pageid is matched against URL values.
		Map idMap = (Map)m.get(pageid);
		
		//2.如果cache在不存在，则直接读取数据
		if(idMap==null) {
			// On a miss only this URL is reloaded. If the database still has no rows for it, null
			// is returned.
			this.updatePageConfig(pageid,ds);
			idMap = (Map)m.get(pageid);
			
			if(idMap==null)
				return null;
		}
		
		// Falls back to the page stored under the null key. For example, if identifier "edit" is
		// absent but a row for that URL has a null IDENTIFIER, that row's Page is returned.
		Page p = (Page)idMap.get(identifier);
		if(p==null)
			return (Page)idMap.get(null);
		else
			return p;
		}
	}
	
	public void updatePageConfig(String pageid,DataSource ds) {
		//先删除再更新
		Map mds = (Map)cache.getFromCache(CACHE_KEY);
		
		// Expects this data source to be loaded already, as getPageConfig and addPageConfig make
		// sure.
		Map m = (Map)mds.get(ds);
		
		synchronized (loadLock) {
		// Removing first means rows deleted from the database disappear once the URL is reloaded.
		m.remove(pageid);
		this.loadPageConfig(pageid,ds);
		}
	}
	
	public void addPageConfig(String pageid,String identifier,Page page,DataSource ds) {
		Map mds = (Map)cache.getFromCache(CACHE_KEY);
		
		if(mds==null||mds.get(ds)==null) {
			this.loadPageConfig(ds);
			mds = (Map)cache.getFromCache(CACHE_KEY);
		}
		
		if(null==pageid)
			return;
		synchronized (loadLock) {
		Map m = (Map)mds.get(ds);
		Map idMap = (Map)m.get(pageid);
		
		if(idMap==null) {
			idMap = new HashMap();
			m.put(pageid, idMap);
		}
		// The put returns the page it replaced, or null if there was none, and that value is
		// logged.
		Page oldPage = (Page)idMap.put(page.getIdentifier(), page);
		logger.debug(new StringBuffer().append("页面配置被更新\n").append(oldPage).append(" >> ").append(page).toString());
		}
	}
	
}

/*
 * Caches the rows of t_portalsysglobalconfig per DataSource and answers key lookups from that
 * cache. A lookup that finds no entry for its DataSource first loads the table under one
 * class-wide lock. The rows go into a synchronized map stored in the shared cache under a single
 * key, keyed by DataSource, with null standing for the default one.
 */
package com.zenmelin.managerconsole.defglobalconfig;

import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class GlobalConfig{

	private static Object loadLock = new Object();
	private static String CACHE_KEY = "DEFGLOBALCONFIG";
	private static Cache cache = CacheManager.getCache();
	private static Logger logger = Logger.getLogger(GlobalConfig.class);

	/**
	 * 加载指定数据源的全局配置并放入缓存
	 * @param ds 数据源
	 */
	private static void loadDefaultConfig(DataSource ds){
		synchronized(loadLock){
			final Map serMap = new HashMap();
			String sql = "select * from t_portalsysglobalconfig";
			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
			try{
				dao.query(sql, new RowMapper(){
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						// Keys are lowercased here and again at lookup, so lookups ignore case; of
						// rows whose keys differ only in case, the last one read wins. Rows are
						// collected as a side effect, and the mapper's return value is discarded.
						serMap.put(rs.getString("config").toLowerCase(), rs.getString("value"));
						return null;
					}
				});
			}catch (Exception e){
				logger.error("数据源中 t_portalsysglobalconfig 不存在",e);	
				// Nothing is cached before this return, so a failed load is retried on the next
				// lookup.
				return;
			}
			// The outer map is created once and then reused, so loads for different data sources
			// add entries side by side.
			if(cache.getFromCache(CACHE_KEY)==null)
				cache.putInCache(CACHE_KEY, Collections.synchronizedMap(new HashMap()));
			Map map = (Map)cache.getFromCache(CACHE_KEY);
			map.put(ds, serMap);
		}
	}
	
	/**
	 * 通过默认数据源ds和key值得到对应配置的值
	 * @param key 配置关键字
	 * @return 返回的值
	 */
	public static String getDefaultConfig(String key,DataSource ds){
		Map m = (Map) cache.getFromCache(CACHE_KEY);
		if(m==null||m.get(ds)==null){
			// The load runs before the null-key check, so even getDefaultConfig(null, ds) fills
			// the cache.
			loadDefaultConfig(ds);
			m= (Map) cache.getFromCache(CACHE_KEY);
		}
		if(null==key)return null;
		Map map = m==null?null:(Map)m.get(ds);
		if(map!=null&&map.get(key.toLowerCase())!=null){
			return map.get(key.toLowerCase()).toString();
		}
		return null;
	}

	/**
	 * 通过默认数据源的key值得到对应配置的值
	 * @param key 配置关键字
	 * @return 返回的值
	 */
	public static String getDefaultConfig(String key){
		Map m = (Map) cache.getFromCache(CACHE_KEY);
		// HashMap accepts a null key, so the default data source's settings live under null in the
		// same outer map.
		if(m==null||m.get(null)==null){
			loadDefaultConfig(null);
			m= (Map) cache.getFromCache(CACHE_KEY);
		}
		if(null==key)return null;
		Map map = m==null?null:(Map)m.get(null);
		if(map!=null&&map.get(key.toLowerCase())!=null){
			return map.get(key.toLowerCase()).toString();
		}
		return null;
	}

}

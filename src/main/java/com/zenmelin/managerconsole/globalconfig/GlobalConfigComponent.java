/*
 * Serves global configuration values from a shared cache and fills that cache from the
 * t_portalsysglobalconfig table when needed. getConfig reads the cached map. When the map or the
 * requested key is missing, it calls load, which rebuilds the whole map under loadLock and
 * replaces the cache entry. The portal component itself returns no data.
 */
package com.zenmelin.managerconsole.globalconfig;

import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class GlobalConfigComponent extends AbstractComponentService {

	private static final String CACHE_KEY = "framework_globalconfig";
	private static Object loadLock = new Object();
	private static Cache cache = CacheManager.getCache();
	private static Logger logger = Logger.getLogger(GlobalConfigComponent.class);

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null; //不需要数据
	}

	private static void load() {
		long time  = System.currentTimeMillis();
		synchronized (loadLock) {
			final Map cacheMap = new HashMap();
			//查询数据库中数据
			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao() ;
			List list = dao.query("select * from t_portalsysglobalconfig", new RowMapper(){
				public Object mapRow(ResultSet rs, int i) throws SQLException {
					// The row mapper fills cacheMap as a side effect and returns null, so list
					// holds only nulls, but its size still counts the rows for the log line. If
					// two rows share a config name, the later row overwrites the earlier one.
					cacheMap.put(rs.getString("config"), rs.getString("value"));
					return null;
				}
			});
			//放到缓存中
			cache.putInCache(CACHE_KEY, cacheMap);
			logger.debug("读取配置信息"+list.size()+" 耗时["+(System.currentTimeMillis()-time)+"ms]");
		}
	}

	public static String getConfig(String key){
		Map map = (Map)cache.getFromCache(CACHE_KEY);
		// A miss on a single key reloads the whole table. Looking up a key that is absent from the
		// table therefore queries the database on every call.
		if (map==null || map.get(key)==null) load();
		// The map is read again because load put a new map object into the cache rather than
		// changing the one read above.
		map = (Map)cache.getFromCache(CACHE_KEY);
		return (String)map.get(key);
	}
}

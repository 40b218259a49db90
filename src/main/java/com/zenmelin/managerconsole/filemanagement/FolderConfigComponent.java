/*
 * Supplies the folder tree from t_portalconfolder as a list of node maps. Both methods look in a
 * static cache under key portalsysfolder first, and that cache is shared by all instances. load
 * reads every folder row when the cache holds no list. loadByHref finds a folder in that list by
 * its link.
 */
package com.zenmelin.managerconsole.filemanagement;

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

import lombok.SneakyThrows;

import org.springframework.jdbc.core.RowMapper;

public class FolderConfigComponent extends AbstractComponentService {
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	// 缓存的key
	private static final String CACHE_KEY = "portalsysfolder";
	// 缓存
	private static Cache cache = CacheManager.getCache();

	@SneakyThrows
	@SuppressWarnings("unchecked")
	public List load() {
		List l = (List) cache.getFromCache(CACHE_KEY);
		if (l != null)
			return l;
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		l = dao.query("select * from t_portalconfolder", new RowMapper() {
			// 以map方式返回所有信息
			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				Map m = new HashMap();
				m.put("itemid", rs.getString("id")); // id
				m.put("sid", rs.getString("sid")); // 父节点
				m.put("name", rs.getString("name")); // 名称
				m.put("href", rs.getString("href")); // 链接地址
				// Every node is marked non-leaf. level is showlevel plus one, so showlevel 0
				// becomes level 1.
				m.put("isleaf", new Integer(0)); // 是否是末级节点
				m.put("level", new Integer(rs.getInt("showlevel") + 1)); // 显示级别
				m.put("product", rs.getString("product")); // 产品标识
				return m;
			}
		});
		return l;
	}

	@SuppressWarnings("unchecked")
	public Map loadByHref(String href) {
		List l = (List) cache.getFromCache(CACHE_KEY);
		if (l == null)
			l = load();
		int size = l.size();
		// A linear scan returns the first folder whose href equals the argument, or null when none
		// matches.
		for (int i = 0; i < size; i++) {
			if (href.equals(((Map) l.get(i)).get("href")))
				return (Map) l.get(i);
		}
		return null;
	}
}

/*
 * Turns a program GUID into its isbncode using mdl_ele_datalog PROGRAM rows, returning the first
 * parameter unchanged when no mapping exists. The GUID table is loaded once and cached under its
 * own key.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.AbstractFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class QueryProgramisbnFunction extends AbstractFunction {

	private static Cache cache;

	static {
		CacheManager cm = (CacheManager) MBeanLoader
				.getMBean(CacheManager.class);
		cache = CacheManager.getCache();
	}

	public Object call() throws RuntimeException {
		// Exactly two parameters are required.
		if (_params.length != 2) {
			throw new RuntimeException("参数个数错误，需要2个参数");
		}
		String guid = this.getParam(2);
		Map programMatch = new HashMap();
		// Null, "", "null" and "NULL" skip loading, leaving an empty map so the first parameter is
		// returned; other casings such as "Null" are looked up.
		if (!(guid == null || guid.equals("") || guid.equals("null")
				|| guid.equals("NULL"))) {
			String key = "QueryProgramIsbnByGuidCache_guid";
			programMatch = (Map) cache.getFromCache(key, 3600);

			if (programMatch == null) {
				// 缓存默认时间1小时
				programMatch = this.loadProgramByGuidCache();
				cache.putInCache(key, programMatch);
			}
		}
		// Example: ("A01","123") looks up FZXM123 and returns its isbncode if found, otherwise
		// "A01".
		if (programMatch.get("FZXM" + guid) != null) {
			return programMatch.get("FZXM" + guid);
		}

		return getParam(1);
	}

	/**
	 * Keys compare without regard to case; a repeated GUID keeps the last row's isbncode.
	 */
	private Map loadProgramByGuidCache() {
		Map map = new CaseInsensitiveMap();
		Map m = null;
		String sqlProgram = "select guid,isbncode from mdl_ele_datalog where elementcode='PROGRAM'";
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		List l = dao.queryForList(sqlProgram);
		for (int i = 0; i < l.size(); i++) {
			m = (Map) l.get(i);
			map.put(m.get("guid"), m.get("isbncode"));
		}
		return map;
	}

	public String getDefine() {
		return "String queryprogramisbn(String,String)";
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return "queryprogramisbn";
	}
}

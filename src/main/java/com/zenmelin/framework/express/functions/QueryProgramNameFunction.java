/*
 * Returns the name of a program looked up by its isbncode, from mdl_ele_datalog PROGRAM rows. The
 * isbncode-to-name table is loaded on demand when the cache entry is missing or empty.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.AbstractFunction;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class QueryProgramNameFunction extends AbstractFunction {

	private static Cache cache;

	private static final String CACHE_KEY_ISBN = "QueryProgramNameisbncode";

	public Object call() throws RuntimeException {
		// 1.传入编码code
		String code = getParam(1);
		// A null code throws; the message then contains the text "null".
		if (code == null) {
			throw new RuntimeException("编码验证：基础数据ISBN" + code + "]不能转换");
		}

		// An empty cached table counts as missing, so the query runs again.
		Map newMap = (Map) cache.getFromCache(CACHE_KEY_ISBN);
		if(newMap ==null || newMap.size() < 1) {
			// 2、缓存为空时从数据库加载项目名称
			String commonSql = "select isbncode,name from mdl_ele_datalog where elementcode='PROGRAM'";
			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
			List compareList = dao.queryForList(commonSql);
			// If the query returns no rows nothing is cached, so each later call queries again.
			if (compareList != null && compareList.size() > 0) {
				Map valueMap = new CaseInsensitiveMap();
				for (int i = 0; i < compareList.size(); i++) {
					Map temmap = (Map) compareList.get(i);
					// Row columns are read with upper-case keys; rows with a null isbncode are
					// skipped.
					String isbncode = (String) temmap.get("isbncode".toUpperCase());
					String name = (String) temmap.get("name".toUpperCase());
					if(isbncode != null)
						valueMap.put(isbncode, name);
				}
				cache.putInCache(CACHE_KEY_ISBN, valueMap);
			}
		}
		// The result is read back from the cache, not from the freshly built table.
		newMap = (Map) cache.getFromCache(CACHE_KEY_ISBN);
		if (newMap != null && newMap.size() > 0) {
			String str = (String) newMap.get(code);
			// An empty name is treated as not found and yields null.
			if (str != null && str.length() > 0)
				return str;
		}
		return null;
	}


	public String getDefine() {
		return "String queryprogramname(String,String)";
	}

	public String getDescription() {
		return "getDescription";
	}

	public String getName() {
		return "queryprogramname";
	}

	public static void main(String[] args) {
	}

	static {
		CacheManager cm = (CacheManager) MBeanLoader
				.getMBean(CacheManager.class);
		cache = CacheManager.getCache();
	}
}

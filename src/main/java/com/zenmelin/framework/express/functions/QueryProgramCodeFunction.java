/*
 * Maps a program's standard code, or else its GUID, to the program code held in mdl_ele_datalog
 * rows whose elementcode is PROGRAM. Two tables, standard code to code and GUID to code, are each
 * built by one query on first need and kept in the static cache under fixed key strings, the same
 * strings QueryProgramForIfmisFunction uses. call() picks the table from its parameters, and falls
 * back to a strict lookup that throws on an unknown code when reading the second parameter throws.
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

/**
 *此方法主要提供字段值到另一个系统数据代码的映射和转换
 */
public class QueryProgramCodeFunction extends AbstractFunction {

	private static Cache cache;

	private static final String CACHE_KEY_ISBN = "QueryProgramCodeByIsbnCache_isbncode";

	private static final String CACHE_KEY_GUID = "QueryProgramCodeByGuidCache_guid";

	public Object call() throws RuntimeException {
		Map programIsbnMap = new HashMap();
		Map programGuidMap = new HashMap();

		String isbncode = getParam(1);
		String guid = null;
		try {
			// The GUID is searched with the FZXM prefix, so "123" becomes "FZXM123"; a null
			// parameter becomes "FZXMnull" through string concatenation.
			guid = "FZXM" + getParam(2);
		} catch (Exception e) {
			// Without a readable second parameter the call becomes a one-argument lookup that
			// throws, instead of returning null, for an unknown code.
			return this.queryProgramCodeByISBN(isbncode);
		}
		programIsbnMap = (Map) cache.getFromCache(CACHE_KEY_ISBN, 60);

		// A null code or the text "null" in any case selects the GUID-only path; an empty string
		// does not and is looked up as given.
		if (isbncode == null || isbncode.equalsIgnoreCase("null")) {
			// 此处读取缓存
			programGuidMap = (Map) cache.getFromCache(CACHE_KEY_GUID, 3600);

			if (programGuidMap == null) {
				programGuidMap = this.loadProgramByGuidCache();
				cache.putInCache(CACHE_KEY_GUID, programGuidMap);
			}
			if (programGuidMap.get(guid) != null) {
				return programGuidMap.get(guid);
			} else {
				return null;
			}
		} else {
			if (programIsbnMap == null) {
				programIsbnMap = this.loadProgramByIsbnCache();
				cache.putInCache(CACHE_KEY_ISBN, programIsbnMap);
			}

			// Lookup order is standard code first, then GUID. For ("A01","123"), if A01 has no
			// entry, the code stored for FZXM123 is returned when present, otherwise null.
			if (programIsbnMap.get(isbncode) == null) {
				programGuidMap = (Map) cache
						.getFromCache(CACHE_KEY_GUID, 60 * 60);
				if (programGuidMap == null) {
					programGuidMap = this.loadProgramByGuidCache();
					cache.putInCache(CACHE_KEY_GUID, programGuidMap);
				}
				if (programGuidMap.get(guid) != null) {
					return programGuidMap.get(guid);
				}
			}
			return programIsbnMap.get(isbncode);
		}
	}

	private Object queryProgramCodeByISBN(String isbncode)
			throws RuntimeException {
		Map programIsbnMap = new HashMap();
		programIsbnMap = (Map) cache.getFromCache(CACHE_KEY_ISBN, 60);

		// A blank or "null" code returns null before any table is loaded.
		if (isbncode == null || isbncode.trim().equals("")
				|| isbncode.trim().equalsIgnoreCase("null")) {
			return null;
		} else {
			if (programIsbnMap == null) {
				programIsbnMap = this.loadProgramByIsbnCache();
				cache.putInCache(CACHE_KEY_ISBN, programIsbnMap);
			}

			if (programIsbnMap.get(isbncode) == null) {
				throw new RuntimeException("找不到项目标准码" + isbncode + " 对应的项目编码！");
			} else {
				return programIsbnMap.get(isbncode);
			}
		}
	}

	/**
	 * Keys compare without regard to case; a GUID repeated across rows keeps the code of the last
	 * row read.
	 */
	private Map loadProgramByGuidCache() {
		Map map = new CaseInsensitiveMap();
		Map m = null;
		String sqlProgram = "select guid,code from mdl_ele_datalog where elementcode='PROGRAM'";
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		List l = dao.queryForList(sqlProgram);
		for (int i = 0; i < l.size(); i++) {
			m = (Map) l.get(i);
			map.put(m.get("guid"), m.get("code"));
		}
		return map;
	}

	/**
	 * Rows sharing an isbncode, including a null one, collapse to the code of the last row read.
	 */
	private Map loadProgramByIsbnCache() {
		Map map = new CaseInsensitiveMap();
		Map m = null;
		String sqlProgram = "select isbncode,code from mdl_ele_datalog where elementcode='PROGRAM'";
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		List l = dao.queryForList(sqlProgram);
		for (int i = 0; i < l.size(); i++) {
			m = (Map) l.get(i);
			map.put(m.get("isbncode"), m.get("code"));
		}
		return map;
	}

	public String getDefine() {
		return "String queryprogramcode(String,String)";
	}

	public String getDescription() {
		return "根据项目编码或项目唯一码查询项目编码的方法\n"
				+ "\tprofieldcode 项目属性编码\n"
				+ "\tprocode 项目属性的值 queryprogramid(profieldcode,profieldvalue)";
	}

	public String getName() {
		return "queryprogramcode";
	}

	public static void main(String[] args) {
	}

	static {
		// Runs once at class load, so all instances share this cache reference.
		CacheManager cm = (CacheManager) MBeanLoader
				.getMBean(CacheManager.class);
		cache = CacheManager.getCache();
	}
}

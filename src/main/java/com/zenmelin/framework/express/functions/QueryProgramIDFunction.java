/*
 * Looks up a program code by the value of any chosen attribute column of mdl_ele_datalog PROGRAM
 * rows. The first parameter names the column, the second gives the value. For each column a
 * value-to-code table is loaded once and cached under a key built from the upper-cased column
 * name, so "isbncode" and "ISBNCODE" share one entry.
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

/**
 * <p>
 * Description: 根据项目属性编码及属性值查询项目编码的方法
 * </p>
 */
public class QueryProgramIDFunction extends AbstractFunction {

	private static Cache cache;

	static {
		CacheManager cm = (CacheManager) MBeanLoader
				.getMBean(CacheManager.class);
		cache = CacheManager.getCache();
	}

	public Object call() throws RuntimeException {
		// Exactly two parameters are required; any other count throws.
		if (_params.length != 2) {
			throw new RuntimeException("参数个数错误，需要2个参数");
		}
		Map programMatch = null;

		String procode = (getParam(1));
		// A null or all-blank column name throws; otherwise the name is used untrimmed.
		if (procode == null
				|| (procode != null && procode.trim().length() == 0)) {
			throw new RuntimeException("项目属性编码不能为空");
		} else {
			String key = "PROGRAMFieldCache_" + procode.toUpperCase();
			programMatch = (Map) cache.getFromCache(key, 60);

			if (programMatch == null) {
				programMatch = this.loadProgramCache(procode);
				cache.putInCache(key, programMatch);
			}

			if (programMatch == null) {
				return null;
			} else {
				// Returns null when the value has no entry in the table.
				return programMatch.get(getParam(2));
			}

		}
	}

	/**
	 * The column name is joined into the SQL text, so it must match the identifier pattern:
	 * "isbncode" passes, "1abc" or "a.b" throws. Rows are keyed by that column's value,
	 * case-insensitively, and later duplicates win.
	 */
	private Map loadProgramCache(String Fields) {
		// 属性编码作为列名拼入SQL，只允许合法的标识符
		if (!Fields.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new RuntimeException("项目属性编码不合法：" + Fields);
		}
		Map map = new CaseInsensitiveMap();
		Map m = null;
		String sqlProgram = "select code,"
				+ Fields
				+ " from mdl_ele_datalog where "
				+ "elementcode='PROGRAM'";
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		List l = dao.queryForList(sqlProgram);
		for (int i = 0; i < l.size(); i++) {
			m = (Map) l.get(i);
			map.put(m.get(Fields), m.get("code"));
		}
		return map;
	}

	public String getDefine() {
		return "String queryprogramid(String,String)";
	}

	public String getDescription() {
		return "根据项目编码或项目唯一码查询项目编码的方法\n"
				+ "\tprofieldcode 项目属性编码\n"
				+ "\tprocode 项目属性的值 queryprogramid(profieldcode,profieldvalue)";
	}

	public String getName() {
		return "queryprogramid";
	}

	public static void main(String[] args) {
	}
}

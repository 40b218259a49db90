package gov.calridor.fasp.ifmis.struts.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * 合并两段where条件。baseWhere为以" and "开头的条件串（可为空）；where为一个不带"and"的条件，
	 * 为空时返回baseWhere，否则以" and "接在其后。
	 * 例如 MergeWhere(" and t.govid = 0", "t.ELEMENTVALUE ='1'") 得 " and t.govid = 0 and t.ELEMENTVALUE ='1'"。
	 */
	public static String MergeWhere(String baseWhere, String where) {
		if (baseWhere == null) {
			baseWhere = "";
		}
		if (where == null || where.trim().length() == 0) {
			return baseWhere;
		}
		return new StringBuffer().append(baseWhere).append(" and ").append(where).toString();
	}
}

/*
 * The login is read from the Acegi SecurityContextHolder of the current thread, so the prefix
 * depends on the thread that builds the statement.
 */
package gov.calridor.framework.util;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContextHolder;

/**
 * SQL语句处理工具
 */
public class SQLParser {

	/**
	 * 在SQL前加上注释“/*用户名*&#47; ”，标明执行语句的登录用户，便于在数据库端跟踪语句来源。
	 * 当前线程没有登录用户时原样返回。
	 */
	public static String appendUserPrefix(String sql) {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth == null || auth.getName() == null) {
			return sql;
		}
		// 用户名中的“*/”会提前结束注释，拆开
		String user = auth.getName().replaceAll("\\*/", "* /");
		return new StringBuffer().append("/*").append(user).append("*/ ").append(sql).toString();
	}
}

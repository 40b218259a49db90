/*
 * Builds where text by appending one parenthesised term per SQLDTO, in iteration order.
 */
package gov.calridor.framework.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * SQL语句拼装工具
 */
public class SQLUtil {

	/**
	 * 把SQLDTO条件集合拼成where条件，每个条件写成“(列 比较符 '值') and ”，
	 * 结果以“and ”结尾，由调用方去掉（见AppUtil.createSQLDTOWhere）。
	 * 值中的单引号双写；值为null时写成“(列 is null)”。集合为空时返回空串。
	 */
	public static String Collction2SQL(Collection sqlDTOs) {
		StringBuffer sql = new StringBuffer();
		// A null collection fails here with NullPointerException; only an empty one yields the
		// empty string.
		Iterator it = sqlDTOs.iterator();
		while (it.hasNext()) {
			SQLDTO dto = (SQLDTO) it.next();
			sql.append("(").append(dto.getItem());
			if (dto.getValue() == null) {
				sql.append(" is null");
			} else {
				String operator = dto.getOperator();
				if (operator == null || operator.trim().length() == 0) {
					operator = "=";
				}
				// E.g. item name, a blank operator and value O'Neil give (name = 'O''Neil') and
				// followed by a space; the item and the trimmed operator go in as written.
				sql.append(" ").append(operator.trim()).append(" '")
						.append(dto.getValue().replaceAll("'", "''")).append("'");
			}
			sql.append(") and ");
		}
		return sql.toString();
	}
}

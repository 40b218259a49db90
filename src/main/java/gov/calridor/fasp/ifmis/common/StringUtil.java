/*
 * Static string helpers with no instances. subtract filters one array by another
 * case-insensitively, and indexOf tests membership in a comma-separated list.
 */
package gov.calridor.fasp.ifmis.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * 从数组source中去掉数组minus中的元素（比较时不区分大小写），其余元素保持原顺序。
	 * 例如 {"billid","name","amt"} 减去 {"BILLID"} 得 {"name","amt"}。
	 */
	public static String[] subtract(String[] source, String[] minus) {
		if (source == null) {
			return null;
		}
		List result = new ArrayList();
		for (int i = 0; i < source.length; i++) {
			boolean found = false;
			for (int j = 0; minus != null && j < minus.length; j++) {
				// A null element of source never matches, so it is kept in the result. A null
				// minus removes nothing.
				if (source[i] != null && source[i].equalsIgnoreCase(minus[j])) {
					found = true;
					break;
				}
			}
			if (!found) {
				result.add(source[i]);
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * 判断逗号分隔的串list中是否有一项（去掉首尾空格后）等于value。
	 * 例如 list为"001, 002"时，value为"002"返回true，value为"00"返回false。
	 */
	public static boolean indexOf(String list, String value) {
		if (list == null || value == null) {
			return false;
		}
		// Each item and value are trimmed before an exact, case-sensitive comparison. For example
		// "001, 002" splits into "001" and " 002", which trims to "002".
		String[] items = list.split(",");
		for (int i = 0; i < items.length; i++) {
			if (items[i].trim().equals(value.trim())) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Two checks that differ on whitespace: a string of spaces passes isNotEmpty, yet isEmptyTrim also
 * counts it as empty.
 */
package gov.calridor.framework.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 非null且长度大于0
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * null或去掉首尾空白后为空
	 */
	public static boolean isEmptyTrim(String str) {
		return str == null || str.trim().length() == 0;
	}
}

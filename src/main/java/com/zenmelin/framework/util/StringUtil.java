package com.zenmelin.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class StringUtil {

	/**
	 * A random UUID as 32 hex digits, used as a row key.
	 */
	public static String createUUID() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * The current date in the given SimpleDateFormat pattern, e.g. "yyyy/MM" gives "2010/05".
	 */
	public static String getDateBySimpleDateFormat(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}

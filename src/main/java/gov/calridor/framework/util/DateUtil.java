/*
 * Strict date parser: with leniency off, a field out of range such as month 13 fails instead of
 * rolling into the next year. Every failure surfaces as AppRuntimeException naming both the text
 * and the pattern.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按格式解析日期（不宽松：月、日超出范围即出错）
	 * 
	 * @param pattern 格式，如yyyyMMdd
	 * @param date 日期字符串
	 */
	public static Date parseDate(String pattern, String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			throw new AppRuntimeException("日期" + date + "不符合格式" + pattern, e);
		}
	}
}

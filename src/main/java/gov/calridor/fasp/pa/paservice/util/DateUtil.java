package gov.calridor.fasp.pa.paservice.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns the dates that the pages send into Date objects.
 */
public class DateUtil {

	/**
	 * @param pattern a SimpleDateFormat pattern, e.g. yyyyMMdd
	 * @param date the text to read
	 * @return the date, null when the text is null or does not follow the pattern
	 */
	public static Date parseDate(String pattern, String date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Reads yyyy-MM-dd, yyyy-MM-dd HH:mm:ss or yyyyMMdd.
	 *
	 * @return the date, null when the text is null or in none of these forms
	 */
	public static Date parseString2Date(String date) {
		if (date == null) {
			return null;
		}
		String text = date.trim();
		if (text.indexOf('-') < 0) {
			return parseDate("yyyyMMdd", text);
		}
		if (text.indexOf(':') < 0) {
			return parseDate("yyyy-MM-dd", text);
		}
		return parseDate("yyyy-MM-dd HH:mm:ss", text);
	}
}

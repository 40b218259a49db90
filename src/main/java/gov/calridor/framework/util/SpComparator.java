/*
 * Orders maps or beans by one property: compare fetches both values with getValue, ranks them in
 * compareValue and flips the sign for descending order.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 按一个属性比较Map或Bean。
 * 两个值都是数字（或数字字符串）时按数值比较，都不是时按字符串比较，数字排在非数字之前；null排在最前。
 * type为1时升序，为2时降序。
 */
public class SpComparator implements Comparator, Serializable {

	private static final long serialVersionUID = 1L;

	private String property;

	private int type;

	public SpComparator(String property, int type) {
		this.property = property;
		this.type = type;
	}

	public int compare(Object o1, Object o2) {
		int result = compareValue(getValue(o1), getValue(o2));
		// Any type other than 2, including 0, sorts ascending.
		return type == 2 ? -result : result;
	}

	private Object getValue(Object obj) {
		if (obj instanceof Map) {
			return ((Map) obj).get(property);
		}
		try {
			return PropertyUtils.getProperty(obj, property);
		} catch (Exception e) {
			throw new AppRuntimeException("取属性" + property + "出错:" + e.getMessage(), e);
		}
	}

	private int compareValue(Object v1, Object v2) {
		if (v1 == null) {
			return v2 == null ? 0 : -1;
		}
		if (v2 == null) {
			return 1;
		}
		BigDecimal n1 = toNumber(v1);
		BigDecimal n2 = toNumber(v2);
		if (n1 != null && n2 != null) {
			// Numeric order applies whenever both values parse, e.g. 10 sorts after 9, where
			// string order would put 10 first.
			return n1.compareTo(n2);
		}
		// 数字排在非数字之前，保证比较可传递
		if (n1 != null) {
			return -1;
		}
		if (n2 != null) {
			return 1;
		}
		// Reached only when neither value parses as a number.
		return v1.toString().compareTo(v2.toString());
	}

	private BigDecimal toNumber(Object v) {
		try {
			// Trims first, so a value with surrounding spaces around 5 counts as 5; BigDecimal
			// also accepts forms such as 1E3.
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

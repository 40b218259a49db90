/*
 * Null-tolerant emptiness checks: a null collection counts as empty, so isNotEmpty(null) is false.
 */
package gov.calridor.framework.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionUtils {

	/**
	 * null或没有元素
	 */
	public static boolean isEmpty(Collection coll) {
		return coll == null || coll.isEmpty();
	}

	public static boolean isNotEmpty(Collection coll) {
		return !isEmpty(coll);
	}
}

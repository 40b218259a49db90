package com.zenmelin.framework.util;

import java.util.Collection;
import java.util.Iterator;

public class LoopUtil {

	/**
	 * Calls fn for every element of c in iteration order, with the element's index.
	 */
	public static void ForEach(Collection c, Function fn) {
		int i = 0;
		for (Iterator it = c.iterator(); it.hasNext(); i++) {
			fn.callback(it.next(), i);
		}
	}
}

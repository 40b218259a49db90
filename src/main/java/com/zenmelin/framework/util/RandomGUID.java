package com.zenmelin.framework.util;

import java.util.UUID;

/**
 * Random globally unique ids.
 */
public class RandomGUID {

	/**
	 * A random GUID as 32 upper-case hex digits.
	 */
	public static String geneGuid() {
		return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
	}
}

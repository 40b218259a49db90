/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: Base64 text of bytes
 * (a print templet's data), done with java.util.Base64.
 */
package com.jiuqi.util;

public class Base64 {

	public static String byteArrayToBase64(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}

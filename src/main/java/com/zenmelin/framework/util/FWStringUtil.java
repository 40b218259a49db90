package com.zenmelin.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

/**
 * Check codes of message texts. The text is taken in its GBK bytes.
 */
public class FWStringUtil {

	private static final String ENCODING = "GBK";

	/**
	 * MD5 digest of the text as 32 hex digits.
	 */
	public static String encryptMD5(String s)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(s.getBytes(ENCODING));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			String h = Integer.toHexString(digest[i] & 0xff);
			if (h.length() == 1)
				sb.append('0');
			sb.append(h);
		}
		return sb.toString();
	}

	/**
	 * CRC32 of the text as 8 hex digits.
	 */
	public static String getCRCString(String s)
			throws UnsupportedEncodingException {
		CRC32 crc = new CRC32();
		crc.update(s.getBytes(ENCODING));
		String h = Long.toHexString(crc.getValue());
		StringBuffer sb = new StringBuffer();
		for (int i = h.length(); i < 8; i++) {
			sb.append('0');
		}
		return sb.append(h).toString();
	}
}

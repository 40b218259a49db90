/*
 * unescape walks the string from one percent sign to the next. It copies plain runs whole and
 * decodes each escape it finds, and isHex checks bounds and digits before any parse.
 */
package gov.calridor.fasp.ifmis.common;

/**
 * 与JavaScript的escape函数对应的解码。
 */
public class Escape {

	private Escape() {
	}

	/**
	 * 还原JavaScript escape编码的字符串：%uXXXX为一个UTF-16字符，%XX为一个Latin-1字符，
	 * 其余字符原样保留；不完整的%序列也原样保留。null返回null。
	 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuffer tmp = new StringBuffer(src.length());
		int lastPos = 0;
		int pos = 0;
		while (lastPos < src.length()) {
			pos = src.indexOf("%", lastPos);
			if (pos == lastPos) {
				// The check pos + 5 < length makes sure all four digits after %u exist. For
				// example "%u4e" fails both tests here and is kept as written.
				if (pos + 5 < src.length() && src.charAt(pos + 1) == 'u' && isHex(src, pos + 2, 4)) {
					tmp.append((char) Integer.parseInt(src.substring(pos + 2, pos + 6), 16));
					lastPos = pos + 6;
				} else if (pos + 2 < src.length() && isHex(src, pos + 1, 2)) {
					tmp.append((char) Integer.parseInt(src.substring(pos + 1, pos + 3), 16));
					lastPos = pos + 3;
				} else {
					// A lone or malformed % is kept and scanning resumes just after it, so every
					// pass of the loop moves lastPos forward.
					tmp.append('%');
					lastPos = pos + 1;
				}
			} else if (pos == -1) {
				tmp.append(src.substring(lastPos));
				lastPos = src.length();
			} else {
				tmp.append(src.substring(lastPos, pos));
				lastPos = pos;
			}
		}
		return tmp.toString();
	}

	private static boolean isHex(String src, int start, int len) {
		if (start + len > src.length()) {
			return false;
		}
		for (int i = start; i < start + len; i++) {
			if (Character.digit(src.charAt(i), 16) == -1) {
				return false;
			}
		}
		return true;
	}
}

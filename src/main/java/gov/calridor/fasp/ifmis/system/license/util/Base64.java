package gov.calridor.fasp.ifmis.system.license.util;

/**
 * Base64 encoding of licence data, done with java.util.Base64. Decoding ignores line breaks and
 * other characters outside the Base64 alphabet, so text read from a file decodes as it is.
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeBase64String(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decodeBase64(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}

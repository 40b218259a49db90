/*
 * Shared constants: the UTF-8 charset name and a 10 KB I/O buffer size.
 */
package gov.calridor.fasp.ifmis.system.license.util;

public interface  XMLConstants {
	
	public static final  String XML_CHARSET = "UTF-8";

	/** I/O buffer size */
	public static final  int DEFAULT_BUFSIZE = 1024*10;
}

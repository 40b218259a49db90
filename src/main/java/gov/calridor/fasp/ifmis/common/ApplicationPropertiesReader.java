/*
 * Reads one key from a properties file on the classpath, loading the file afresh on every call.
 */
package gov.calridor.fasp.ifmis.common;

import java.io.InputStream;
import java.util.Properties;

/**
 * 描述  读取classpath下属性文件中的配置值
 */
public class ApplicationPropertiesReader {
	public static String getValueOf(String propFile,String key){
		Properties prop = new Properties();
		// The name is resolved from the classpath root; a missing or unreadable file is ignored,
		// so the lookup then returns null.
		try (InputStream in = ApplicationPropertiesReader.class.getResourceAsStream("/"+propFile)) {
			prop.load(in);			
		} catch (Exception e) {
		}
		return (String)prop.get(key);
	}
}

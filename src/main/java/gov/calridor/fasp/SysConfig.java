/*
 * Loads the properties file once, on the first getString call, and answers every later lookup from
 * that cached Properties object.
 */
package gov.calridor.fasp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 平台系统配置：类路径根下的 sysconfig.properties，首次使用时读入。
 */
public class SysConfig {

	private static final Log logger = LogFactory.getLog(SysConfig.class);

	/**
	 * The leading slash makes getResourceAsStream look in the classpath root, not in this class's
	 * package.
	 */
	private static final String CONFIG_FILE = "/sysconfig.properties";

	private static Properties props;

	/**
	 * synchronized, so concurrent first calls load the file only once.
	 */
	private static synchronized Properties getProperties() {
		if (props == null) {
			Properties p = new Properties();
			InputStream in = SysConfig.class.getResourceAsStream(CONFIG_FILE);
			if (in == null) {
				logger.warn("not find file:" + CONFIG_FILE);
			} else {
				try {
					p.load(in);
				} catch (IOException e) {
					logger.error("读取" + CONFIG_FILE + "出错", e);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			// The object is cached even when the file is missing or unreadable, so loading is
			// tried once and later lookups then return null.
			props = p;
		}
		return props;
	}

	/**
	 * @param key 配置项
	 * @return 配置值，没有该项时为null
	 */
	public static String getString(String key) {
		return getProperties().getProperty(key);
	}
}

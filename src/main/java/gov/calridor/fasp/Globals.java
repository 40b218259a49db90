/*
 * Reads platform-wide switches from SysConfig once, while the class is being initialised. Their
 * values do not change after that.
 */
package gov.calridor.fasp;

/**
 * 平台全局参数，取自 SysConfig（sysconfig.properties）。
 * <ul>
 * <li>deploy.multidatasource：true 为多帐套部署（每个帐套一个数据源，业务表不带 govid、acctyear），缺省 false；</li>
 * <li>cache.loadonstartup：1 为启动时加载缓存，缺省 0。</li>
 * </ul>
 */
public class Globals {

	/** 启动时是否加载缓存，1为加载 */
	public static int loadCacheOnStartup = parseInt(SysConfig.getString("cache.loadonstartup"));

	/**
	 * Only the text "true", in any letter case, turns the mode on; a missing key or any other
	 * value gives false.
	 */
	private static boolean multiDataSourceDeployMode = "true".equalsIgnoreCase(SysConfig
			.getString("deploy.multidatasource"));

	/**
	 * @return 是否多帐套（多数据源）部署
	 */
	public static boolean isMultiDataSourceDeployMode() {
		return multiDataSourceDeployMode;
	}

	private static int parseInt(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		// Surrounding spaces are trimmed. A non-numeric value throws NumberFormatException during
		// class initialisation.
		return Integer.parseInt(value.trim());
	}
}

package com.zenmelin.framework.install;

import javax.sql.DataSource;

/**
 * 配置文件接口
 *
 */
public interface InstallConfig{

	/**
	 * 根据标记取出dataSource
	 * @return
	 */
	public DataSource getTagDataSource(String tag);
	
	/**
	 * 获得脚本URI
	 * @return
	 */
	public String getInstallScriptURI();
	
	/**
	 * 获取当前版本号
	 * @return 当前版本号
	 */
	public String getCurrentVersion();
	
	/**
	 * 修改当前版本号
	 * @param currentVersion 新版本号
	 */
	public void setCurrentVersion(String currentVersion);
	
	/**
	 * 获得安装版本号
	 * @return
	 */
	public String getInstallVersion();
	
	/**
	 * 是否需要重启
	 * @return
	 */
	public boolean needReboot();
	
	/**
	 * 返回特殊目录
	 *
	 */
	public String getSpecial();
}

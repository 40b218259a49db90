/*
 * Reports and records the installed portal framework version, and gives fixed answers for the rest
 * of the InstallConfig contract. getCurrentVersion first checks that T_PORTALSYSVERSION exists, so
 * a database without the table reports V0_0_0_0. setCurrentVersion writes the same
 * config='PORTAL_FRAMEWORK_VERSION' row that getCurrentVersion reads. DAO instances and the data
 * source come from static factories, and no state is kept between calls.
 */
package com.zenmelin.framework.portal.install;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.install.InstallConfig;

import java.util.Map;

import javax.sql.DataSource;

public class FrameWorkInstallConfig implements InstallConfig {
	/**
	 * @see com.zenmelin.framework.install.InstallConfig#getCurrentVersion()
	 */ 
	public String getCurrentVersion() {
		CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao();
		// Counting matching table names gives 0 instead of an error when the table is missing, so
		// the fallback can return before any query touches the table.
		int n=dao.queryForInt("select COUNT(*) from tabs t where t.TABLE_NAME='T_PORTALSYSVERSION'");
		if (n==0){
			return "V0_0_0_0";
		}
		Map m=dao.queryForMap("select * from T_PORTALSYSVERSION t where t.config='PORTAL_FRAMEWORK_VERSION'");
		return (String) m.get("value");
	}

	/**
	 * @see com.zenmelin.framework.install.InstallConfig#getInstallScriptURI()
	 */ 
	public String getInstallScriptURI() {
		return "com.zenmelin.framework.portal.install.script";
	}

	/**
	 * @see com.zenmelin.framework.install.InstallConfig#getInstallVersion()
	 */ 
	public String getInstallVersion() {
		return "V0";
	}

	/**
	 * @see com.zenmelin.framework.install.InstallConfig#getSpecial()
	 */ 
	public String getSpecial() {
		return "";
	}

	/**
	 * @see com.zenmelin.framework.install.InstallConfig#getTagDataSource(java.lang.String)
	 */ 
	public DataSource getTagDataSource(String dataSourceName) {
		// dataSourceName is not used, so every name resolves to the system data source.
		return SystemDataSourceManager.getDataSource();
	}

	/**
	 * @see com.zenmelin.framework.install.InstallConfig#needReboot()
	 */ 
	public boolean needReboot() {
		return false;
	}

	/**
	 * @see com.zenmelin.framework.install.InstallConfig#setCurrentVersion(java.lang.String)
	 */ 
	public void setCurrentVersion(String version) {
		CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao();
		// Only an existing row is changed; if there is no PORTAL_FRAMEWORK_VERSION row, the update
		// matches nothing and no row is added.
		dao.update("update T_PORTALSYSVERSION t set value=? where t.config='PORTAL_FRAMEWORK_VERSION'",version);

	}

}

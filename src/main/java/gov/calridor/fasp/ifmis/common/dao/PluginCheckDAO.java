/*
 * Reads and toggles plugin records in IFMIS_T_PLUGIN. getPluginInfo lists only rows with ISUSED=1,
 * showPluginInfo lists every row with its flag, and updatePluginInfo sets the flag by code.
 */
package gov.calridor.fasp.ifmis.common.dao;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 查询插件的选中情况<br>
 */
public class PluginCheckDAO extends JdbcDaoSupport {

	/**
	 * 登陆时，查询插件配置，查询已选择的插件<br>
	 * 
	 * 
	 * @return 已启用的插件
	 */
	public List getPluginInfo() {
		String sql = "select PLUGINCODE,PLUGINNAME,REMARK,PROGID"
				+ " from IFMIS_T_PLUGIN" + " where ISUSED=1 "
				+ " order by PLUGINCODE";
		return getJdbcTemplate().queryForList(sql);
	}

	/**
	 * 插件、全部查询
	 * 
	 * @return 全部插件
	 */
	public List showPluginInfo() {
		String sql = "select PLUGINCODE,PLUGINNAME,REMARK,ISUSED"
				+ " from IFMIS_T_PLUGIN" + " order by PLUGINCODE";
		return getJdbcTemplate().queryForList(sql);
	}

	/**
	 * 插件修改
	 * 
	 * @param code
	 * @param value
	 */
	public void updatePluginInfo(String code, String value) {
		String sql = "update IFMIS_T_PLUGIN set ISUSED=? where PLUGINCODE=?";
		// value is bound as given, so it must match what the ISUSED=1 check expects for an enabled
		// plugin; an unknown code updates no row.
		getJdbcTemplate().update(sql, new Object[] { value, code });

	}

}

/*
 * Answers whether a role holds a menu's function right by counting matching t_cafuncright rows.
 * Any count above zero is true, so duplicate rows still give true.
 */
package gov.calridor.fasp.ca.func;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 角色的功能权限（t_cafuncright；bean fasp.ca.FuncRightBO）。
 */
public class FuncRightBO extends JdbcDaoSupport {

	/**
	 * @return 角色是否有该菜单的功能权限
	 */
	public boolean checkFuncInRole(int roleid, int menuid) {
		return getJdbcTemplate().queryForInt("select count(*) from t_cafuncright where roleid = ? and menuid = ?",
				new Object[] { new Integer(roleid), new Integer(menuid) }) > 0;
	}
}

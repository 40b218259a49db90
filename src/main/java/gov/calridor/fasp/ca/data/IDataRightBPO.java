package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 数据权限。用户在菜单下对某数据项的数据权限，是该用户有该菜单功能权限的角色
 * 所授予的该数据项代码；没有授予任何代码时，该数据项不受限制。
 */
public interface IDataRightBPO {

	/**
	 * @param menuid 菜单ID，不大于0时不按菜单区分
	 * @param userid 用户ID
	 * @param alias 业务表在SQL中的别名
	 * @param tablecode 业务表编码
	 * @return 业务表各个有来源数据项的列上的数据权限条件，用 and 连接；没有限制时为空串
	 */
	public String findUserDataRightByMenu(int menuid, int userid, char alias, String tablecode)
			throws AppException;

	/**
	 * @param menuid 菜单ID
	 * @param userid 用户ID
	 * @param elementcode 数据项编码
	 * @return 数据项物理表上的数据权限条件（列名带物理表名），没有限制时为 "(1=1)"
	 */
	public String findVaildDataRightByMenu(int menuid, int userid, String elementcode) throws AppException;

	/**
	 * @param userid 用户ID
	 * @param menuid 菜单ID
	 * @param elementcode 数据项编码
	 * @param filter SQL条件（物理表别名为t），null或空串为不过滤
	 * @return 有数据权限且满足条件的代码值（同 IDictionary.findElementCodeByElement）
	 */
	public List getCodeByElementCodeAndFilter(int userid, int menuid, String elementcode, String filter)
			throws AppException;

	/**
	 * @param userid 用户ID
	 * @param menuid 菜单ID
	 * @param elementcode 数据项编码
	 * @param filter SQL条件（物理表别名为t），null或空串为不过滤
	 * @return 有数据权限且满足条件的代码值（同 IDictionary.findElementCodeByElement）
	 */
	public List getCodeByDataRight(int userid, int menuid, String elementcode, String filter)
			throws AppException;
}

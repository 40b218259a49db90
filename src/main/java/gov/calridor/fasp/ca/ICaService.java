package gov.calridor.fasp.ca;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

/**
 * 权限管理服务。
 */
public interface ICaService {

	/**
	 * @param userid 用户ID
	 * @return 用户，没有时为null
	 */
	public UserDTO findUser(int userid) throws AppException;

	/**
	 * @param appsystem 应用系统（t_pubmenu.appsystem）
	 * @param userid 用户ID
	 * @return 用户的角色有功能权限的菜单（MenuDTO），按级次、编码排序
	 */
	public List findMenuForUser(byte appsystem, int userid) throws AppException;
}

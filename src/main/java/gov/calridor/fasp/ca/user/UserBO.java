package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.ca.CaDAOSupport;

import java.util.List;

/**
 * 用户及其角色（bean fasp.ca.UserBO）。
 */
public class UserBO extends CaDAOSupport {

	/**
	 * @param userid 用户ID
	 * @return 用户，没有时为null
	 */
	public UserDTO find(int userid) {
		return queryUserById(userid);
	}

	/**
	 * @param userid 用户ID
	 * @return 用户拥有的、在角色表中的角色（RoleDTO）
	 */
	public List findValidRolesInUser(int userid) {
		return queryRolesOfUser(userid);
	}

	/**
	 * 用户以代理用户身份运行时的角色，即代理用户的角色。
	 * 
	 * @param userid 登录用户ID
	 * @param accuserid 代理用户ID
	 * @return 角色（RoleDTO）
	 */
	public List findAccRoleByUser(int userid, int accuserid) {
		return queryRolesOfUser(accuserid);
	}
}

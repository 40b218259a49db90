/*
 * Provides the access-control service on top of the shared queries. It looks up one user by id and
 * finds the menus that a user reaches through roles.
 */
package gov.calridor.fasp.ca;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

/**
 * 权限管理服务（beans fasp.ca.CaServiceBPO、fasp.ca.CaServiceBPOTx）。
 */
public class CaService extends CaDAOSupport implements ICaService {

	public UserDTO findUser(int userid) throws AppException {
		// Returns null rather than throwing when no user has this id.
		return queryUserById(userid);
	}

	public List findMenuForUser(byte appsystem, int userid) throws AppException {
		// Menus are reached in the chain user, then role in t_cadataright, then menu in
		// t_cafuncright. The nested IN returns each menu once, however many roles grant it. The
		// appsystem byte is widened to an Integer argument.
		return queryMenus(
				" where t.appsystem = ? and t.menuid in (select f.menuid from t_cafuncright f where f.roleid in (select d.roleid from t_cadataright d where d.userid = ?))",
				new Object[] { new Integer(appsystem), new Integer(userid) });
	}
}

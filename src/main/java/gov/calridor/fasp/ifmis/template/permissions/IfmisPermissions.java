/*
 * Decides portal page access from the URL and the session's "currentuser", and passes component
 * lists through unchanged.
 */
package gov.calridor.fasp.ifmis.template.permissions;

import com.zenmelin.framework.portal.server.PermissionsAdapter;

import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class IfmisPermissions implements PermissionsAdapter {
	public List permissions2Component(List componets, String url, HttpServletRequest request) {

		return componets;
	}

	private ICaService caservice = null;

	public boolean permissions2Page(String url, HttpServletRequest request) {

		//路径只有一层时，不受权限限制
		if (url.indexOf("/", 1) == -1) {
			return true;
		}
		//未登录时，不能访问
		if (request.getSession().getAttribute("currentuser") == null) {
			return false;
		}
		//超级用户，可以访问
		if (((UserDTO) request.getSession().getAttribute("currentuser")).getType() == 2) {
			return true;
		}
		//普通用户认证
		return findPer(url, request);

	}

	/**
	 * Returns true for every URL and request, so any logged-in user passes.
	 */
	private boolean findPer(String url, HttpServletRequest request) {
		//目前不做校验，直接放行
		return true;
	}
}

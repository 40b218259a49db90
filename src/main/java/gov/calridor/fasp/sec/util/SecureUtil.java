/*
 * Static helpers that narrow the current login step by step: the Authentication, then its UserInfo
 * principal, then that principal's UserDTO.
 */
package gov.calridor.fasp.sec.util;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.dto.UserInfo;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContextHolder;

/**
 * 当前登录用户，取自 Acegi 的 SecurityContextHolder（principal 为 UserInfo）。
 */
public class SecureUtil {

	/**
	 * @return 当前线程的认证，没有时为null
	 */
	public static Authentication getCurrentAuthentication() {
		return SecurityContextHolder.getContext().getAuthentication();
	}

	/**
	 * @return 登录用户，未登录时为null
	 */
	public static UserInfo getAuthUser() {
		Authentication authentication = getCurrentAuthentication();
		// A principal of any other type counts as no login, so callers get null instead of a
		// ClassCastException.
		if (authentication != null && authentication.getPrincipal() instanceof UserInfo) {
			return (UserInfo) authentication.getPrincipal();
		}
		return null;
	}

	/**
	 * @return 登录用户的 UserDTO，未登录时为null
	 */
	public static UserDTO getCurrentUser() {
		UserInfo userInfo = getAuthUser();
		return userInfo == null ? null : userInfo.getUser();
	}
}

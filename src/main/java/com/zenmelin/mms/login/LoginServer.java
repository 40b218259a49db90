/*
 * Handles user login: the credential map is checked through LoginBO, and on a match the user's
 * code and name are stored in the HTTP session for later components.
 */
package com.zenmelin.mms.login;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 用户登录组件
 */
public class LoginServer extends AbstractComponentService {

	LoginBO loginBO = new LoginBO();

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		return config;
	}

	public Map login(HashMap map) {
		// Both keys must be present, because calling toString on a missing value throws a
		// NullPointerException.
		String userName = map.get("userName").toString();

		String passWord = map.get("passWord").toString();

		List userList = loginBO.login(userName, passWord);

		Map config = new HashMap();

		String login = "0"; // 0代表未登陆，1代表已登陆
		
		// Only the first matching row is used; its name becomes the userRealName session
		// attribute, which MainMenuServer later reads.
		if(userList.size() > 0){
			Map userMap =  (Map)userList.get(0);
			HttpSession session = getSession();
			session.setAttribute("userName", userMap.get("code"));
			session.setAttribute("userRealName", userMap.get("name"));

			login = "1";
		}

		config.put("login", login);

		return config;
	}
}

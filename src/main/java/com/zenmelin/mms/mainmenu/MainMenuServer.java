/*
 * Fills the main page's configuration with the logged-in user's real name, taken from the session
 * where LoginServer stored it, and with today's date.
 */
package com.zenmelin.mms.mainmenu;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 主页面菜单组件
 */
public class MainMenuServer extends AbstractComponentService {

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
	
		HttpSession session = getSession();
		
		// The date is formatted as a four-digit year, month and day in the server's default time
		// zone; a session with no login yields a null userName.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String systemDate = df.format(new Date());

		config.put("userName", session.getAttribute("userRealName"));
		config.put("systemDate", systemDate);
		return config;
	}

}

/*
 * Derives a lowercase link name from a request: webservice.rcp and .script take the linkname
 * parameter, .page keeps the path before the extension, .rcp the path before the last slash, and
 * other extensions give null.
 */
package com.zenmelin.framework.util;

import javax.servlet.http.HttpServletRequest;

/**
 * @description 请求辅助类
 * 
 */
public class RequestUtil {
	
	/**
	 * 获取请求对应连接的连接名称
	 * 
	 * @param request 请求
	 * @return 连接名称
	 */
	public static String getLinkName(HttpServletRequest request) {
		String requestURI = request.getRequestURI().toLowerCase();
		String exname = requestURI.substring(requestURI.lastIndexOf("."));
		// With context /app, /app/webservice.rcp yields webservice.rcp here, /app/sys/user.page
		// yields /sys/user, and /app/sys/save.rcp yields /sys.
		if("webservice.rcp".equals(requestURI.substring(request
		        .getContextPath().length()
		        + requestURI.indexOf("/") + 1))){
			return request.getParameter("linkname").toLowerCase();
		}
		if (".page".endsWith(exname))
			return requestURI.substring(request
					.getContextPath().length(),
					requestURI.lastIndexOf(".page")).toLowerCase();
		
		if (".rcp".endsWith(exname))
			return requestURI.substring(request
					.getContextPath().length(), requestURI.lastIndexOf("/")).toLowerCase();
		
		if (".script".endsWith(exname))
			return request.getParameter("linkname").toLowerCase();
		return null;
	}

}

/*
 * Footer component whose loadComponent hands back the configuration map it receives unchanged, so
 * its output is exactly the configured values.
 */
package com.zenmelin.mms.footshow;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FootShowServer extends AbstractComponentService {

	/**
	 * 将组件配置原封不动地返回
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		
		return config;
	}

}

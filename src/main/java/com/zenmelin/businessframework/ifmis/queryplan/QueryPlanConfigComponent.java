/*
 * Holds a query-plan config component whose loadComponent accepts the request, response and config
 * map but does no loading and returns null.
 */
package com.zenmelin.businessframework.ifmis.queryplan;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QueryPlanConfigComponent {

	/**
	 * loadComponent(HttpServletRequest request, 
			HttpServletResponse response, Map config)
	 */
	public Map loadComponent(HttpServletRequest request, 
			HttpServletResponse response, Map config) throws Exception{
		return null;
	}	

}

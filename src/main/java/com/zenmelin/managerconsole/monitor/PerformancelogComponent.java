/*
 * Gives console callers read and clear access to the performance log kept by the
 * PerformancelogManager singleton; loadComponent returns null, so the component supplies no data
 * when loaded.
 */
package com.zenmelin.managerconsole.monitor;

import com.zenmelin.framework.portal.component.AbstractComponentService;
import com.zenmelin.framework.portal.performancelog.PerformancelogManager;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PerformancelogComponent extends AbstractComponentService {

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	PerformancelogManager pm = PerformancelogManager.getInstance();
	public List getPerformancelogs() {
		return pm.getPerformancelog();
	}
	public void clearPerformancelogs()
	{
		pm.clearPerformancelogs();
	}
}

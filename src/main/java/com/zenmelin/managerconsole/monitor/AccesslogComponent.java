/*
 * Exposes the page access log held by the AnalyseAccessLogManager singleton, so console callers
 * can read it and clear it; loadComponent returns null.
 */
package com.zenmelin.managerconsole.monitor;

import com.zenmelin.framework.portal.accesslog.AnalyseAccessLogManager;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccesslogComponent extends AbstractComponentService {

	private  AnalyseAccessLogManager aam = AnalyseAccessLogManager.getInstance();
	/**
	 * Both getters return the same getAccessPageLog result.
	 */
	public  List getAccessLogs(){
		return aam.getAccessPageLog();
	}
	public  List getAccessPageLog(){
		return aam.getAccessPageLog();
	}
	public  void clearAccessPageLogs()
	{
		aam.clearAccessPageLogs();
	}
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

}

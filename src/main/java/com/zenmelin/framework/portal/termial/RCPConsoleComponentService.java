/*
 * Exposes the progress of the console tied to the current request: RCPConsoleManager finds the
 * console through the inherited request field, which yields a message array and a numeric progress
 * value that getProcessMessage combines into one map.
 */
package com.zenmelin.framework.portal.termial;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RCPConsoleComponentService extends AbstractComponentService {
	
	public Map loadComponent(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Map componentArgs)throws Exception {
		return null;
	}
	
	public String[] getConsoleMessage(){
		RCPConsole console = RCPConsoleManager.getConsole(request);
		if(console == null){
			return null;
		}
		return console.getMessage();
	}
	
	public double getProcess(){
		RCPConsole console = RCPConsoleManager.getConsole(request);
		if(console == null){
			return 0;
		}
		return console.getProcess();
	}
	
	/**
	 * The keys are "text" and "process". With no console, the text is null and the process is 0.0.
	 */
	public Map getProcessMessage(){
		Map m = new HashMap();
		m.put("text", this.getConsoleMessage());
		m.put("process", new Double(this.getProcess()));
		
		return m;
	}
}

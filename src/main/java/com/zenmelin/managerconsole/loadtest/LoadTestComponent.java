/*
 * Returns fixed replies for load testing: "0" from loadTest, and from loadTest1M a string built
 * once in the static block. That string is a 1024-character block of '1' appended ten times per
 * pass over ten passes, giving 102,400 characters.
 */
package com.zenmelin.managerconsole.loadtest;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 性能测试
 */
public class LoadTestComponent extends AbstractComponentService {
	private static String ret = null;
	
	static {
		StringBuffer sb = new StringBuffer();
		char[] b = new char[1024];
		for (int i=0;i<1024;i++) b[i]='1';
		for (int i=0;i<10;i++) {
			sb.append(b).append(b).append(b).append(b).append(b).append(b).append(b).append(b).append(b).append(b);
		}
		ret = sb.toString();
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
	public String loadTest() {
		return "0";
	}
	
	public String loadTest1M() {
		return ret;
	}
	

}

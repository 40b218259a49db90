/*
 * Minimal demo service: test returns the string it receives unchanged, and loadComponent returns
 * null, so no component model is built.
 */
package com.zenmelin.demo.component;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloWord extends AbstractComponentService {

	public String test(String type){
		return type;
	}
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
}

/*
 * Portal component that adds nothing: loadComponent returns the config map it receives exactly as
 * given, with no entries added or removed.
 */
package com.zenmelin.mms.submenu;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubMenuServer extends AbstractComponentService{
	
	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
        return config;
	}	
}

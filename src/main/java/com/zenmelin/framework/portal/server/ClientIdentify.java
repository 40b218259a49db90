/*
 * Resolves the user and data source for a request by delegating to one adapter, held in a static
 * field that every instance shares; calling setAdapter on any instance changes it for all of them.
 */
package com.zenmelin.framework.portal.server;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

/**
 * 缺省用户标识器
 * 
 * 即获取session中key为username的值，一般为登录的中关键字段
 * 
 */
public class ClientIdentify implements IdentifyAdapter {
	
	private static IdentifyAdapter adapter;
	
	public IdentifyAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(IdentifyAdapter adapter) {
		ClientIdentify.adapter = adapter;
	}

	public String identify(HttpServletRequest request){
		// With no adapter, the user is the session's username attribute, or null if it is unset;
		// getSession() creates a session if none exists.
		if(adapter==null)
			return (String) request.getSession().getAttribute("username");
		else
			return adapter.identify(request);
    }

	public DataSource dataSource(HttpServletRequest request) {
		if(adapter==null)
			return null;
		else 
			return adapter.dataSource(request);
	}
	

}

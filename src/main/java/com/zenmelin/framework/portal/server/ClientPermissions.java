/*
 * Combines the registered PermissionsAdapter objects, kept in one static list that every instance
 * shares; registering the same adapter twice makes it run twice.
 */
package com.zenmelin.framework.portal.server;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ClientPermissions implements PermissionsAdapter {
	
	private static List adapter =new ArrayList();
	
	public void setAdapter(PermissionsAdapter adapter) {
		ClientPermissions.adapter.add(adapter);
	}
	public void setAdapters(List adapter) {
		ClientPermissions.adapter.addAll(adapter);
	}


	public List permissions2Component(List componets, String url,
			HttpServletRequest request) {
		if(adapter==null||adapter.size()==0)
			return componets;
		else {
			for(int i=0;i<adapter.size();i++){
				// The adapters are chained in registration order: if the first trims [a,b,c] to
				// [a,b], the second receives [a,b].
				componets = ((PermissionsAdapter)adapter.get(i)).permissions2Component(componets, url,request);
			}
			return componets;
		}
	}

	public boolean permissions2Page(String url,HttpServletRequest request) {
		if (adapter != null && adapter.size()>0) {
			for(int i=0;i<adapter.size();i++){
				// The first adapter that denies ends the loop, so later adapters are not asked;
				// with no adapters registered, the page is allowed.
				if(((PermissionsAdapter)adapter.get(i)).permissions2Page(url, request)==false)
				return false;
			}
		}
		return true;
	}

}

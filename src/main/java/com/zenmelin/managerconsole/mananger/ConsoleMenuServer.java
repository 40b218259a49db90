/*
 * Serves the console menu tree to the portal, building it through ConsoleMenuBo on first use and
 * keeping it in the shared cache under a fixed key.
 */
package com.zenmelin.managerconsole.mananger;

import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleMenuServer extends AbstractComponentService implements
		IConsoleMenuServer {

	private static final String CACHE_KEY = "PortalConsoleMenuConfig"; 
	private static Cache cache = CacheManager.getCache();
	
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		
		// On a cache miss the tree is rebuilt from the database and stored; later calls reuse the
		// cached list until that entry is removed.
		List l = (List)cache.getFromCache(CACHE_KEY);
		if(l==null)
		{
			ConsoleMenuBo bo = ConsoleMenuBo.getInstance();
			l = bo.findAllMenu();
			cache.putInCache(CACHE_KEY, l);
		}
		Map res = new HashMap();
		res.put("menus", l);
		return res;
	}

}

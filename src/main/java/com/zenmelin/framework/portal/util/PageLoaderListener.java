/*
 * At web-application startup, calls the page-config, component and default global-config lookups
 * once with null arguments, so that this work happens before the first request. Teardown does
 * nothing.
 */
package com.zenmelin.framework.portal.util;

import com.zenmelin.framework.portal.component.ComponentManager;
import com.zenmelin.framework.portal.server.PageManager;
import com.zenmelin.managerconsole.defglobalconfig.GlobalConfig;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class PageLoaderListener  implements ServletContextListener{

	public void contextDestroyed(ServletContextEvent arg0) {
		
	}

	public void contextInitialized(ServletContextEvent arg0) {
		// All calls share one try, so if an early call throws the later ones are skipped. The
		// error is only printed and startup continues.
		try {
			 PageManager.getInstance().getPageConfig(null, null,null);
			ComponentManager.getInstance().getComponent(null, null,null);
			ComponentManager.getInstance().getComponentByServerid(null,null);
			GlobalConfig.getDefaultConfig(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Servlet context listener whose startup and shutdown callbacks take no action.
 */
package com.zenmelin.framework.quartz;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class QuartzListener implements ServletContextListener {

	public void contextDestroyed(ServletContextEvent arg0) {
	}

	public void contextInitialized(ServletContextEvent arg0) {
	}
}

/*
 * Starts the MBean server when the container initializes this servlet; startup exceptions are
 * printed, not rethrown, so servlet initialization still succeeds.
 */
package com.zenmelin.framework.MBean;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

public class MBeanServlet extends HttpServlet {
	private static final long serialVersionUID = 3665934033694468873L;
	final private static Logger logger = Logger
			.getLogger(MBeanServlet.class);

	public void init(ServletConfig config) {
		try {
			MBeanLoader.startServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

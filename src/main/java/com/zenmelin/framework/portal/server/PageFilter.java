/*
 * The builder sets a PageContext whose doInnerFunction runs the real build, then calls doFilter,
 * whose string becomes the page content.
 */
package com.zenmelin.framework.portal.server;

import java.io.IOException;

import javax.servlet.ServletException;

public abstract interface PageFilter {

	public abstract String doFilter();
	public abstract void setPageContext(PageContext pageContext);
	public abstract String doPageContext() throws ServletException, IOException;
	public abstract String getUrl();
	public interface PageContext{
		public String doInnerFunction() throws ServletException, IOException;
	}
}

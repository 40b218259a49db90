/*
 * Renders a page that names a super template inside that parent page: instead of including its own
 * JSP, it builds the parent's head and body with a new PageBuilderV2 sharing this request,
 * response and context path, and writes them out. Parents with their own super template nest the
 * same way.
 */
package com.zenmelin.framework.portal.server;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PageBuilderV2 extends PageBuilder implements IPageBuilder {
	private static final Logger logger = Logger.getLogger(PageBuilder.class);

	private static final String PAGE_HEAD = "page_head";
	private static PageManager pm = PageManager.getInstance();
	public PageBuilderV2(Page page , HttpServletRequest request, HttpServletResponse response, Servlet pageservlet){
		super(page, request, response, pageservlet);
	}

	@Override
	protected void include(Page page) throws ServletException, IOException {
		if(page.getSupTemplate()!=null){
			ClientIdentify identify = new ClientIdentify();
			Page suppage = pm.getPageConfig(page.getSupTemplate(),identify.identify(request), identify.dataSource(request));
			IPageBuilder pageBuilder = new PageBuilderV2(suppage, request, response, pageservlet);
			pageBuilder.setContextPath(contextPath);
			String head = pageBuilder.buildHeadContent();
			String content = pageBuilder.buildPageContent();
			// A null body means the parent page was not permitted, so the browser is sent to the
			// application root.
			if(content == null) content = "<script>window.location='"+request.getContextPath()+"'</script>";
			response.getWriter().println(head);
			response.getWriter().println(content);
			// Flushing commits the response, so any later include of a JSP through PageBuilder
			// writes nothing.
			response.flushBuffer();
		}else{
			super.include(page);
		}

	}
}

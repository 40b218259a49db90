/*
 * Base JSP tag that caches the page writer, request, response, session and servlet context in
 * protected fields when the container sets the page context. It also works out a lowercased page
 * URI that subclasses turn into a configuration key, and holds the linkname, hiddenmenuid and
 * dateformat attributes.
 */
package com.zenmelin.businessframework.ifmis.ui.taglib;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class CommonTag extends TagSupport {

	private static final long serialVersionUID = -5319072209983110458L;

	protected JspWriter out;

	protected ServletContext servletContext;

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	protected HttpSession session;

	protected String uri = null;

	protected String linkname = null;

	protected String hiddenmenuid = null;
	private String dateformat = "%Y-%m-%d";

	/**
	 * The URI comes from the first non-null of the LINKNAME request attribute, the include servlet
	 * path and the forward request URI; if all three are null, uri keeps its current value. The
	 * container calls this before any attribute setter, so subclass setters can already read
	 * request.
	 */
	public void setPageContext(PageContext pagecontext) {
		this.out = pagecontext.getOut();
		this.request = (HttpServletRequest) pagecontext.getRequest();
		this.response = (HttpServletResponse) pagecontext.getResponse();
		this.session = pagecontext.getSession();
		this.servletContext = pagecontext.getServletContext();

		String request_uri = null;

		request_uri = (String) this.request.getAttribute("LINKNAME");

		if (request_uri == null) {
			request_uri = (String) this.request
					.getAttribute("javax.servlet.include.servlet_path");
		}

		if (request_uri == null) {
			request_uri = (String) this.request
					.getAttribute("javax.servlet.forward.request_uri");
		}

		if (request_uri != null) {
			this.uri = request_uri.toLowerCase();
		}
		super.setPageContext(pagecontext);
	}

	public String getLinkname() {
		return linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	public String getHiddenmenuid() {
		return hiddenmenuid;
	}

	public void setHiddenmenuid(String hiddenmenuid) {
		this.hiddenmenuid = hiddenmenuid;
	}

	public String getDateformat() {
		return dateformat;
	}

	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}

}

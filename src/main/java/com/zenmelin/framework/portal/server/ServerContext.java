/*
 * Holds one request's request, response and servlet; all three are set once in the constructor and
 * are only read afterwards.
 */
package com.zenmelin.framework.portal.server;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一次请求的服务器上下文：请求、响应和处理它的 Servlet，交给组件服务使用。
 */
public class ServerContext {

	private HttpServletRequest request = null;

	private HttpServletResponse response = null;

	private Servlet servlet = null;

	/**
	 * Arguments are stored as given, including null; nothing is checked or copied.
	 */
	public ServerContext(HttpServletRequest request,
			HttpServletResponse response, Servlet servlet) {
		this.request = request;
		this.response = response;
		this.servlet = servlet;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public Servlet getServlet() {
		return servlet;
	}
}

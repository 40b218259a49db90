package com.zenmelin.framework.rpcfw.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The HTTP request and response of the JSON-RPC call that the current thread serves.
 */
public class RPCContext {

	private static final ThreadLocal currentContext = new ThreadLocal();

	private HttpServletRequest request;

	private HttpServletResponse response;

	/**
	 * The context of the current thread, created on first use.
	 */
	public static RPCContext getCurrentContext() {
		RPCContext context = (RPCContext) currentContext.get();
		if (context == null) {
			context = new RPCContext();
			currentContext.set(context);
		}
		return context;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Forgets the request and response and detaches the context from the thread.
	 */
	public void clear() {
		this.request = null;
		this.response = null;
		currentContext.remove();
	}
}

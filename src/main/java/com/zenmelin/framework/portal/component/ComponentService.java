/*
 * Contract between the request handler and one component: it binds a Component and the per-request
 * server context, then either builds the page-side configuration or calls a named method, with an
 * optional console for reporting progress.
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.portal.server.ServerContext;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 组件服务。PortalServlet 为每次 .page/.rcp/.script 请求取得一个实例，先设置服务器上下文，
 * 再用 loadComponent 生成组件配置，或用 runFunction 按方法名调用组件方法。
 */
public interface ComponentService {

	/**
	 * 页面加载组件时调用，返回交给页面端 js 对象的配置；返回 null 时使用 config 本身。
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception;

	/**
	 * 保存组件配置，组件设计器调用。
	 */
	public void saveComponent(HashMap config);

	public Component getComponent();

	/**
	 * Binds the component that loadComponent and runFunction work on.
	 */
	public void setComponent(Component component);

	/**
	 * ServerContext holds one request's request, response and servlet, so an implementation should
	 * not keep it from one request to the next.
	 */
	public void setServerContext(ServerContext context);

	/**
	 * 为本次请求打开一个 RCPConsole，长时间运行的方法向它写进度。
	 */
	public void setConsole(String consoletype);

	public HttpServletRequest getRequest();

	public HttpServletResponse getResponse();

	public HttpSession getSession();

	/**
	 * 按方法名和参数调用组件的公共方法；params 为 null 时调用无参方法。
	 */
	public Object runFunction(String mothedname, Object[] params)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException;

	/**
	 * 组件的实现类，用于性能日志。
	 */
	public Class getClazz();
}

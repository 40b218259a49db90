/*
 * Base for component services that run on a ServerContext. setServerContext must come first: it
 * caches the request, response and session in fields and stores the context in a ThreadLocal,
 * while getRequest, getResponse, getSession and getPageServlet read the context again on each
 * call. runFunction calls a public method of the concrete class by reflection, and getComponent
 * creates another component's service that shares this one's context.
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.portal.server.ClientIdentify;
import com.zenmelin.framework.portal.server.ServerContext;
import com.zenmelin.framework.portal.termial.RCPConsole;
import com.zenmelin.framework.portal.termial.RCPConsoleManager;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 
 * 组件实例基类。平台按照组件服务的方式构建。每个ComponentService类对应平台的一个组件服务。每个组件有一个路径，组件的内容，需要在设计器
 * 中自定义内容。SingleComponentService的实现类继承此类即可。
 *
 */
public abstract class AbstractComponentService extends SingleComponentService implements
		ComponentService {

	private final static Logger logger = Logger.getLogger(AbstractComponentService.class);
	/**
	 * One identifier helper shared by all services and used in saveComponent to key stored
	 * components by client.
	 */
	private static ClientIdentify clientIdentify = new ClientIdentify();
	
	protected Component com = null;
	protected ServerContext context = null;
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	protected HttpSession session = null;
	protected RCPConsole console=null;
	
	/**
	 * Per-instance ThreadLocal holding the context last set on the current thread.
	 */
	private ThreadLocal tl=new ThreadLocal();
	
	public AbstractComponentService() {

	}

	
	/**
	 * 
	 * 获得页面请求的HttpServletRequest
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return context.getRequest();
	}
	
	/**
	 * 
	 * 获得页面请求的HttpServletResponse
	 * @return HttpServletResponse
	 */
	public HttpServletResponse getResponse() {
		return context.getResponse();
	}
	
	/**
	 * 
	 * 获得页面请求的HttpSession
	 * @return HttpSession
	 */
	public HttpSession getSession() {
		// Uses getSession() with no argument, which creates a session when none exists.
		return context.getRequest().getSession();
	}

	/**
	 * Servlet
	 */
	public Servlet getPageServlet() {		
		return context.getServlet();
	}
	
	/**
	 * 
	 * 保存组件信息。组件设计器调用
	 * @param config 组件配置
	 */
	public void saveComponent(HashMap config){
		ComponentManager cm=ComponentManager.getInstance();
		ObjectReader reader;
		try {
			reader = new ObjectReader(config);
			com.setConfig(reader.getObjectValue());
			cm.addComponent(com.getUrl(), clientIdentify.identify(request), com, new ClientIdentify().dataSource(request));
		} catch (IOException e) {
			logger.error("",e);
			e.printStackTrace();
		}		
	}	
	
	public void setComponent(Component component){
		this.com = component;
	}
	
	public Component getComponent(){
		return this.com;
	}
	
	public void setServerContext(ServerContext context) {
		this.context = context;
		request = this.context.getRequest();
		response = this.context.getResponse();
		session = request.getSession();
		tl.set(context);
	}


	public void setConsole(String consoletype){
		console=RCPConsoleManager.createConsole(request);
	}
	
	/**
	 * Finds the method by the runtime classes of the arguments through getMethod, so only public
	 * methods whose parameter types equal those classes match; a null element throws
	 * NullPointerException and null params selects a no-argument method.
	 */
	public Object runFunction(String mothedname, Object[] params)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {

		Method invokeMethod = null;
		if (params != null) {
			Class[] paramscls = new Class[params.length];
			for (int i = 0; i < params.length; i++) {
				paramscls[i] = params[i].getClass();
			}
			invokeMethod = super.getClass().getMethod(mothedname, paramscls);
		} else {
			invokeMethod = super.getClass().getMethod(mothedname, null);
		}
		return invokeMethod.invoke(this, params);
	}

	/**
	 * Looks up the component by server id, creates its service and hands it this service's
	 * context, so both work on the same request.
	 */
	public ComponentService getComponent(String serverid) throws InstantiationException, IllegalAccessException, ClassNotFoundException{
		Component com = ComponentManager.getInstance().getComponentByServerid(serverid, null);
		ComponentService cs=com.getComponentServiceInstance();
		if(console==null && tl.get() instanceof RCPConsole){
			console=(RCPConsole)tl.get();
		}
		cs.setServerContext(context);
		return cs;
	}
}

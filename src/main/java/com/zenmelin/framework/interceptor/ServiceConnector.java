/*
 * Wraps a target object in a CGLIB subclass proxy so that each call runs inside a connector
 * session. The call is delegated through the inherited abstractintercept, and any failure rolls
 * back the session's local transaction. In every case the transaction is then released and the
 * session closed. Around the call, the method name is recorded on the thread's remote logger, or
 * on a console logger when the thread has none; in debug module the request and the return value
 * are recorded too. init must supply the RemoteService before the first proxied call, because
 * intercept reads its module.
 */
package com.zenmelin.framework.interceptor;

import com.zenmelin.framework.remoting.RemoteConsoleLogger;
import com.zenmelin.framework.remoting.RemoteLogger;
import com.zenmelin.framework.remoting.RemoteService;
import com.zenmelin.framework.rpcfw.service.RPCRequest;
import com.zenmelin.framework.rpcfw.service.RPCResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public class ServiceConnector extends AbstractConnector implements
		MethodInterceptor, Connector {

	protected static Logger logger = Logger.getLogger(ServiceConnector.class);

	/**
	 * One enhancer per connector; getConnector reconfigures it on each call and returns a new
	 * proxy instance each time.
	 */
	private Enhancer enhancer = new Enhancer();

	public ServiceConnector(Class clazz, Object obj) {
		setClazz(clazz);
		setObj(obj);
	}

	private RemoteService remotservice = null;

	public void init(RemoteService remoteService) {
		super.init();
		this.remotservice = remoteService;
	}

	public Object getConnector() {
		// The proxy subclasses clazz and routes every call to intercept on this connector.
		enhancer.setSuperclass(clazz);
		enhancer.setCallback(this);
		return enhancer.create();
	}

	public Object intercept(Object obj, Method method, Object[] args,
			MethodProxy proxy) throws Throwable {

		// Falls back to a console logger so the rest of the method never deals with a null logger;
		// the console logger is printed after the call.
		RemoteLogger remotelogger = RemoteService.getCurrentLogger();
		if (remotelogger == null){
			remotelogger = new RemoteConsoleLogger();
		}
			
		remotelogger.setMethod(method.getName());
		if (remotservice.getModule() == RemoteService.MODULE_DEBUG) {// 远程调用
			try{
				RPCRequest request = new RPCRequest();
				request.setClass(method.getDeclaringClass());
				request.setMethod(method);
				request.setParam(args);
				remotelogger.setRequestContent(request.getRequestStream());
			}catch(IOException e){
				remotelogger.setRequestContent("无法获取请求数据："+ e.toString());
			}
			
		}

		ConnectorSession session = initSession();
		Object result = null;
		Throwable failure = null;
		try {
			// Delegates to the wrapped target this.obj, not to the proxy instance passed in as
			// obj.
			result = super.abstractintercept(this.obj, method, args, proxy);
		} catch (Throwable e) {
			logger.error("调用错误：", e);
			failure = e;
			session.getLocalTransaction().rollback();
			remotelogger.setResponseContent("调用错误："+ e.toString());
			throw e;
		} finally {

			try {

				logger.debug("释放链接" + Thread.currentThread());
				session.getLocalTransaction().release();
			} catch (SQLException e1) {
				// A release error is rethrown only when the call itself succeeded; otherwise it is
				// just logged, so the call's own failure is what propagates.
				if (failure == null) {
					throw e1;
				}
				logger.error("释放链接错误：", e1);
			} finally {
				// The inner finally closes the session even when release throws.
				session.close();
			}

		}
		
		// Only reached after a successful call, since failures were rethrown above.
		if (remotelogger instanceof RemoteConsoleLogger){
			((RemoteConsoleLogger)remotelogger).show();
		}else if (remotservice.getModule() == RemoteService.MODULE_DEBUG) {// 远程调用
			try {
				RPCResponse response = new RPCResponse();
				response.setReturnValue(method.getReturnType(), result);
				remotelogger.setResponseContent(response.getReturnValue());
			} catch (Exception e) {
				remotelogger.setResponseContent("无法获取返回值数据："+ e.toString());
			}
		}

		return result;
	}

	public void setRemotservice(RemoteService remotservice) {
		this.remotservice = remotservice;
	}

}

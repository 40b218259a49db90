/*
 * Exposes a service bean over Hessian's binary protocol as a Spring MVC controller. prepare, run
 * from afterPropertiesSet, builds the Hessian skeleton once. handleRequest decodes the call from
 * the request stream and runs it through the skeleton into an in-memory buffer. It then copies
 * that buffer to the response and passes protocol, method and response size to the request's
 * RemoteLogger.
 */
package com.zenmelin.framework.remoting;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class HessServiceExporterEx extends RemoteExporter implements
		InitializingBean, Controller {

	private HessianSkeleton skeleton;

	private SerializerFactory serializerFactory = new SerializerFactory();

	private Log debugLogger;

	public HessServiceExporterEx() {
	}

	/**
	 * Set the Hessian SerializerFactory to use for this exporter. Default is a
	 * plain SerializerFactory.
	 * 
	 * @see com.caucho.hessian.io.SerializerFactory
	 */
	public void setSerializerFactory(SerializerFactory serializerFactory) {
		// A null argument installs a new default factory instead of leaving the field null.
		this.serializerFactory = (serializerFactory != null ? serializerFactory
				: new SerializerFactory());
	}

	/**
	 * Set whether to send the Java collection type for each serialized
	 * collection.
	 */
	public void setSendCollectionType(boolean sendCollectionType) {
		// Changes whichever factory is held at call time. A later setSerializerFactory replaces
		// that factory and drops this setting.
		this.serializerFactory.setSendCollectionType(sendCollectionType);
	}

	/**
	 * Set whether to debug Hessian messages.
	 */
	public void setDebug(boolean debug) {
		this.debugLogger = (debug ? logger : null);
	}

	public void afterPropertiesSet() {
		prepare();
	}

	/**
	 * Initialize this service exporter.
	 */
	public void prepare() {
		try {
			try {
				// create HessianSkeleton
				Constructor ctor = HessianSkeleton.class.getConstructor(new Class[] { Object.class, Class.class});
				checkService();
				checkServiceInterface();
				this.skeleton = (HessianSkeleton) ctor.newInstance(new Object[] { getProxyForService(), getServiceInterface() });
			}
			catch (NoSuchMethodException ex) {			
				Constructor ctor = HessianSkeleton.class.getConstructor(new Class[] { Object.class });
				this.skeleton = (HessianSkeleton) ctor.newInstance(new Object[] { getProxyForService() });
			}
		}
		catch (Throwable ex) {
			// Throwable is caught, so reflection errors also surface as
			// BeanInitializationException at startup.
			throw new BeanInitializationException("Hessian skeleton initialization failed", ex);
		}
	}
	/**
	 * Processes the incoming Hessian request and creates a Hessian response.
	 * Called in a servlet environment by the DispatcherServlet.
	 * 
	 * @see org.springframework.web.servlet.DispatcherServlet
	 */
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		RemoteLogger remotelogger = RemoteService.getRemoteLogger(request);
		remotelogger.setProtocol("HessService");
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// The stream wrappers are created outside the try, so an IOException from getInputStream
		// propagates unwrapped.
		HessianInput in = new HessianInput(request.getInputStream());
		HessianOutput out = new HessianOutput(bs);
		try {
			remotelogger.setProtocol("HessService");
			remotelogger.setMethod(in.getMethod());
			// The reply is buffered in bs and copied out only after invoke returns, so a failing
			// call writes nothing. The byte count is recorded after the copy.
			this.skeleton.invoke(in, out);			
			logger.debug(request.getPathInfo()+"."+in.getMethod());
            bs.writeTo(response.getOutputStream());
            remotelogger.setResponseStreamCount(bs.toByteArray().length);
		}
		catch (Throwable ex) {
		    // Any Throwable from invoke or the write becomes a ServletException; nothing is passed
		    // to the logger here.
		    throw new ServletException(ex);
		}
        return null;
	}
}

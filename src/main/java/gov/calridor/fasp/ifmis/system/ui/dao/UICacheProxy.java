package gov.calridor.fasp.ifmis.system.ui.dao;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invocation handler of the UI configuration cache proxy: every call on the proxy is passed on to
 * the wrapped cache object, and an exception thrown by the call is rethrown as it is.
 */
public class UICacheProxy implements InvocationHandler {

	private Object target;

	public UICacheProxy(Object target) {
		this.target = target;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
}

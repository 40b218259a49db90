/*
 * Contract for connectors: set the proxied class and the target, then getConnector returns the
 * proxy object.
 */
package com.zenmelin.framework.interceptor;

public interface Connector {
	public static final int TYPE_SERVICE = 0;
	public static final int TYPE_DB = 1;
	public static final int TYPE_REMOTE = 2;
	public static final int TYPE_ADAPTER = 3;

	public abstract Object getConnector();

	void setClazz(Class clazz);

	void setObj(Object obj);
}

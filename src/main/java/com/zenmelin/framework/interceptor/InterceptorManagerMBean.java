/*
 * Management interface registered under objectName; it exposes the per-class filter and listener
 * lookups and inherits the auto-load contract.
 */
package com.zenmelin.framework.interceptor;

import com.zenmelin.framework.MBean.AutoLoadMBean;

import java.util.List;

public interface InterceptorManagerMBean extends AutoLoadMBean {
	public static final String objectName = "IntegrationServer.framework:name=InterceptorManager";

	List getFilter(Class mdl);

	List getListener(Class mdlClazz);
}

/*
 * Contract for MBeans that MBeanLoader instantiates, initializes with init and registers under
 * getObjectName.
 */
package com.zenmelin.framework.MBean;

public interface AutoLoadMBean {
	public String getObjectName();
	public void restart();
	public void init();
}

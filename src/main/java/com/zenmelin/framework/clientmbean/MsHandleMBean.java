/*
 * Management interface over one client connection-info string, with get/set and save/show pairs,
 * on top of AutoLoadMBean.
 */
package com.zenmelin.framework.clientmbean;

import com.zenmelin.framework.MBean.AutoLoadMBean;

public interface MsHandleMBean extends AutoLoadMBean{

	public String getURLInfo();
	
	public void setURLInfo(String URLInfo);

	/**
	 * 保存客户端链接信息
	 */
	public void saveClientURLInfo(String urlinfo);
	
	/**
	 * 显示客户端链接信息
	 */
	public String showClientURLInfo();

	
}

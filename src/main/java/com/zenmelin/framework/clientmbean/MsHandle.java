/*
 * Keeps one client connection-info string, null until set; saveClientURLInfo and setURLInfo both
 * overwrite it, and getURLInfo and showClientURLInfo return it. restart and init do nothing.
 */
package com.zenmelin.framework.clientmbean;

public class MsHandle implements MsHandleMBean{

	
	private String URLInfo = null;
	

		
	/**
	 * 实现接口，保存客户端链接信息
	 */
	public void saveClientURLInfo(String urlinfo){
		this.URLInfo = urlinfo;
		// The value is also printed to standard output each time it is saved.
		System.out.println("get client urlinfo:"+urlinfo);
	}
	
	public void setURLInfo(String URLInfo) {
		this.URLInfo = URLInfo;
	}
	
	public String getURLInfo(){//链接信息
		
		return URLInfo;
	}
	
	/**
	 * 实现接口，显示客户端链接信息
	 */
	public String showClientURLInfo() {
		return URLInfo;
	}
	
	public String getObjectName(){
		return "ClientMBeanServer.Url:name=MsHandle";
	}

	public void restart() {
		
	}

	public void init() {
		
	}
}

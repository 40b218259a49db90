package com.zenmelin.framework.MBean;

import java.util.Date;

/**
 * 
 * @mbean.description "IntegrationServer Server Management MBean"
 */
public interface ServerMBean extends AutoLoadMBean{
	/**
	 * @mbean.description "HTTP Server Port."
	 */
	public void setPort(int port);
	
	
	/**
	 * @mbean.description "HTTP Server Port."
	 */
	public int getPort();
	
	/**
	 * @mbean.description "System Process Count"
	 */
	public int getSystemProcessorCount();
	
	/**
	 * @mbean.description "Total Memory"
	 */
	public long getTotalMemory();
	
	
	/**
	 * @mbean.description "Free Memory."
	 */
	public long getFreeMemory();

	
    /**
     * @mbean.description "Max Memory"
     */
	public long getMaxMemory();
	
	/**
	 * @mbean.description "System Type."
	 */
	public String getSystemType();
	
	/**
	 * @mbean.description "CPU Rate."
	 */
	public int getCPUrate();
	
	/**
	 * @mbean.description "Sever Start Time"
	 */
    public Date getStartTime();
	
	/**
	 * @mbean.description "Sever Run Time"
	 */
    public long getSystemRunTime();
    
	/**
	 * @mbean.description "Format Sever Run Time"
	 */
    public String getFormatSystemRunTime();
	
	/**
	 * @mbean.description "Thread Count."
	 */
	public int getThread();

}

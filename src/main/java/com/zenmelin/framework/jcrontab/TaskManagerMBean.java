/*
 * Management interface adding stop, destroy and restart operations to an auto-loaded MBean.
 */
package com.zenmelin.framework.jcrontab;

import com.zenmelin.framework.MBean.AutoLoadMBean;

public interface TaskManagerMBean extends AutoLoadMBean {


	public void doStop();
	public void destroy();
	public void restart();
}

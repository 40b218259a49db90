/*
 * Marker management interface adding nothing beyond the auto-loaded MBean contract.
 */
package com.zenmelin.framework.log;

import com.zenmelin.framework.MBean.AutoLoadMBean;

public interface AsynLoggerMBean extends AutoLoadMBean {
}

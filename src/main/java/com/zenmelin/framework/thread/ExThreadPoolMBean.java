/*
 * Management view that adds the pool's used and idle thread lists to AutoLoadMBean.
 */
package com.zenmelin.framework.thread;

import com.zenmelin.framework.MBean.AutoLoadMBean;

import java.util.List;

public interface ExThreadPoolMBean extends AutoLoadMBean {
    List getUsedThreadList();
    List getIdleThreadList();
}

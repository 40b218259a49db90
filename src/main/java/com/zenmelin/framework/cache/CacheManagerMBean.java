/*
 * Management interface for CacheManager, declaring nothing beyond AutoLoadMBean.
 */
package com.zenmelin.framework.cache;

import com.zenmelin.framework.MBean.AutoLoadMBean;

public interface CacheManagerMBean extends AutoLoadMBean
{
}

package com.zenmelin.framework.datasource;

import com.zenmelin.framework.MBean.AutoLoadMBean;

/**
 * 系统数据源管理器的mbeam接口
 */
public interface SystemDataSourceManagerMBean extends AutoLoadMBean {
}

package com.zenmelin.framework;

import com.zenmelin.framework.MBean.AutoLoadMBean;

/**
 * 常用配置 MBean接口 
 */
public interface SystemConfigMBean extends AutoLoadMBean{
    
    /**
     * 存入配置
     */
    public void put(String key,String value);
    /**
     * 删除配置
     */
    public void remove(String key);
    /**
     * 
     * 以Html表格形式显示当前所有配置
     */
    public String showHTML();
    

}

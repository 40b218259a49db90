package com.zenmelin.managerconsole.datacenter;

/**
 * 数据中心接口
 */
public interface IDataCenter {

}

/*
 * Looks up the DataLoader registered under a type string and returns its data map, throwing when
 * none is registered.
 */
package com.zenmelin.managerconsole.datacenter;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 数据中心服务
 */
public class DataCenterService implements IDataCenter {
    /**
     * Static, so loaders added through any instance are seen by all of them.
     */
    private static Map loaders = new HashMap();
    private static final Logger logger = Logger.getLogger(DataCenterService.class);

    public Map getData(String type) throws Exception {
        DataLoader loader = (DataLoader) loaders.get(type);
        if (loader == null) {
            logger.warn("找不到指定数据");
            throw new Exception("找不到指定数据");
        }
        return loader.getDate();
    }

    public void addDataLoader(String type, DataLoader loader) {
        loaders.put(type, loader);
    }
}

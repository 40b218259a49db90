/*
 * Base loader whose getDate returns null unless a subclass overrides it.
 */
package com.zenmelin.managerconsole.datacenter;

import java.util.Map;

/**
 * 数据加载器
 */
public class DataLoader {

    public Map getDate() {
        return null;
    }
}

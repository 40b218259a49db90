/*
 * Holds the three shared UI configuration caches (query form, query default values and data table)
 * in one static synchronized map keyed by name, so service instances work with the same cache
 * objects. Services register a cache through the protected setters and read it through the public
 * getters, which return null until a cache has been registered under that name.
 */
package com.zenmelin.businessframework.ifmis.ui.service;

import com.zenmelin.framework.cache.MapCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 统一管理ui配置方面的cache操作.
 *
 */
public class UiCacheManagerCmpService extends AbstractUICmpService{
    /**
     * Static, so the registry is shared by all instances; the synchronized wrapper guards each
     * single put and get.
     */
    private static Map UICACHE = Collections.synchronizedMap(new HashMap());
    
    public static String CACHE_QUERYFROM = "queryform";
    public static String CACHE_QUERYDEFAULTVALUE = "defaultvalue";
    public static String CACHE_DATATABLE = "datatable";
    
    public UiCacheManagerCmpService(){
        super();
    }

    public Map loadComponent(HttpServletRequest request,
            HttpServletResponse response, Map config) throws Exception {
        return null;
    }
    
    /**
     * Replaces any cache already stored under the key.
     */
    protected static void petUICache(String key,MapCache cache){
        UICACHE.put(key, cache);
    }
    
    public static MapCache getUICache(String key){
        return (MapCache)UICACHE.get(key);
    }
    
    protected static void setQueryFormCache(MapCache cache){
        petUICache(CACHE_QUERYFROM,cache);
    }
    
    public static MapCache getQueryFormCache(){
        return getUICache(CACHE_QUERYFROM);
    }
    
    protected static void setDataTableCache(MapCache cache){
        petUICache(CACHE_DATATABLE,cache);
    }
    
    public static MapCache getDataTableCache(){
        return getUICache(CACHE_DATATABLE);
    }
    
    protected static void setQueryDefaultValueCache(MapCache cache){
        petUICache(CACHE_QUERYDEFAULTVALUE,cache);
    }
    
    public static MapCache getQueryDefaultValueCache(){
        return getUICache(CACHE_QUERYDEFAULTVALUE);
    }
    
    public List getConfig(String linkname) {
        return null;
    }
}

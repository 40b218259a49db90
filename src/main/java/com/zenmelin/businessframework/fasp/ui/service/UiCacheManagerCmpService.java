/*
 * Holds the shared UI caches in one synchronized map keyed by name, so DatatableCmpService and
 * QueryFormCmpService instances reuse the caches that the first instance builds. Each typed setter
 * and getter wraps the generic put and get with a fixed key. A getter returns null until the
 * matching cache is registered.
 */
package com.zenmelin.businessframework.fasp.ui.service;

import com.zenmelin.framework.cache.MapCache;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 缓存管理,统一管理所有页面的配置项
 */
public class UiCacheManagerCmpService extends AbstractUICmpService{

	/**
	 * Synchronized so that concurrent registration and lookup do not corrupt the map; a later put
	 * under the same key replaces the earlier cache.
	 */
	private static Map UICACHE = java.util.Collections.synchronizedMap(new java.util.HashMap());
	
	public static String CACHE_QUERYFROM = "queryform";
	
	public static String CACHE_QUERYDEFAULTVALUE = "defaultvalue";
	
	public static String CACHE_DATATABLE = "datatable";
	
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
	// 查询条件、数据表、查询条件默认配置的缓存 
	// 存入统一的缓存表
	protected static void petUICache(String key,MapCache cache){
		UICACHE.put(key,cache);
	}
	
	public static MapCache getUICache(String key){
		return (MapCache)UICACHE.get(key);
	}

	// 查询条件配置信息cache
	protected static void setQueryFormCache(MapCache cache){
		petUICache(CACHE_QUERYFROM,cache);
	}
	
	public static MapCache getQueryFormCache(){
		return getUICache(CACHE_QUERYFROM);
	}

	// 数据表配置信息cache
	protected static void setDataTableCache(MapCache cache){
		petUICache(CACHE_DATATABLE,cache);
	}

	public static MapCache getDataTableCache(){
		return getUICache(CACHE_DATATABLE);
	}

	// 查询条件默认数据的cache
	protected static void setQueryDefaultValueCache(MapCache cache){
		petUICache(CACHE_QUERYDEFAULTVALUE,cache);
	}

	public static MapCache getQueryDefaultValueCache(){
		return getUICache(CACHE_QUERYDEFAULTVALUE);
	}

	/**
	 * Holds no page configuration itself and returns null.
	 */
	public List getConfig(String linkname) {
		return null;
	}
}

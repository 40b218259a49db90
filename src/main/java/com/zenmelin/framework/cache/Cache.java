package com.zenmelin.framework.cache;

import com.opensymphony.oscache.base.EntryRefreshPolicy;
import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 内存缓存对象
 */
public class Cache implements Serializable {

	/**
	 * Fixed serialVersionUID keeps the serialized form compatible.
	 */
	private static final long serialVersionUID = 372510181097802625L;

	private static final Logger logger = Logger
			.getLogger(Cache.class);

	private String name = null;

	private GeneralCacheAdministrator cacheAdmin = null;

	/**
	 * Package-private: instances come from CacheManager.createCache, and each owns a separate
	 * GeneralCacheAdministrator built from config.
	 */
	Cache(String name, Properties config) {
		this.name = name;
		cacheAdmin = new GeneralCacheAdministrator(config);
	}

	/**
	 * 获取缓存名称
	 */
	public String getName() {
		return name;
	}

	protected GeneralCacheAdministrator getCacheAdministrator() {
		return cacheAdmin;
	}

	/**
	 * 获取缓存中的内容源
	 * 
	 * @param key
	 */
	public Object getFromCache(String key) {
		try {
			// After NeedsRefreshException, OSCache expects this thread to update or cancel the
			// entry; putting null does that, and null stays cached under the key.
			return cacheAdmin.getFromCache(key);
		} catch (NeedsRefreshException e) {
			// 取消刷新，返回null
			cacheAdmin.putInCache(key, null);
		}
		return null;
	}

	/**
	 * 获取缓存中的内容源
	 * 
	 * @param key
	 * @param refreshPeriod
	 */
	public Object getFromCache(String key, int refreshPeriod) {
		try {
			// refreshPeriod is in seconds; a stale entry is handled as in getFromCache(String).
			return cacheAdmin.getFromCache(key, refreshPeriod);
		} catch (NeedsRefreshException e) {
			// 取消刷新，返回null
			cacheAdmin.putInCache(key, null);
		}
		return null;
	}

	/**
	 * 获取缓存的Object对象
	 * 
	 * @param key
	 * @param refreshPeriod
	 * @param cronExpression
	 *            Cron 表达式
	 */
	public Object getFromCatch(String key, int refreshPeriod, String cronExpression) {
		try {
			return cacheAdmin.getFromCache(key, refreshPeriod, cronExpression);
		} catch (NeedsRefreshException e) {
			// The exception is logged, the pending update is cancelled and null is returned.
			logger.warn(e);
			cacheAdmin.cancelUpdate(key);
		}
		return null;
	}

	/**
	 * 将对象放入缓存
	 * 
	 * @param key
	 * @param content
	 */
	public void putInCache(String key, Object content, EntryRefreshPolicy policy) {
		cacheAdmin.putInCache(key, content, policy);
	}

	/**
	 * 将对象放入缓存
	 * 
	 * @param key
	 * @param content
	 */
	public void putInCache(String key, Object content) {
		cacheAdmin.putInCache(key, content);
	}

	/**
	 * 将对象放入缓存
	 * 
	 * @param key
	 * @param content
	 * @param groups
	 */
	public void putInCache(String key, Object content, String[] groups) {
		cacheAdmin.putInCache(key, content, groups);
	}

	/**
	 * 将对象放入缓存
	 * 
	 * @param key
	 * @param content
	 * @param groups
	 * @param policy
	 */
	public void putInCache(String key, Object content, String[] groups, EntryRefreshPolicy policy) {
		cacheAdmin.putInCache(key, content, groups, policy);
	}

	public void removeEntry(String key) {
		// flushEntry runs first so listeners get a flush event before removeEntry drops the key.
		cacheAdmin.flushEntry(key);
		cacheAdmin.removeEntry(key);
	}

	/**
	 * 清空缓存中的所有条目
	 * 
	 */
	public void clearEntry() {
		// Affects only this cache's administrator; other Cache instances are untouched.
		cacheAdmin.flushAll();
	}
}

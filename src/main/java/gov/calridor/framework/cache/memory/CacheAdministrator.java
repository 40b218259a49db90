/*
 * Wraps one GeneralCacheAdministrator and passes each call straight through. The one exception is
 * getFromCache, which rethrows OSCache's refresh exception as this package's
 * NeedsRefreshException, so callers depend on that class rather than on OSCache's.
 */
package gov.calridor.framework.cache.memory;

import com.opensymphony.oscache.base.Cache;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.util.Properties;

/**
 * 内存缓存管理，建在OSCache的GeneralCacheAdministrator之上
 */
public class CacheAdministrator {

	private GeneralCacheAdministrator admin;

	/**
	 * 配置取类路径上的oscache.properties
	 */
	public CacheAdministrator() {
		admin = new GeneralCacheAdministrator();
	}

	/**
	 * 按给定的OSCache配置建立缓存
	 */
	public CacheAdministrator(Properties p) {
		admin = new GeneralCacheAdministrator(p);
	}

	/**
	 * 取缓存内容；未命中或已过期时抛出NeedsRefreshException，
	 * 调用方须随后对该主键putInCache或cancelUpdate
	 */
	public Object getFromCache(String key) throws NeedsRefreshException {
		try {
			return admin.getFromCache(key);
		} catch (com.opensymphony.oscache.base.NeedsRefreshException e) {
			// Only the stale content is carried over; OSCache's exception is not kept as the
			// cause, so its stack trace is lost.
			throw new NeedsRefreshException(e.getCacheContent());
		}
	}

	public void cancelUpdate(String key) {
		admin.cancelUpdate(key);
	}

	public void putInCache(String key, Object content) {
		admin.putInCache(key, content);
	}

	public void flushEntry(String key) {
		admin.flushEntry(key);
	}

	public void flushAll() {
		admin.flushAll();
	}

	/**
	 * Exposes the underlying OSCache Cache for features this wrapper does not pass through.
	 */
	public Cache getCache() {
		return admin.getCache();
	}
}

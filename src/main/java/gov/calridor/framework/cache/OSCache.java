/*
 * Maps each ICache call onto one GeneralCacheAdministrator call; the only added logic is in get,
 * where a miss or a stale entry becomes null.
 */
package gov.calridor.framework.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

/**
 * 基于OSCache的内存缓存。每个实例有自己的GeneralCacheAdministrator，
 * 配置取类路径上的oscache.properties，没有时用OSCache的默认值。
 */
public class OSCache implements ICache {

	private GeneralCacheAdministrator admin;

	public OSCache() {
		admin = new GeneralCacheAdministrator();
	}

	public void clear() {
		admin.flushAll();
	}

	public void destroy() {
		admin.destroy();
	}

	public Object get(String key) {
		try {
			return admin.getFromCache(key);
		} catch (NeedsRefreshException e) {
			// 未命中或已过期：释放本线程取得的更新锁，按未命中返回
			admin.cancelUpdate(key);
			// Any stale content carried by the exception is dropped, so callers cannot tell a miss
			// from an expired entry.
			return null;
		}
	}

	public void put(String key, Object value) {
		admin.putInCache(key, value);
	}

	public void remove(String key) {
		admin.removeEntry(key);
	}

	/**
	 * Same call as put: putInCache overwrites an existing key, so update and put behave alike.
	 */
	public void update(String key, Object value) {
		admin.putInCache(key, value);
	}
}

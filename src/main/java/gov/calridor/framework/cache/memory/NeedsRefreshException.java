/*
 * Checked exception holding a single value, the content cached before expiry;
 * CacheAdministrator.getFromCache builds it from OSCache's own exception.
 */
package gov.calridor.framework.cache.memory;

/**
 * 缓存中没有所取的内容或内容已过期时抛出。
 * 捕获者须对该主键调用CacheAdministrator.putInCache或cancelUpdate。
 */
public class NeedsRefreshException extends Exception {

	private static final long serialVersionUID = 1L;

	private Object cacheContent;

	public NeedsRefreshException(Object cacheContent) {
		super();
		this.cacheContent = cacheContent;
	}

	/**
	 * 过期前缓存的内容，未命中时为null
	 */
	public Object getCacheContent() {
		return cacheContent;
	}
}

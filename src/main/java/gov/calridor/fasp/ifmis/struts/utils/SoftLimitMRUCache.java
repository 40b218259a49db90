package gov.calridor.fasp.ifmis.struts.utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache that keeps the most recently used entries by strong reference, up to the given count, and
 * every entry by soft reference, so that older entries stay available until the garbage collector
 * needs the memory.
 */
public class SoftLimitMRUCache {

	private final int strongReferenceCount;

	private final Map softReferenceCache = new HashMap();

	private final Map strongReferenceCache;

	public SoftLimitMRUCache(int strongReferenceCount) {
		this.strongReferenceCount = strongReferenceCount;
		this.strongReferenceCache = new LinkedHashMap(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > SoftLimitMRUCache.this.strongReferenceCount;
			}
		};
	}

	/**
	 * Returns the value cached under key, or null when there is none or it has been collected.
	 */
	public synchronized Object get(Object key) {
		Object result = null;
		SoftReference ref = (SoftReference) softReferenceCache.get(key);
		if (ref != null) {
			result = ref.get();
			if (result == null) {
				softReferenceCache.remove(key);
			} else {
				strongReferenceCache.put(key, result);
			}
		}
		return result;
	}

	public synchronized void put(Object key, Object value) {
		softReferenceCache.put(key, new SoftReference(value));
		strongReferenceCache.put(key, value);
	}
}

/*
 * Map facade over a CacheAdministrator that holds large values under string keys. Every key goes
 * through String.valueOf, so keys equal as strings share an entry. get, put, remove, containsKey,
 * size and clear go to the cache, and a NeedsRefreshException on read counts as a miss.
 */
package gov.calridor.fasp.ifmis.system.configspace;

import gov.calridor.framework.cache.memory.CacheAdministrator;
import gov.calridor.framework.cache.memory.NeedsRefreshException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/** *该类用于缓存value值是大对象的高速缓存
 */
public class MemoryCacheMap implements Map {
	private CacheAdministrator cache;
	public  MemoryCacheMap(){
		if(cache==null)
			{

				Properties p = null;
				InputStream in = null;
				try {   
					 in = MemoryCacheMap.class.getResourceAsStream("/oscache.properties");   
			      	 p = new Properties();   
			         p.load(in);
			         // Settings come from /oscache.properties on the classpath, with
			         // cache.capacity forced to 5000 entries; that bounds the cache, so stored
			         // values can disappear and callers must handle misses.
			         p.put("cache.capacity","5000");
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException("缓存配置文件uioscache.properties没找到");
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if(p ==null)		        
		         cache = new CacheAdministrator();		        	
		        else
		         cache = new CacheAdministrator(p);		  		        
		    }
		}
	public boolean containsKey(Object key) {
		return this.get(String.valueOf(key)) != null;
	}

	public boolean containsValue(Object value) {
		return false;
	}

	public Set entrySet() {
		return null;
	}

	public Object get(Object key) {
		try {
			return cache.getFromCache(String.valueOf(key));
		} catch (NeedsRefreshException e) {
			// A stale or missing entry raises NeedsRefreshException; the update is cancelled for
			// that key and null is returned, which containsKey also relies on.
			cache.cancelUpdate(String.valueOf(key));
			return null;
		}
	}

	public boolean isEmpty() {
		return false;
	}

	public Set keySet() {
		return null;
	}

	public Object put(Object key, Object value) {
		// The previous value is read first so it can be returned as Map requires; a stale entry
		// counts as null.
		Object previous = this.get(key);
		cache.putInCache(String.valueOf(key),value);
		return previous;
	}

	public void putAll(Map map) {
		
	}

	public Object remove(Object key) {
		Object previous = this.get(key);
		cache.flushEntry(String.valueOf(key));
		// Returns the removed value, or null if there was none.
		return previous;
	}

	public int size() {
		return cache.getCache().getSize();
	}

	public Collection values() {
		return null;
	}
	public void clear() {
		cache.flushAll();	
	}
}

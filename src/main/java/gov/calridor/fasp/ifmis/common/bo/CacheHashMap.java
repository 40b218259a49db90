/*
 * A ConfigElement map that registers itself in the framework cache. The cache's "ELEMENT_DIC"
 * entry holds a HashMap of maps keyed by cache name, created on first use. A new instance is
 * cleared and stored under its name only if no map is stored there yet; otherwise the existing map
 * stays and this instance is not registered. The default name is the creation time in
 * milliseconds.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.HashMap;
import java.util.Map;

public class CacheHashMap extends ConfigElement{

	private static final long serialVersionUID = 1L;
	private String cacheName = String.valueOf(System.currentTimeMillis());
	public CacheHashMap(){
		super();
		initCacheMap();
	}
	public CacheHashMap(String cacheName){
		super();
		this.cacheName = cacheName;
		initCacheMap();
	}
	@SuppressWarnings("unchecked")
	private void initCacheMap(){
		Object caches = CommonHibernateDAOSupport.getCache().get("ELEMENT_DIC");
		HashMap target ;
		if(caches==null){
			target = new HashMap();
			CommonHibernateDAOSupport.getCache().put("ELEMENT_DIC", target);
		}else{
			target = (HashMap)caches;
		}
		Map ifmisCaches = (Map)target.get(cacheName);
		if(ifmisCaches==null){
			this.clear();
			ifmisCaches = this;
			target.put(cacheName, ifmisCaches);
		}
	}
	public Object put(Object key,Object value){
		return super.put(key, value);
	}
	public Object get(Object key){
		return super.get(key);
	}
	public Object remove(Object key){
		return super.remove(key);
	}
	public void putAll(Map map) {
		super.putAll(map);
	}
}

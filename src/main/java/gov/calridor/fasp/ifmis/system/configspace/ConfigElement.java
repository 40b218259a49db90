/*
 * Keeps a map whose keys become integer indices from the static field registry and whose values
 * are stored out of line. String values go into the static string cache under a hash string.
 * Values of UI-config keys go into the size-bounded uiConfigCache under a hash prefixed by the
 * current data source. Other objects stay in the per-instance data map. get turns stored hashes
 * back into values, follows dotted paths into nested elements, maps or bean properties, and for
 * UI-config keys reloads through the UI config DAO and polls when an entry is missing or evicted;
 * elements built with a lock flag join a static queue that finshed unlocks, while views,
 * iterators, serialization and hashCode translate indices and hashes back to names and values.
 */
package gov.calridor.fasp.ifmis.system.configspace;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.util.FieldsdefMap;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 *平台的基础数据存储机制，实现Map接口，重写get、put等方法，键存为字段索引，值存入共享缓存。
 *
 */
public class ConfigElement implements Map,Serializable, Cloneable { 
	private static final long serialVersionUID = -4752450484620337873L;
	private static Logger logger = Logger
    .getLogger(ConfigElement.class);
	/** * 属性路径分隔符 */
	private static final String _partition = ".";
	/** * 字段Map缓存 */
	public static FieldsdefMap  fields = new FieldsdefMap();
	/** * 值缓存 */
	public static Map cache = new Hashtable(); 
	
	/** * 基础值的缓存 */
	private static Map uiConfigCache = new MemoryCacheMap();
	
	/**
	 * map实例
	 */
	private Map data = new LinkedHashMap();
	/**
	 * Zero-length array used only as the monitor for changes to data and for walks over it; a
	 * clone shares the same array because super.clone copies the reference.
	 */
	private byte[] syncLock = new byte[0];
    /**
     * Passed to the UI config DAO when get reloads a UI-config key, and mixed into the cache hash
     * that put builds for UI-config values that are not elements; when null or blank, get never
     * loads from the database.
     */
    private String linkName;
    /**
     * While set, readers that reach this element as a nested value through get wait up to about a
     * second; finshed clears it for every registered instance.
     */
    private boolean Lock = false; //是否资源锁
    private boolean loading = false; //是否数据加载中
    private boolean refresh = false; //数据是否被刷新了,导致重新加载
    
    //加载资源锁的实例队列
	private static List loadConfigElements = Collections.synchronizedList(new ArrayList());
	
    static final Object NULL_KEY = new Object();

    /** Creates a new instance of ConfigElement */
    public ConfigElement() {
    }
    public ConfigElement(String linkName) {
        this.linkName= linkName;
    }
    /**
     * Only this constructor adds the instance to loadConfigElements, so only such elements are
     * unlocked by finshed.
     */
    public ConfigElement(String linkName,boolean Lock) {
        this.linkName= linkName;
        this.Lock =Lock;
        loadConfigElements.add(this);
    }
    /**
     * Copies each entry through put, so keys are registered as fields and values are cached
     * exactly as in later puts; no linkName is set, so missing UI-config keys are never loaded
     * from the database for this element.
     */
    public ConfigElement(Map config) {
        for (Iterator iter= config.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry= (Map.Entry) iter.next();
            put(entry.getKey(), entry.getValue());
        }
    }      
    
    /**
     * 清除字段缓存和资源锁实例队列
     *
     */
    public static void clearAll(){
    	// Empties the field registry shared by every instance, so later puts register their names
    	// afresh.
    	fields.clear();
    	loadConfigElements.clear();
    }
    /**
     * 取当前数据源名称的散列值
     */
    public String getYeargovHash(){
        // The current data source name is hashed, with "0;0" used when none is set and ";"
        // appended, so that UI-config entries of different data sources get different key prefixes
        // in uiConfigCache.
        String yeargov = MultiDataSource.getCurrentDSName();
        if (yeargov == null) yeargov = "0;0";
        
    	return toValueHash(yeargov+";");
    }
    
    //当全部加载完,清除掉没有被恢复的锁
    public static void  finshed(){
    	try  { 
    		// Clears the flag on each element registered by the locking constructor; the queue
    		// itself stays filled until clearAll, and any exception is only logged.
    		for (int i=0; i<loadConfigElements.size();i++){
    			ConfigElement oConfigElement = (ConfigElement)loadConfigElements.get(i);
    			if (oConfigElement.isLock()) oConfigElement.setLock(false); 
    		}
    	}catch(Exception e){
    		logger.error("正在清除中...");
    	}
	}
    /**
     * get属性的时候设置正在加载中  loading = true; 
     * 
     * @param attributePath 属性路径
     */
    public Object getByLoad(String attributePath){
    	// While loading is set, get neither starts the database load for a missing UI-config key
    	// nor waits on a locked or empty nested element; the finally resets it even if get throws.
    	// The flag belongs to the instance, so other threads reading this element at the same time
    	// see it too.
    	loading = true;
    	Object o;
    	try {
    		o = get(attributePath);
    	} finally {
    		loading = false;
    	}
        return o;
    }
    public Object get(String attributePath) {
    	String attribute = null;
        String subAttributePath = null;
        // Splits at the first dot only: for "A.B.C" the attribute is "A" and the rest, "B.C", is
        // resolved by the nested value.
        if (attributePath.indexOf(ConfigElement._partition) > -1) {            
            attribute = attributePath.substring(0,attributePath.indexOf(ConfigElement._partition));
            subAttributePath = attributePath.substring(attributePath.indexOf(ConfigElement._partition) + 1);
        } else {
            attribute = attributePath;
        }
        // The cast selects the Map-style get(Object), which does the index lookup, cache
        // resolution and lazy loading.
        Object o = get((Object) attribute);
        if(subAttributePath == null) {
        	//空的TABPAGECONFIG返回null,而不是空的configElement对象
        	if("TABPAGECONFIG".equals(attributePath) && o instanceof ConfigElement && ((ConfigElement)o).size()==0){
        		return null;
        	}
            return o;
        }
        
        if(o instanceof ConfigElement) {
        	// Recurses with the remaining dotted path, so each level splits again.
        	return ((ConfigElement) o).get(subAttributePath);
        }else if (o instanceof Map){
        	// A plain Map receives the whole remaining path as a single key, without further
        	// splitting.
        	return ((Map)o).get(subAttributePath);
        }else if (o instanceof Object){
            try {
                return BeanUtils.getProperty(o, subAttributePath);
            }
            catch (Exception e) {
            	logger.debug("", e);
                return null;
            }
        }else{
        	return o;
        }
    }
    public Object get(Object key) { 
    	Object retValue = null;
    	//按字段索引取出存储的值或值散列
    	Object valuehash = data.get(toFieldIndex(key)); 
        // A missing key and a name unknown to the registry both land here; for keys that are not
        // UI-config keys, or when no linkName is set, or while loading, the result stays null.
        if(valuehash == null) {
            	/**
            	 * 值不存在时,界面配置类的key尝试从数据库加载
            	 */
            if (key instanceof String
                    && linkName != null
                    && linkName.trim().length() > 0
                    && UIConfigCacheDAO.isUiConfigKey(String.valueOf(key))
                    && !this.loading){ 
            	logger.debug("缓存中无数据，从数据库中加载 loadIfmisUIConfigByType("+(String)key+","+linkName+")");
            	// After the DAO call the index is read again, first for the key as given and then
            	// for its upper-case form, so a value stored under the upper-case name is still
            	// found.
            	ServiceFactory.getUIConfigCacheDAO().loadIfmisUIConfigByType((String)key, linkName);
            	valuehash = data.get(toFieldIndex(String.valueOf(key)));
            	if (valuehash == null) valuehash = data.get(toFieldIndex(String.valueOf(key).toUpperCase())); //安全,有时关键字大写情况
            	
            	retValue =  uiConfigCache.get((String)valuehash);
               // If nothing was found an empty element with the same linkName is returned; it is
               // not stored in data, so the next call tries the load again.
               if (retValue ==null) retValue = new ConfigElement(this.linkName);
            
            }
               
        }else {
        	//存储的是值散列,从缓存中取值
        	if (valuehash instanceof String) {
        		// A hash string under a UI-config key points into uiConfigCache; under any other
        		// key it points into the shared string cache.
        		if (UIConfigCacheDAO.isUiConfigKey(String.valueOf(key))) {
        			Object value = uiConfigCache.get((String)valuehash);  
        			// The entry may have been evicted from the size-bounded uiConfigCache;
        			// elements whose linkName contains _CONTEXT are not reloaded, and null is
        			// returned for them.
        			if (value == null 
        					&& linkName != null
        					&& linkName.indexOf("_CONTEXT") == -1
        					){
        				logger.debug(linkName+";"+key+"如果缓存中没有值，则可能由于采用了LRU算法被清除，则重新从库中加载:"+uiConfigCache.size());
                       	logger.debug("缓存中无数据，从数据库中加载 loadIfmisUIConfigByType("+(String)key+","+linkName+")");
                       	ServiceFactory.getUIConfigCacheDAO().loadIfmisUIConfigByType((String)key, linkName);
                		value = uiConfigCache.get((String)valuehash);  
                		//如果加载资源没有返回,则等待直到取到值或超时
                		try {
                	        	// Polls every 50 ms and repeats the DAO load each round until the
                	        	// value appears or the budget runs out; because the test is <=,
                	        	// the loop can run 201 times, so longtime ends at 10050 ms on
                	        	// timeout.
                	        	int WAIT_TIME = 10000;
                	        	int longtime = 0 ; 
                			//如果value==null的范围内这里要sleep
	                		while (value == null  
	                				&& longtime <= WAIT_TIME
	                				) {
	                				logger.debug("正在休眠中..."+linkName+";"+key);
	                	    		Thread.sleep(50);
	                	    		//再加一次加载
	            				ServiceFactory.getUIConfigCacheDAO().loadIfmisUIConfigByType((String)key, linkName);
	                	    		value = uiConfigCache.get((String)valuehash);  
	                	    		longtime += 50;
	                		} 
	                		if (longtime>=WAIT_TIME){
	                			logger.error(key+" ,"+(String)valuehash+" = "+value+"加载等待时间在长了,用时:"+longtime+" 锁状态："+this.isLock());
	                		}
                		}catch (InterruptedException e) {
                        	logger.error(e.getMessage());
                        	// Restores the interrupt status and keeps whatever value was found so
                        	// far.
                        	Thread.currentThread().interrupt();
                    	}
        			}
        			
        			
        			//如果此时还在加载中,则等待,最多1秒.
        			
        			if(value instanceof ConfigElement){
        				ConfigElement curObj = (ConfigElement)value;
        				//已锁或空对象,可能正在读取中
                    	if ((curObj.isLock() || curObj .size() == 0) && !this.isLoading()  ){
                        	try {
                        		int WAIT_TIME = 1000;
                        		int longtime = 0;
	                        		// Re-reads the element from uiConfigCache each round so a
	                        		// replacement stored by the loader is seen; the wait stops
	                        		// after roughly one second in 50 ms steps.
	                        		while (curObj != null && curObj.Lock && longtime <= WAIT_TIME) {
	                        			logger.debug("B正在休眠中...Lock="+curObj.Lock+","+curObj .size());
	                    	    		Thread.sleep(50);
	                    	    		curObj = (ConfigElement)uiConfigCache.get((String)valuehash); 
	                    	    		longtime += 50;
	                        		} 
	                        		if (longtime>=WAIT_TIME){ 
	                        			logger.info(key+"加载等待时间在长了,用时:"+longtime+" 锁状态："+curObj.isLock());
	                        		}
                    		}catch (InterruptedException e) {
                    			Thread.currentThread().interrupt();
                    		}
                    	}
        			}
               	 
        			retValue = value;
        		 }else
        			 retValue = (cache.get((String)valuehash));
        	}else
        		retValue = valuehash;
        }
        return retValue;
    }
    /**
     * 取系统所有配置的元素的属性
     * @param name 属性名
     */
    public  List getAttributeList(String name){
    	// Collects the named attribute from each nested element, skipping other values and null
    	// results, in the insertion order of data.
    	if (this.size() == 0) return new ArrayList();
    	List rs = new ArrayList();
    	// Holding syncLock keeps puts on this element from changing data during the walk; a
    	// child's get can still load from the database or sleep while the lock is held.
    	synchronized (syncLock) {
        for (Iterator iter= entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry= (Map.Entry) iter.next();
            Object o = entry.getValue();
            if (o != null && o instanceof ConfigElement){
            	ConfigElement ce = (ConfigElement)o;
            	Object obj = ce.get(name);
            	if (obj != null) rs.add(obj);
            }
        }
    	}
        return rs;
    }
    
    /**
     * 取系统所有配置的元素的属性
     * @param keys 属性名
     */
    public  List getAttributeList(String[] keys){
    	if (this.size() == 0) return new ArrayList();
    	List rs = new ArrayList();
    	synchronized (syncLock) {
    		for (Iterator iter= entrySet().iterator(); iter.hasNext();) {
    			Map.Entry entry= (Map.Entry) iter.next();
    			Object o = entry.getValue();
    			if (o != null && o instanceof ConfigElement){
    				ConfigElement ce = (ConfigElement)o;
    				// Each nested element yields a new element holding only those requested keys
    				// that are non-null in it, and it is added even when empty; having no
    				// linkName, these copies never load missing UI-config keys.
    				ConfigElement m = new ConfigElement();
    				for (int n=0;n< keys.length;n++){
    					Object obj = ce.get(keys[n]);
    					if (obj != null) m.put(keys[n], obj);
    				}
    				rs.add(m);
    			}
    		}
    	}
    	return rs;
    }
    /**
     * 设置属性的值
     */
    public  Object put(Object key, Object value) {
        Object fkey = toFieldIndex(key);
        //检查新的字段
        if(fkey == null) {
        	fields.addField(String.valueOf(key));
            fkey = toFieldIndex(key);
        }
        Object valuehash = null;
    		// A null value is stored as a null hash, which get treats like a missing key (so
    		// UI-config keys may be reloaded), while containsKey still reports the key.
    		if (value != null)
	    		if (UIConfigCacheDAO.isUiConfigKey(String.valueOf(key))) {
	    			if (value instanceof ConfigElement)
	    				valuehash = toValueHash((((ConfigElement)value).getLinkName()+"_"+key+"_"+toValueHash(((ConfigElement)value))).toUpperCase());
	    			else 
	    				valuehash = toValueHash((this.getLinkName()+"_"+key).toUpperCase());
	    			// Prefixing the data-source hash keeps entries of different data sources apart
	    			// in the shared cache; the stored key is the two decimal hash strings joined.
	    			valuehash = getYeargovHash()+valuehash;
	    			uiConfigCache.put(valuehash, value);
	    		}else if (value instanceof String){
	        		// Equal strings get the same hash and share one entry in the static cache,
	        		// whichever element or key stores them.
	        		valuehash = toValueHash(value);
	        		cache.put(valuehash,value);
	        	}else
	        		valuehash = value;
        Object retobj = null;
        synchronized (syncLock) {
        	// Only the write to data is synchronized, and the cache puts above run outside
        	// syncLock; the value returned is the previous hash or raw object, not the resolved
        	// previous value.
        	retobj = data.put(fkey, valuehash);
        }
        return retobj;
    }   
    /**
     * 在一个循环内，批量put
     */
    public void putAll(Map map) {
       // The whole batch runs under syncLock; put takes the same monitor again, which Java allows
       // for the thread that already holds it.
       synchronized (syncLock) {
    	for (Iterator iter= map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry= (Map.Entry) iter.next();
            put(entry.getKey(), entry.getValue());
        }
		} //同步锁
    }
    /**
     * 清除所有的数据
     *
     */
    public void clear() {
    	 synchronized(syncLock) {
         	// Only data is cleared; values already placed in the shared caches stay there.
         	data.clear();
    	 }
    }
    /**
     * 判断key是否存在
     */
    public boolean containsKey(Object key) {
        return data.containsKey(toFieldIndex(key));
    }
    
    /**
     * 不支持按值查找,总是返回false
     */
    public boolean containsValue(Object obj) {
        return false;
    }
    
    /**
     * 当前值为空
     */
    public boolean isEmpty() {
        return data.isEmpty();
    }
    
    /**
     * 移除某字段[remove方法]
     */
    public Object remove(Object key) {
    	Object keyIndex = toFieldIndex(key); 
    	
    	// The uiConfigCache entry is dropped only for UI-config keys; cached strings stay in the
    	// shared cache, where other elements may point to the same hash.
    	if (containsKey(key)
    			&& UIConfigCacheDAO.isUiConfigKey(String.valueOf(key))
    			)
       	 	uiConfigCache.remove(data.get(keyIndex));
        Object o ;
        synchronized(syncLock)  {
        	o = data.remove(keyIndex);
        }
        return o;
    }
    
    /**
     * 当前大小[size方法]
     */
    public int size() {
        return data.size();
    }
    
    /**
     * 拷贝实例
     */
    public Object clone() { 
    	ConfigElement clone = null;
		 synchronized(syncLock){
			try {
				// super.clone copies linkName, the flags and syncLock by reference; data is then
				// replaced by a new map with the same indices and hashes, so the clone shares
				// cached values but not its key map.
				clone = (ConfigElement) super.clone();
	        } catch (CloneNotSupportedException e) {
	            throw new InternalError();
	        }
	        clone.linkName= linkName;
	        clone.data= new LinkedHashMap();  //LinkedHashMap保持顺序
	        for (Iterator iter= data.entrySet().iterator(); iter.hasNext();) {
	            Map.Entry entry= (Map.Entry) iter.next();
	            clone.data.put(entry.getKey(), entry.getValue());
	        }
		 }	
        return clone;
    }
    
    /**
     * 输出字符串
     */
    public String toString() {
        StringBuffer buf= new StringBuffer();
        synchronized(syncLock){
	        buf.append("{");
	        // Walks entrySet, so keys print as field names and values as resolved values rather
	        // than indices and hashes.
	        for (Iterator i= entrySet().iterator(); i.hasNext();) {
	            Map.Entry e= (Map.Entry) i.next();
	            buf.append(e.getKey() + ":" + e.getValue());
	            if (i.hasNext()) {
	                buf.append(",");
	            }
	        }
	        buf.append("}");
        }
        return buf.toString();
    }
    
    /**
     * 序列化[writeObject方法]
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
    	synchronized(syncLock){
	        // Write out any hidden stuff
    		try{
    			// defaultWriteObject also writes the raw data map and syncLock, and an exception
    			// from it is only logged; readObject rebuilds data, so the name and value pairs
    			// written below are what count.
    			s.defaultWriteObject();
    		}catch (Exception e1) {logger.error(e1.getMessage());	}
	
	        // Write out linkName
	        s.writeObject(linkName);
	        // Write out size (number of Mappings)
	        s.writeInt(size());            
	        // Write out keys and values (alternating)
	        for (Iterator i= entrySet().iterator(); i.hasNext();) {
	            Map.Entry e= (Map.Entry) i.next();
	            s.writeObject(e.getKey());
	            s.writeObject(e.getValue());
	        }
    	}
        
    }
    
    /**
     * 反序列化[readObject方法]
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    	// Read in any hidden stuff
     	try{
    			s.defaultReadObject();
    	}catch (Exception e1) {logger.error(e1.getMessage());	}
        
     // Read in linkName
        linkName= (String) s.readObject();
       
        // Read in size and create hash table
        int size= s.readInt();
        // Each put registers the name and caches the value again in this JVM; uiConfigCache keys
        // get the prefix of the data source that is current when the object is read.
        data= new  LinkedHashMap();   //LinkedHashMap保持顺序
        
        for (int i=0; i< size; i++) {
            Object key=  s.readObject();
            Object value= s.readObject();
            put(key, value);
        }
    }
    
    public int hashCode(){
     	 // Adds up the resolved entry hash codes plus the linkName hash, so the same content under
     	 // the same linkName hashes alike whatever the order; put feeds this into the cache hash
     	 // of element values.
     	 int hashcode = 0;
     	 synchronized(syncLock) { 
    	 Iterator it = entrySet().iterator(); 
    	 while(it.hasNext()) { 
    		 Map.Entry e = (Map.Entry) it.next();
    		 hashcode+=  e.hashCode(); 
    		 } 
    	 } 
    	 return (linkName == null?0: linkName.hashCode())+hashcode;}
    	 
    public Set keySet() {
        return new KeySet(this);
    }
    public Set entrySet() {
        return new EntrySet(this);
    }
    public Collection values() {
        return new Values(this); 
    }
  
    /**
     * The key's string form is looked up in the registry; -1 means unknown and is returned as
     * null.
     */
    private Object toFieldIndex(Object key) {
        int idx= fields.getIndex(String.valueOf(key));
        if (idx == -1) {
            return null;
        }
        return new Integer(idx);
    }
    protected String getLinkName() {
        return linkName;
    }
    
//  hash算法，根据java中的HashMap算法取value   
    private  String toValueHash(Object value) {
        // A null value is replaced by a new Object, so its hash comes from that object's identity
        // and differs from call to call.
        Object k = maskNull(value);
        int h = hash(k);
        // Blank strings get one more shift and xor, so their hash string differs from what hash
        // alone yields.
        if (value instanceof String
        		&& ((String)value).trim().length() ==0){ 
	         h ^= (h >>> 10);
        }
        return String.valueOf(h);
    }
    
    /**
     * Returns a substitute object for a null key.
     */
    static Object maskNull(Object key) {
        return key == null ? new Object() : key;
    }
    
    /**
     * Applies a supplemental hash function to a given hashCode, which defends
     * against poor quality hash functions.
     */
    static int hash(Object x) {
        // Mixes the bits of hashCode with shifts and additions; the result can be negative, so
        // hash strings may begin with a minus sign.
        int h = x.hashCode();

        h += ~(h << 9);
        h ^=  (h >>> 14);
        h +=  (h << 4);
        h ^=  (h >>> 10);
        return h;
    }
    /**
     * Linear scan over the resolved entries, comparing by field name; a null key never matches.
     * EntrySet.contains relies on it.
     */
    private Map.Entry getEntry(Object key) {
    	synchronized(syncLock) { 
        for (Iterator iter= entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry= (Map.Entry) iter.next();
            if (key != null && key.equals(entry.getKey())) {
                return entry;
            }
        }
    	}
        return null;
    }
	
	
	 Iterator  newKeyIterator()   {
	        return  new  KeyIterator();
	    }
	    Iterator  newValueIterator()   {
	        return  new  ValueIterator(); 
	    }
	    Iterator  newEntryIterator()   {
	        return  new  EntryIterator();
	    }
	
    /**
     * HashIterator

     */
    private abstract class HashIterator implements Iterator {
    	
        Set entrySet;
        Iterator it;
        Entry lastReturned= null;
        Object currentKey= null;

        /**
         * Iterates data's own entry set and wraps each entry, so keys and values come back
         * resolved.
         */
        public HashIterator() {
            entrySet= data.entrySet();
            it= entrySet.iterator();
        }

        public boolean hasNext() {
            return it.hasNext();
        }

        Entry nextEntry() {
            Map.Entry entry= (Map.Entry) it.next();
            lastReturned= new Entry(entry);
            currentKey= lastReturned.getKey();
            return lastReturned;
        }

        /**
         * Removes straight from data without dropping the uiConfigCache entry the way
         * remove(Object) does, and iteration takes no lock.
         */
        public void remove() {
            it.remove();
        }
    }
    public boolean isLoading() {
		return loading ;
	}

    
    public boolean isLock() {
		return Lock;
	}
	public void setLock(boolean lock) {
		Lock = lock;
	}
    /**
     * Key Iterator
    */
    private class KeyIterator extends HashIterator {
        public Object next() {
            return  nextEntry().getKey();
        }
    }
    /**
     * Value Iterator
    */
    private class ValueIterator extends HashIterator {
        public Object next() {
            return  nextEntry().getValue();
        }
    }
    /**
     * Entry Iterator
     */
    private class EntryIterator extends HashIterator {
        public Object next() {
            return  nextEntry(); 
        }
    }

    /**
     * 实例
     */
    private class Entry implements Map.Entry {
        Object key;
        final Object value;

        public Entry(Map.Entry entry) {
            key= entry.getKey();
            value= entry.getValue();
        }
        public Entry(Object key, Object value) {
            this.key= key;  
            this.value= value;
        }
        /**
         * Integer keys are indices turned back into field names; other keys come back unchanged,
         * as does an index the registry cannot resolve.
         */
        public Object getKey() {
        	try{
            if(key instanceof Integer) {
                return fields.getFieldNameByIndex(((Integer)key).intValue());
            }
            else {
                return key;
            } }catch (RuntimeException e) {
            		//找不到字段名时返回原key
            		return key;
            }
        }
        /**
         * A String under an Integer key is a hash resolved from uiConfigCache or the string cache,
         * chosen by the field name; anything else is the stored object itself.
         */
        public Object getValue() {
        	if (value == null) return null;
        	
        	//字段索引对应的值散列,从缓存中取值
        	if (value instanceof String
        			&& key instanceof Integer
        			){
        		if (UIConfigCacheDAO.isUiConfigKey(String.valueOf(getKey()))) {
        			return uiConfigCache.get((String)value);
        		}else
        			return cache.get((String)value);
        		
        	}else
        		return value;
        }
        
        /**
         * Writes through put on the enclosing element, so the value is hashed and cached again,
         * while this entry's own final value stays as it was.
         */
        public Object setValue(Object value) {
            put(getKey(),value);
            return value;
        }
        
        public int hashCode() {
            Object k= getKey();
            Object v= getValue();
            return (k == null ? 0 : k.hashCode()) ^ (v == null ? 0 : v.hashCode());
        }
        
        public boolean equals(Object o) {
            // Compares resolved field names and values, so it agrees with entries from ordinary
            // maps.
            if (!(o instanceof Map.Entry))
                return  false;
            Map.Entry e= (Map.Entry) o;
            Object k1= getKey();
            Object k2= e.getKey();
            if (k1 == k2 || (k1 != null && k1.equals(k2))) {
                Object v1= getValue();
                Object v2= e.getValue();
                if (v1 == v2 || (v1 != null && v1.equals(v2)))
                    return  true;
            }
            return  false;
        }

    }
    
    private static class Values extends AbstractCollection {
        
        private final ConfigElement owner;

    
        public Values(ConfigElement owner) {
            this.owner= owner;
          
          
        }
    
        public Iterator iterator() {
            return  owner.newValueIterator();
        }

        public int size() {
            return  owner.size();
        }

        public boolean contains(Object o) {
            return  owner.containsValue(o);
        }

        public void clear() {
            owner.clear();
        }
    }

    private static class KeySet extends AbstractSet {
        private final ConfigElement owner;

        public KeySet(ConfigElement owner) {
            this.owner= owner;
          
        }
        public Iterator iterator() {
            return  owner.newKeyIterator();
        }
        public int size() {
            return  owner.size();
        }
        public boolean contains(Object o) {
            return  owner.containsKey(o);
        }
        public boolean remove(Object o) {
            return  owner.remove(o) != null;
        }
        public void clear() {
            owner.clear();
        }

    }
    private static class EntrySet extends AbstractSet {
        private final ConfigElement owner;        
        public EntrySet(ConfigElement owner) {
            this.owner= owner;  
        }

        public Iterator iterator() {
            return  owner.newEntryIterator();
        }

        public boolean contains(Object o) {
            if (!(o instanceof Map.Entry))
                return  false;
            Map.Entry e= (Map.Entry)o;
            // Finds the entry by name, then compares resolved key and value.
            Map.Entry candidate= owner.getEntry(e.getKey());
            return  candidate != null && candidate.equals(e);
        }

        public boolean remove(Object o) {
            if (!(o instanceof Map.Entry))
                return  false;
            Map.Entry e= (Map.Entry)o;
            return   owner.remove(e.getKey()) != null;
        }
        
        public int size() {
            return  owner.size();
        }

        public void clear() {
            owner.clear();
        }
    }

	public boolean isRefresh() {
		return refresh;
	}
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}

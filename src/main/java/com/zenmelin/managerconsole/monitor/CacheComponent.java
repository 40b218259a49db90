/*
 * Reports and clears cache contents for a monitoring console. osload and mapload list entries with
 * their sizes, measured by Java-serializing each value and dividing the byte count by 1024.
 * osclear empties whole caches by name, and mapclear removes chosen keys; loadComponent returns
 * null.
 */
package com.zenmelin.managerconsole.monitor;

import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.cache.MapCache;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CacheComponent extends AbstractComponentService {
	private static final Logger logger = Logger.getLogger(CacheComponent.class);
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	/**
	 * Each result element is an Object array of cache name and size in kilobytes, so a value that
	 * serializes to 2048 bytes reports 2.0; the elapsed milliseconds go to standard output.
	 */
	public List osload(){
		Date d1=new Date();
		HashMap map=CacheManager.getCaches();
		Iterator it=map.keySet().iterator();
		List list=new ArrayList();
		while(it.hasNext()){
			Object key=it.next();
			list.add(new Object[]{key,new Double(ObjectToByte(map.get(key)).length/1024.0)}); 
		}
		Date d2=new Date();
		System.out.println(d2.getTime()-d1.getTime());
		return list;
	}
	
	public String osclear(ArrayList list){
		for(int i=0;i<list.size();i++){
			Cache c=CacheManager.getCache(list.get(i).toString());
			c.clearEntry(); 
		}
		
		return "true";
	}
	/**
	 * A value that cannot be serialized is logged and counted as zero bytes, so one bad entry does
	 * not fail the whole listing.
	 */
	public byte[] ObjectToByte(Object obj){
		byte[] bytes = null;
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);

			bytes = bo.toByteArray();

			bo.close();
			oo.close();
		} catch (Exception e) {
			logger.error(e);
			bytes = new byte[0];
		}
		return bytes;
	}
	public List mapload(){ 
		List caches=MapCache.getAllCache();
		List list=new ArrayList();
		for(int i=0;i<caches.size();i++){
			MapCache mc=(MapCache)caches.get(i);
			Set es=mc.entrySet();
			Iterator it=es.iterator();
			while(it.hasNext()){   
				Map.Entry o=(Map.Entry)it.next();
				MapCache.Entry value=(MapCache.Entry)o.getValue();
				// Each element holds the MapCache class name, the key, the size in kilobytes, the
				// busy value and the start time.
				list.add(new Object[]{mc.getClass().getName(),o.getKey(),new Double(ObjectToByte(value.getEntry()).length/1024.0),new Double(value.getBusyValue()),new Long(value.getStartTime())});
			}
		}
		return list;
	}
	/**
	 * The map argument is keyed by MapCache class name, and each value is a list of keys to remove
	 * from that cache; caches missing from the map are left alone.
	 */
	public String mapclear(HashMap map){
		List caches=MapCache.getAllCache();
		for(int i=0;i<caches.size();i++){
			MapCache mc=(MapCache)caches.get(i);
			if(null==map.get(mc.getClass().getName()))
				continue;
			List list=(List)map.get(mc.getClass().getName());
			for(int j=0;j<list.size();j++){
				mc.remove(list.get(j));
			}
		}
		return "true";
	}
}

/*
 * Turns a portal layout map into one serialized string. loadComponent passes its config to
 * columnArrangement2 and returns the resulting map, whose only entry "col" holds that string. The
 * config maps each portal key to a map of string attributes. Attributes are joined as key=value
 * with "&", each portal is closed with "@", and the final two characters are cut off.
 * columnArrangement is a variant that writes divId from the portal key itself rather than from col
 * and row.
 */
package com.zenmelin.framework.portal.test;

import com.zenmelin.framework.portal.component.AbstractComponentService;
import com.zenmelin.framework.portal.server.ServerContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Test extends  AbstractComponentService {

	public Map loadComponent(HttpServletRequest arg0,
			HttpServletResponse arg1, Map config) throws Exception {
		System.out.println("zzzzzzzzzzzzzzz2");
		Map map=columnArrangement2(config);
		System.out.println("zzzzzzzzzzzzzzz");
		System.out.println(map.size());
		return map;
	}

	/**
	 * Every portal key must contain an underscore, because a[1] is read for logging. Each portal's
	 * part starts with divId=<key>&.
	 */
	public Map columnArrangement(Map config) {
		System.out.println("ddddddddddddd");
		Map map=new HashMap();
		StringBuffer sb=new StringBuffer();
		Iterator iter = config.entrySet().iterator(); 
		System.out.println("dd="+config.size());
		while(iter.hasNext())
		{ 
		 Map.Entry entry = (Map.Entry)iter.next(); 
		 String key = (String)entry.getKey(); 
		 Map valMap = (Map)entry.getValue(); 
		 System.out.println(key+"="+entry.getValue()); 
		 
		 
		 sb.append("divId="+key+"&");
		 Iterator itervalMap = valMap.entrySet().iterator(); 
		 
		 System.out.println("aaaaaaaaaaaaa");
		 
		 String[] a=key.split("_");
		 System.out.println(a.length+a[1]);
		 while(itervalMap.hasNext()){ 
		     Map.Entry entryportal =(Map.Entry) itervalMap.next(); 
		     String objchilportalKey=(String) entryportal.getKey(); 
		     String objchilportalVal = (String) entryportal.getValue(); 
		     System.out.println(objchilportalKey+"="+objchilportalVal);
		     sb.append(objchilportalKey+"="+objchilportalVal+"&");
		 }
		 sb.append("@");
		}
		System.out.println("sb="+sb.toString().substring(0, sb.toString().length() - 2));
		map.put("col", sb.toString().substring(0, sb.toString().length() - 2));
		return map;
		}
	//迭代每个portal的配置，取到col和row后生成divId，属性之间以&分隔，portal之间以@分隔，最终序列化为字符串
	public Map columnArrangement2(Map config) {
		Map map=new HashMap();
		StringBuffer sb=new StringBuffer();
		// Example: one portal {col=2, row=3} iterated col first appends "col=2&". When row
		// completes the pair, it appends "divId=panel_2_3&row=3&", then "@". Trimming the last two
		// characters yields "col=2&divId=panel_2_3&row=3". The divId lands before whichever of col
		// or row arrives second, so its position follows HashMap iteration order.
		Iterator iter = config.entrySet().iterator(); 
		while(iter.hasNext())
		{ 
		 Map.Entry entry = (Map.Entry)iter.next(); 
		 String key = (String)entry.getKey(); 
		 Map valMap = (Map)entry.getValue(); 
		 Iterator itervalMap = valMap.entrySet().iterator(); 
		 key.split("_");
		 String colNum="";
		 String rowNum="";
         while(itervalMap.hasNext()){ 
        	 Map.Entry entryportal =(Map.Entry) itervalMap.next(); 
        	 String objchilportalKey=(String) entryportal.getKey(); 
        	 String objchilportalVal = (String) entryportal.getValue(); 
        	if(objchilportalKey.trim().equals("row"))
        		rowNum=objchilportalVal;
        	if(objchilportalKey.trim().equals("col"))
        		colNum=objchilportalVal; 
        	// Both values are cleared after use, so each col/row pair emits exactly one divId.
        	if(colNum.equals("")==true ||rowNum.equals("")==true ){}
        	else
        	{
        		sb.append("divId=panel_"+colNum+"_"+rowNum+"&");
        		rowNum="";
	        	colNum="";
			}
        	sb.append(objchilportalKey+"="+objchilportalVal+"&");
         }
         sb.append("@");
		}
		// With an empty config the buffer is empty and substring(0, -2) throws
		// StringIndexOutOfBoundsException, so at least one portal must be supplied.
		System.out.println("SSSSSSSSSSSS="+sb.toString().substring(0, sb.toString().length() - 2));
		map.put("col", sb.toString().substring(0, sb.toString().length() - 2));
        
		return map;
		}
	public void setServerContext(ServerContext serverContext) {

	}

}

/*
 * Collects running statistics for one URL: the URL is split into a path and an access type, each
 * request adds its run time to totals and extremes, and a bounded list keeps the most recent
 * access stamps. toAcceccMap turns the figures into strings for display.
 */
package com.zenmelin.framework.portal.accesslog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AnalyseAccessLog implements Serializable{
	
	private String _url="";
	private long _access_count=0l;
	private long _runtime=0l;
	private String _access_type="unknow";
	private long _maxRuntime=Long.MIN_VALUE;
	private long _minRuntime=Long.MAX_VALUE;
	private List _accesslist=new LinkedList();
	private int access_log_size=500;
	
	/**
	 * Splits at the last dot, so "/app/index.page" gives url "/app/index" and type "page"; with no
	 * dot, or a dot only at index 0, url stays "" and type stays "unknow".
	 */
	public AnalyseAccessLog(String url){
		
		int p=url.lastIndexOf(".");
		if(p>0){
			_url=url.substring(0, p);
			_access_type=url.substring(p+1);
		}
	}
	
	/**
	 * Keeps at most access_log_size (500) "date@ip" entries, dropping the oldest first so the list
	 * works as a FIFO window.
	 */
	public void logAccess(String date,String cIp){
		synchronized(_accesslist){
		if(_accesslist.size()>=access_log_size){
			_accesslist.remove(0);
		}
		_accesslist.add(new StringBuffer().append(date).append("@").append(cIp).toString());
		}
	}
	
	public String getUrl() {
		return _url;
	}

	public long getAccesscount() {
		return _access_count;
	}
	
	/**
	 * Synchronized so the total, the count and both extremes change together; the first sample
	 * replaces both starting extremes.
	 */
	public synchronized void addRuntime(long t){
		if(t>_maxRuntime){
			_maxRuntime=t;
		}
		if(t<_minRuntime){
			_minRuntime=t;
		}
		_runtime+=t;
		_access_count++;
	}

	public long getMaxRuntime() {
		return _maxRuntime;
	}

	public long getMinRuntime() {
		return _minRuntime;
	}

	/**
	 * Mean run time, e.g. samples 10, 20 and 30 give 60/3 = 20.0; returns 0 before any sample,
	 * which avoids dividing by zero.
	 */
	public double getPreRuntime() {
		if(_access_count>0){
			return (double)_runtime/_access_count;
		}else{
			return 0;
		}
	}

	public String getAccesstype() {
		return _access_type;
	}

	public List getAccesslist() {
		return _accesslist;
	}

	public Map toAcceccMap(){
		Map m=new HashMap();
		m.put("accesstype", _access_type);
		m.put("preRuntime", new StringBuffer().append("").append(getPreRuntime()).toString());
		m.put("minRuntime", new StringBuffer().append("").append(_minRuntime).toString());
		m.put("maxRuntime", new StringBuffer().append("").append(_maxRuntime).toString());
		m.put("runtime", new StringBuffer().append("").append(_runtime).toString());
		m.put("accesscount", new StringBuffer().append("").append(_access_count).toString());
		m.put("url", new StringBuffer().append("").append(_url).toString());
		return m;
	}
}

/*
 * Keeps one process-wide registry of Performancelog entries, keyed by server string.
 * writeAnalyseLog looks up the entry for a server and records both the elapsed time and the
 * start/remote-address pair. getPerformancelog lists the current entries, and clearPerformancelogs
 * empties the registry.
 */
package com.zenmelin.framework.portal.performancelog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.zenmelin.framework.cache.MapCache;

public class PerformancelogManager {
	private static PerformancelogManager pm = new PerformancelogManager();
	private PerformancelogManager() {
	}

	public static PerformancelogManager getInstance() {
		return pm;
	}

	private Map logMap = new MapCache(100) {
		// Builds the entry for a server seen for the first time, named after the key or empty for
		// a null key; writeAnalyseLog uses whatever get returns at once, so it relies on an entry
		// being produced this way.
		protected Object loadObject(Object key) throws Exception {
			if (key != null)
				return new Performancelog(key.toString());
			else
				return new Performancelog("");
		}
	};

	public void writeAnalyseLog(String server, String start, long t,HttpServletRequest request) {
		
		//获取请求URL
		request.getRequestURI().toLowerCase();
		Performancelog log = (Performancelog) logMap.get(server);
		log.addRuntime(t);
		log.logAccess(start, request.getRemoteAddr());
	}

	public List getPerformancelog() {
		Collection values = logMap.values();
		List list = new ArrayList();
		// The list is a new container, but its elements are the same Performancelog objects that
		// later writes keep updating.
		list.addAll(values);
		return list;
	}

	public void clearPerformancelogs() {
		synchronized(logMap){
			// The keys are copied to an array first, so the removals do not change the key set
			// while it is being walked.
			Object[] o = logMap.keySet().toArray();
			String k = null;
			int i = 0;
			for(i = 0;i < o.length;i++){
				k = (String)o[i];
				logMap.remove(k);
			}
		}
	}

}

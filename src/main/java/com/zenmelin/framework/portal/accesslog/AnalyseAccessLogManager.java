/*
 * Times web requests and keeps per-URL statistics in one shared instance. start records the
 * thread's start time and starts the DAO and component monitors; endRequest, on the same thread,
 * writes a debug summary with the collected SQL and component entries and then ends the DAO
 * monitor. writeAnalyseLog feeds each request's run time into the AnalyseAccessLog cached under
 * its lowercased URI, and the remaining methods read or prune that cache.
 */
package com.zenmelin.framework.portal.accesslog;

import com.zenmelin.framework.cache.MapCache;
import com.zenmelin.framework.daosupport.DaoMonitor;
import com.zenmelin.framework.daosupport.DaoRequestLog;
import com.zenmelin.framework.portal.component.ComponentMonitor;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class AnalyseAccessLogManager {
	
	private final static Logger logger = Logger.getLogger(AnalyseAccessLogManager.class);
	
	private static AnalyseAccessLogManager instance = new AnalyseAccessLogManager();
	
	/**
	 * Holds the start Date for the request running on each thread, so concurrent requests do not
	 * share a timestamp.
	 */
	private static ThreadLocal startTimeLocal = new ThreadLocal();
	
	private Map logMap = new MapCache(100) {
		// Builds a fresh AnalyseAccessLog for a cache key, using an empty URL when the key is
		// null.
		protected Object loadObject(Object key) throws Exception {
			if (key != null)
				return new AnalyseAccessLog(key.toString());
			else {
				return new AnalyseAccessLog("");
			}
		}
	
	};

	private AnalyseAccessLogManager() {
	}
	
	/**
	 * Must run on the request's thread before endRequest, which reads this start time; without it
	 * the elapsed-time step throws NullPointerException.
	 */
	public static void start(){
		
		startTimeLocal.set(new Date());	

		DaoMonitor daomonitor=DaoMonitor.getInstance();
		daomonitor.start();	
		
		ComponentMonitor cmpmonitor=ComponentMonitor.getInstance();
		cmpmonitor.start();	
	}
	
	public static AnalyseAccessLogManager getInstance(){
		return instance;
	}
	
	public void writeAnalyseLog(String start,long t,HttpServletRequest request){
		// Lowercasing makes "/A.page" and "/a.page" share one statistics entry.
		String url = request.getRequestURI().toLowerCase();
		AnalyseAccessLog log = (AnalyseAccessLog)logMap.get(url);
		log.addRuntime(t);
		log.logAccess(start, request.getRemoteAddr());
	}
	
	/**
	 * Returns a new list holding the same AnalyseAccessLog objects, so later cache changes do not
	 * alter the list but do alter the objects in it.
	 */
	public List getAccessLog(){
		Collection s=logMap.values();
		List l=new ArrayList();
		l.addAll(s);
		return l;
	}
	
	public List getAccessPageLog(){
		Object[] o=logMap.values().toArray();
		List l=new ArrayList();
		AnalyseAccessLog log=null;
		for(int i=0;i<o.length;i++){
			log=(AnalyseAccessLog)o[i];
			// Only entries whose type is "page" are reported, each converted to its string map.
			if("page".equals(log.getAccesstype()))
				l.add(log.toAcceccMap());
		}
		return l;
	}
	
	public void clearAccessPageLogs(){
		synchronized(logMap){
		String k=null;
		// Iterates over a copied key array, so removing entries does not disturb the loop.
		Object[] o=logMap.keySet().toArray();
		for(int i=0;i<o.length;i++){
			k=(String)o[i];
			// Matches any key containing ".page", so "/a.pages" is removed as well as "/a.page".
			if(k!=null&&k.lastIndexOf(".page")>-1){
				logMap.remove(k);
			}
		}
		}
	}
	public void endRequest(HttpServletRequest request){
		DaoMonitor daomonitor=DaoMonitor.getInstance();
		try {
			Date d=(Date)startTimeLocal.get();
			DaoRequestLog rlog=daomonitor.getRequestDaoLog();
			String sid=rlog.getSid();
			StringBuffer sb=new StringBuffer("[request]");
			String url = request.getRequestURI().toLowerCase();
			sb.append(" [").append(sid).append(']');
			// Elapsed milliseconds since start(), e.g. started at 1000 and ending at 1250 writes
			// 250.
			sb.append(" [").append(new Date().getTime()-d.getTime()).append(']');
			sb.append(" [").append(rlog.getRumTime()).append(']');
			sb.append(" [").append(url).append(']');
			Map ps=request.getParameterMap();
			ObjectReader reader=new ObjectReader(ps);
			sb.append(" [").append(reader.getObjectValue()).append(']');
			logger.debug(sb.toString());
			
			ComponentMonitor cmpmonitor=ComponentMonitor.getInstance();
			List cmplogs=cmpmonitor.getComonetLog().getLog();
			String[] cmplog=null;
			// Each entry is a String[] whose [0] text has newlines flattened to spaces and whose
			// [1] value goes in the second bracket; every line carries the same sid to tie it to
			// its request.
			for(int i=0;i<cmplogs.size();i++){
				cmplog=(String[])cmplogs.get(i);
				logger.debug(new StringBuffer().append("[cmp] [").append(sid).append("] [").append(cmplog[1]).append("] [").append(cmplog[0].replace('\n',' ')).append("]").toString());
			}
			
			List sqllogs=rlog.getLog();
			String[] sqllog=null;
			for(int i=0;i<sqllogs.size();i++){
				sqllog=(String[])sqllogs.get(i);
				logger.debug(new StringBuffer().append("[dao] [").append(sid).append("] [").append(sqllog[1]).append("] [").append(sqllog[0].replace('\n',' ')).append("]").toString());
			}
		
		} catch (IOException e) {
			logger.error("",e);
		}finally{
			// Runs even when building the log fails, so the DAO monitor is always ended for this
			// request.
			daomonitor.end();
		}
	}
}

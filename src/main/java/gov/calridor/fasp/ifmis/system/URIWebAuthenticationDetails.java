/*
 * Per-request authentication details that also serve as a log buffer and scratch map. Each
 * instance starts a stopwatch and takes a nine-digit sequence id on construction, collects up to
 * 100 text lines through write, and writeToFile sends selected lines to the class logger.
 * getURIWebAuthenticationDetails finds the instance attached to the current authentication, so
 * other code in the request can write to it or use put/get/remove.
 */
package gov.calridor.fasp.ifmis.system;

import gov.calridor.fasp.sec.util.SecureUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.Authentication;
import org.acegisecurity.ui.WebAuthenticationDetails;
import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class URIWebAuthenticationDetails extends WebAuthenticationDetails {
	private static final long serialVersionUID = 1L;
	
	private static Log logger = LogFactory.getLog(URIWebAuthenticationDetails.class);
	
	private static int accessURICount = 0;
	private String URIId = "";
	private StopWatch clock = null;
	
	private String [] infos = new String[100];
	private int size = 0;
	
	private Map sessionMap= new HashMap();
	
	private HttpServletRequest request;

	public URIWebAuthenticationDetails(HttpServletRequest request) {
		super(request);
		clock = new StopWatch();
		clock.start();
		generatedURIId();	
		this.request = request;
	}
	
	protected void generatedURIId() {
		int count;
		synchronized (URIWebAuthenticationDetails.class) {
			// Pre-increment under the class lock gives each instance a distinct count; e.g. the
			// 42nd request gets "000000042", and counts longer than nine digits simply print more
			// digits.
			count = ++accessURICount;
		}
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("000000000");
		URIId = df.format(count);
	}
	
	public String getURIId(){
		return URIId;
	}
	
	public StopWatch getClock(){
		return clock;
	}
	
	public void write(String info){
		// Lines after the hundredth are silently dropped.
		if(size < 100){
			infos[size++] = info;
		}
	}
	
	// Logs BEGIN/END entries and entries whose first "[n ms]" tag exceeds 100 ms
	public void writeToFile(){
		Pattern pattern = Pattern.compile("\\[(.*?)\\]");
		int i;
		for (i=0;i<size;i++){
			Matcher matcher = pattern.matcher(infos[i]);
			while (matcher.find()) {
				String tag = matcher.group(1);
				if ("BEGIN".equals(tag)||"END".equals(tag)) {
					logger.info(infos[i]);
					break;
				}else if(tag.endsWith("ms")) {
					// Strips the trailing " ms", e.g. "250 ms" becomes "250", which is logged
					// because it exceeds 100.
					tag = tag.substring(0,tag.length()-3);
					if(Integer.parseInt(tag)>100){
						logger.info(infos[i]);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * The filter stops the clock itself at request end, and commons-lang StopWatch rejects
	 * stopping twice, so calling this earlier in the same request makes that later stop throw.
	 */
	public void stop(){
		clock.stop();
	}
	
	public static URIWebAuthenticationDetails getURIWebAuthenticationDetails(){
		
		Authentication currentAuthentication = SecureUtil.getCurrentAuthentication();		
		if(currentAuthentication ==null){
			return null;
		}
		Object details = currentAuthentication.getDetails();
		if(details instanceof URIWebAuthenticationDetails){
			return (URIWebAuthenticationDetails)details;
		}else{
			return null;
		}
	}
	
	public Object put(Object key, Object value){
		return sessionMap.put(key, value);
	}
	
	public Object get(Object key){
		return sessionMap.get(key);
	}
	
	public Object remove(Object key){
		return sessionMap.remove(key);
	}

	/**
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}	
}

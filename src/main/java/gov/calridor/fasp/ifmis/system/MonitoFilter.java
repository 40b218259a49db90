/*
 * Servlet filter that times and logs each request around the inherited UIConfigFilter chain. It
 * builds a URIWebAuthenticationDetails, which starts a stopwatch and takes a sequential id, and
 * attaches it to the current authentication. It then records a BEGIN line with client, server,
 * session and user and runs the chain. In a finally block it records an END line with the elapsed
 * milliseconds and flushes the buffered lines through writeToFile.
 */
package gov.calridor.fasp.ifmis.system;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.system.ui.UIConfigFilter;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.providers.AbstractAuthenticationToken;
import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MonitoFilter extends UIConfigFilter {

	private static Log logger = LogFactory.getLog(MonitoFilter.class);

	public void destroy() {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
	 *      javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		URIWebAuthenticationDetails URIWebAuth = null;
		// Any failure here is only printed; if the details object was built but no authentication
		// exists, URIWebAuth stays set and the request is still logged, just not reachable through
		// getURIWebAuthenticationDetails.
		try{
			URIWebAuth = new URIWebAuthenticationDetails(
			(HttpServletRequest) request);
			AbstractAuthenticationToken currentAuthentication = (AbstractAuthenticationToken) SecureUtil.getCurrentAuthentication();
			currentAuthentication.setDetails(URIWebAuth);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		HttpServletRequest req = (HttpServletRequest) request;
		String clientip = req.getRemoteAddr();
		String localip = req.getServerName();
		int localport = req.getServerPort();
		String url = req.getRequestURI().toLowerCase();
		String querystring = req.getQueryString();

		if (querystring != null) {
			querystring = "?" + querystring;
		} else {
			querystring = "";
		}

		String sessionid = req.getSession().getId();
		
		// A new formatter is made per call, since SimpleDateFormat is not thread-safe and the
		// filter serves concurrent requests.
		SimpleDateFormat sdf = new SimpleDateFormat("[yy-MM-dd HH:mm:ss S]");
		String currentTime = sdf.format(new Date());
		String username = null;
		// When no authenticated user is available the exception is swallowed and the log lines
		// show the username as null.
		try{
			UserDTO user = SecureUtil.getAuthUser().getUser();
			username = user.getCode() + "-" + user.getName();
		}catch(Exception e){
			// donothing	
		}
		
		String uriid = "";
		if(URIWebAuth != null){	
			uriid = URIWebAuth.getURIId();
			URIWebAuth.write(
				"["+ uriid +"]" + "[BEGIN]" +
				"[" + 0 + " ms]" + currentTime + 
				"(" + url + querystring +")" +
				"[" + clientip + "][" + localip + ":" + localport + "]" +
				"[" + sessionid + "][" + username + "]"
			);
		}

		// The finally block runs even when the chain throws, so such a request still gets its END
		// line and flush.
		try {
		super.doFilter(request, response, chain);	
		} finally {
		
		if(URIWebAuth != null){	
			currentTime = sdf.format(new Date());
			StopWatch clock = URIWebAuth.getClock();
			clock.stop();
			URIWebAuth.write(
				"["+ uriid +"]" + "[END]" +
				"[" + clock.getTime() + " ms]" + currentTime + 
				"(" + url + querystring +")" +
				"[" + clientip + "][" + localip + ":" + localport + "]" +
				"[" + sessionid + "][" + username + "]"
			);
			URIWebAuth.writeToFile();
		}
		}
	} 	

	public void init(FilterConfig arg0) throws ServletException {
		// do nothing
	}

}

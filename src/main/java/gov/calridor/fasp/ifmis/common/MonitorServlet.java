/*
 * Times each request through the parent filter when the global Monitor is enabled, and otherwise
 * just passes it on. The URI, client address, logged-in user code and elapsed time go into a
 * MoniData. That entry is added to the monitor's shared list while the list has at most 10000
 * entries.
 */
package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.ifmis.system.MonitoFilter;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.framework.profiler.monitor.MoniData;
import gov.calridor.framework.profiler.monitor.Monitor;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.context.SecurityContext;

/**
 * 收集请求监控信息的过滤器
 */
public class MonitorServlet extends MonitoFilter {
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws ServletException, IOException {
		Monitor mo = Monitor.getInstance();
		if (!mo.isEnable()) {
			super.doFilter(request, response, chain);
			return;
		}
		
		MoniData detail = mo.moniDataPrepared();
		// The time field first holds the start time, then is overwritten with the elapsed
		// milliseconds after the chain returns.
		detail.setTime(System.currentTimeMillis());
		super.doFilter(request, response, chain);
		//设置请求耗时
		long endtime = System.currentTimeMillis() - detail.getTime();
		detail.setTime(endtime);
		detail.setMethodname("struts");
		HttpServletRequest req = (HttpServletRequest) request;
		detail.setSerivceurl(req.getRequestURI());
		detail.setUserip(request.getRemoteAddr());
		detail.setUsercode(getLoginUsercode(request));
		// Adds while the size is at most 10000, so the list can reach 10001 entries; later
		// requests are timed but dropped.
		if(mo.getMoniDatas().size()<=10000){
			mo.getMoniDatas().add(detail);
		}
	}
	private String getLoginUsercode(ServletRequest request) {
		// getSession() creates a session when none exists; a missing security context gives a null
		// user code.
		SecurityContext context = (SecurityContext) ((HttpServletRequest) request).getSession()
				.getAttribute("ACEGI_SECURITY_CONTEXT");
		if (context == null) {
			return null;
		} else {
			return ((UserInfo)context.getAuthentication().getPrincipal()).getUser().getCode();
		}
	}
}

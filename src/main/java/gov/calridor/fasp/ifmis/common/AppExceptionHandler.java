/*
 * Struts exception handler that sends a failed action to the configured forward. It picks the
 * forward and the message, then stores on the request what the target page can show. That covers
 * error time, the exception, menu parameters, request parameters as JSON, servlet path, host and
 * port, and the stack trace when error logging is on. storeException runs last and puts the
 * message in the scope named by the exception config.
 */
package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.AppException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.util.ModuleException;

public class AppExceptionHandler extends ExceptionHandler {
	private static Log log = LogFactory.getLog(AppExceptionHandler.class);
	/* (non-Javadoc)
	 * @see org.apache.struts.action.ExceptionHandler#execute(java.lang.Exception, org.apache.struts.config.ExceptionConfig, org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(Exception ex, ExceptionConfig ae,
			ActionMapping mapping, ActionForm formInstance,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// ex is already typed Exception, so only a null ex fails this test and falls back to the
		// default Struts handling.
		if(!(ex instanceof Exception)){
			return super.execute(ex, ae, mapping, formInstance, request, response);
		}
		ActionForward forward = null;
		ActionMessage error = null;
		String property = null;

		// Build the forward from the exception mapping if it exists
		// or from the form input
		if (ae.getPath() != null) {			
			forward = new ActionForward(ae.getPath());				
		} else {
			forward = mapping.getInputForward();
		}
		
		// Figure out the error
		if (ex instanceof ModuleException) {
			error = ((ModuleException)ex).getActionMessage();
			property = ((ModuleException)ex).getProperty();
		} else if (ex instanceof AppException) {
			AppException appe = (AppException)ex;
			// An application error code, when present, is exposed to the page as appcode.
			if(appe.getCode()!=null)
				request.setAttribute("appcode", appe.getCode());
			// The message key comes from the exception config, with the exception's own message as
			// its argument; that key also serves as the property the message is stored under.
			error = new ActionMessage(ae.getKey(), appe.getMessage());
			property = error.getKey();
		} else {
			error = new ActionMessage(ae.getKey(), ex.getMessage());
			property = error.getKey();
		}
		// The stack trace reaches the request only when error logging is enabled.
		if (log.isErrorEnabled()) {
			
			log.error("调试信息开始>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			ex.printStackTrace();
			request.setAttribute("stacklog", getStackTrace(ex));
			log.error("调试信息结束>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		}
		this.logException(ex);
		Date d = new Date();		
		// Gives 14 digits from year down to second, fixed to GMT+8 whatever the server's own time
		// zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		//设置错误时间
		request.setAttribute("errortime", sf.format(d));
		// Stored under the attribute name Struts uses for the current exception.
		request.setAttribute("org.apache.struts.action.EXCEPTION", ex);
		//设置菜单
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		request.setAttribute("submenu", request.getParameter("submenu"));
		
		//设置请求参数
		request.setAttribute("postdata", getPostData(request));
		//设置来源URL
		request.setAttribute("fromurl", getFromUrl(request));
		//设置服务器IP及端口
		request.setAttribute("ipport", request.getServerName()+":"+String.valueOf(request.getServerPort()));
		storeException(request, property, error, forward, ae.getScope());
		return forward;
	}
	/**
	 * 描述    获取来源url
	 *
	 *
	 * @return   
	 */
	public String getFromUrl(HttpServletRequest request){
		// Returns the servlet path, or an empty string when the container reports none.
		String path="";
		if(request.getServletPath()!=null){
			path=request.getServletPath();
		}
		return path;
	}
	
	/**
	 * 描述    解析Post请求的参数
	 *
	 *
	 * @param request
	 * @return   
	 */
	public String getPostData(HttpServletRequest request){
		// Each parameter becomes its own single-entry map, in the order the request enumerates
		// them. A multi-valued parameter keeps only its first value. An IOException while building
		// JSON is logged and yields an empty string.
		List list = new ArrayList();
		String name;
		Enumeration en = request.getParameterNames();
		while (en.hasMoreElements()) {
			Map m = new HashMap();
			name = (String) en.nextElement();			
			m.put(name, request.getParameter(name));
			list.add(m);
		}
		try {
			return JsonUtils.ObjectToJson(list);
		} catch (IOException e) {
			log.error("getPostData出错,错误信息:",e);
		}
		return "";
	}
	
	/**
	 * 描述		获得堆栈信息
	 *
	 *			
	 * @param ex
	 * @return   
	 */
	public String getStackTrace(Exception ex){
		// Header text, then the exception message, then one stack frame per line.
		StringBuffer  bf=new StringBuffer("堆栈信息：");
		bf.append(ex.getMessage()+"\n");
		StackTraceElement[] trace=ex.getStackTrace();
		for(int i=0;i<ex.getStackTrace().length;i++){
			bf.append(trace[i]+"\n");
		}		
		return bf.toString();
	}
	
}

/*
 * Serves portal requests from one servlet. At startup it reads mode and install flags, may run
 * installation, binds the Spring web context and preloads page, component and global
 * configuration. Each request is routed by its lowercased URI: three fixed endpoints come first,
 * then the extension chooses page rendering, component RPC or script-wrapped RPC. The RPC paths
 * look up a Component, give its service a ServerContext for the current request, invoke a method
 * with JSON-decoded arguments and write the serialized result, using gzip for large bodies.
 * Handler failures are reported in the body as error:404 or error:505 text, and each request is
 * timed into the access log unless that is suppressed.
 */
package com.zenmelin.framework.portal.server;

import com.zenmelin.framework.install.InstallManager;
import com.zenmelin.framework.portal.accesslog.AnalyseAccessLogManager;
import com.zenmelin.framework.portal.component.AbstractComponentService;
import com.zenmelin.framework.portal.component.Component;
import com.zenmelin.framework.portal.component.ComponentManager;
import com.zenmelin.framework.portal.component.ComponentService;
import com.zenmelin.framework.portal.install.FrameWorkInstallConfig;
import com.zenmelin.framework.portal.performancelog.PerformancelogManager;
import com.zenmelin.framework.portal.termial.RCPConsoleManager;
import com.zenmelin.framework.portal.util.GZIPEncodableResponse;
import com.zenmelin.framework.portal.util.SpringContextAdapter;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.managerconsole.defglobalconfig.GlobalConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class PortalServlet extends HttpServlet {

	private static final long serialVersionUID = 1918995265181860255L;

	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger(PortalServlet.class);

	/**
	 * Request attribute names that pageserver sets to empty strings between building the head and
	 * building the body.
	 */
	private static final String PAGE_CONTET = "page_content";
	private static final String PAGE_HEAD = "page_head";
	private static final String MODE_PRODUCT = "product";
	private static final String MODE_DEVELOPMENT = "development";
	/**
	 * Shared page manager. It is assigned at the end of init, after configuration has been
	 * preloaded, and pageserver reads it on every .page request.
	 */
	private static PageManager pm;

	private ServletConfig config = null;

	/**
	 * Startup flags are static, so the values from the last servlet instance to run init apply to
	 * every instance.
	 */
	static boolean autoinstall = false;

	static boolean autoupdate = false;

	static boolean installdemo = false;

	/**
	 * Controls what happens when a page is missing: "product" answers 404, and any other value
	 * returns an empty response.
	 */
	static String mode = MODE_PRODUCT;

	/**
	 * Each flag keeps its default when its init parameter is absent. Boolean.valueOf yields true
	 * only for "true" in any letter case, so a value like "yes" or "1" turns the flag off. This
	 * override does not call super.init; getServletConfig returns the config stored here.
	 */
	public void init(ServletConfig config) throws ServletException {
		this.config = config;
		if (config.getInitParameter("autoinstall") != null)
			autoinstall = Boolean.valueOf(config.getInitParameter("autoinstall"))
					.booleanValue();
		if (config.getInitParameter("autoupdate") != null)
			autoupdate = Boolean.valueOf(config.getInitParameter("autoupdate"))
					.booleanValue();
		if (config.getInitParameter("installdemo") != null)
			installdemo = Boolean.valueOf(config.getInitParameter("installdemo"))
					.booleanValue();
		if (config.getInitParameter("mode") != null)
			mode = config.getInitParameter("mode");

		logger.debug(new StringBuffer("Portal Servlet initParam{autoinstall:").
				append(autoinstall).
				append(",autoupdate,").append(autoupdate).
				append(":installdemo:").append(installdemo).
				append("}").toString());

		// When autoinstall or autoupdate is set, installation starts before any configuration is
		// loaded.
		if (autoinstall||autoupdate) {
			InstallManager im = InstallManager.getInstance();
			im.addInstallConfig(new FrameWorkInstallConfig());

			im.startInstall();
		}
		try {
			//初始化springContext
			SpringContextAdapter scu = new SpringContextAdapter();
			// Binds the web application context found on the servlet context to
			// SpringContextAdapter.
			scu.setApplicationContext(WebApplicationContextUtils.
					getWebApplicationContext(config.getServletContext()));
			
			//初始化配置
			PageManager.getInstance().getPageConfig(null, null, null);

			// These calls with null arguments only warm up the managers and their results are
			// discarded. Any exception in this block is printed and swallowed, so the servlet
			// still starts if preloading fails.
			ComponentManager.getInstance().getComponent(null, null, null);
			ComponentManager.getInstance().getComponentByServerid(null, null);

			GlobalConfig.getDefaultConfig(null);
		} catch (Exception se) {
			se.printStackTrace();
		}

		pm = PageManager.getInstance();

	}

	/**
	 * Per request: start access logging, default the content type to plain GBK text, then route.
	 * The fixed endpoints are checked before extension dispatch, so webservice.rcp never reaches
	 * rcpserver. A Throwable from a handler is logged and rethrown as ServletException. The
	 * finally block still records the access log unless the noserveranalyselog parameter is
	 * exactly "true".
	 */
	public void service(HttpServletRequest request,
                        HttpServletResponse response)
			throws IOException, ServletException {
		AnalyseAccessLogManager aam = AnalyseAccessLogManager.getInstance();
		AnalyseAccessLogManager.start();
		response.setContentType("text/plain;charset=GBK");

		// Lowercasing makes routing case-insensitive, and the page and server ids derived from
		// this string are lowercase too.
		String requestURI = request.getRequestURI().toLowerCase();

		long start = System.currentTimeMillis();
		String startDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date());

		// Extension starts at the last dot, e.g. "/app/home.page" gives ".page".
		String exname = requestURI.substring(requestURI.lastIndexOf("."));

		String noserveranalyselog = request.getParameter("noserveranalyselog");

		try {

			// Strips the context path and the leading slash. For "/app/webservice.rcp" with
			// context "/app", indexOf("/") is 0, so substring(4 + 0 + 1) leaves "webservice.rcp".
			// Only an exact match directly under the context root is routed here.
			if ("webservice.rcp".equals(requestURI.
					substring(request.getContextPath().
							length() + requestURI.indexOf("/") + 1))) {
				webservice(request, response);
				return;
			}
			if ("webservicedown.rcp".equals(requestURI.
					substring(request.getContextPath().length() + requestURI.
							indexOf("/") + 1))) {
				downservice(request, response);
				return;
			}

			if ("consoledown.rcp".equals(requestURI.
					substring(request.getContextPath().length() + requestURI.
							indexOf("/") + 1))) {
				consoleDown(request, response);
				return;
			}

			if (".page".endsWith(exname)) {
				pageserver(requestURI, request, response);
			} else if (".rcp".endsWith(exname)) {
				rcpserver(requestURI, request, response);
			} else if (".script".endsWith(exname)) {
				scriptserver(requestURI, request, response);
			} else {
				// A URI not taken by a fixed endpoint or one of the three extensions gets an HTTP
				// 404.
				response.sendError(404);
			}

		} catch (Throwable t) {
			logger.error("", t);
			throw new ServletException(t);
		} finally {
			if (!"true".equals(noserveranalyselog)) {
				aam.writeAnalyseLog(startDate,
						System.currentTimeMillis() - start,
						request);
				aam.endRequest(request);
			}
		}
	}

	/**
	 * Renders a page. The page id is the URI between the context path and ".page", so
	 * "/app/main/home.page" with context "/app" yields "/main/home". PageManager resolves that id
	 * for the identified client and data source.
	 */
	private void pageserver(String requestURI,
                            HttpServletRequest request,
                            HttpServletResponse response) throws IOException,
			ServletException {

		String pageid = requestURI.substring(request.getContextPath().length(),
				requestURI.
				lastIndexOf(".page"));

		ClientIdentify identify = new ClientIdentify();

		Page page = pm.getPageConfig(pageid, identify.identify(request),
				identify.dataSource(request));
		requestURI = null;

		// An Expires value of -10 is a date in the past, so together with the two no-cache headers
		// the page is not cached.
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", -10);

		// In development mode, or any mode other than product, a missing page yields an empty 200
		// response.
		if (page == null) {
			if (MODE_PRODUCT.equals(mode)) {
				response.sendError(404);
				return;
			} else if (MODE_DEVELOPMENT.equals(mode)) {

			}
			return;
		}

		response.setContentType("text/html;application/xhtml+xml;charset=GBK");

		IPageBuilder pageBuilder =null ;
		// Version "2" selects PageBuilderV2; every other value, including null, uses PageBuilder.
		if("2".equals(page.getVersion())){
			 pageBuilder = new PageBuilderV2(page, request, response,
						this);
		}else{
			 pageBuilder = new PageBuilder(page, request, response,
					this);
		}
		pageBuilder.setContextPath(new StringBuffer(String.valueOf(request.getScheme())).append("://")
				.append(request.getServerName()).append(":")
				.append(request.getServerPort())
				.append(request.getContextPath()).toString());
		String head = pageBuilder.buildHeadContent();

		// Both page attributes are blanked after the head is built and before the body is built,
		// so the body build starts with empty values.
		request.setAttribute(PAGE_HEAD, "");
		request.setAttribute(PAGE_CONTET, "");

		String content = pageBuilder.buildPageContent();
		// A null body discards the head already built and answers 404. Otherwise head and body are
		// each written on their own line.
		if (content == null) {
			response.sendError(404);
			return;
		}

		response.getWriter().println(head);
		response.getWriter().println(content);

		response.flushBuffer();
	}

	/**
	 * Handles webservice.rcp. The component is chosen only by the serverid request parameter and
	 * the data source, not by the URI path or client identity.
	 */
	private void webservice(HttpServletRequest request,
                            HttpServletResponse response) throws IOException,
			ServletException {

		String serverid = request.getParameter("serverid");
		String method = request.getParameter("method");
		String paramjson = request.getParameter("paramjson");
		String consoletype = request.getParameter("rcpconsole");

		Component component = ComponentManager.getInstance().
				getComponentByServerid(serverid,
						new ClientIdentify().dataSource(request));

		// A lookup failure is reported in the body as error:404 text, with the default status
		// code.
		if (component == null) {
			response.getWriter().print("error:404");
			response.getWriter().flush();
			return;
		}

		try {
			ComponentService service = component.getComponentServiceInstance();
			// The service gets a fresh ServerContext bound to this request and response before the
			// method runs.
			ServerContext context = new ServerContext(request, response, this);
			service.setServerContext(context);

			// A rcpconsole parameter attaches a console of that type to the service.
			if (consoletype != null) {
				service.setConsole(consoletype);
			}

			// Without paramjson the method is called with no arguments.
			if (paramjson == null) {
				responseWriter(response, rcpInvoke(service, method));
			} else {
				responseWriter(response, rcpInvoke(service, method, paramjson));
			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("", e);
			response.getWriter().print("error:505");
			response.getWriter().flush();
		} finally {
			// A download console is left open so a later consoledown.rcp request can stream its
			// file and close it. Any other console is closed using the session id.
			if (consoletype != null) {
				if (RCPConsoleManager.getConsole(request) != null &&
						!RCPConsoleManager.getConsole(request).isDownConsole()) {
					RCPConsoleManager.colseConsole(request.getSession().getId());
				}
			}
		}
	}

	/**
	 * Handles any other .rcp URI. The last path segment is the server id and the directory part is
	 * the server URL, e.g. "/app/sys/user.rcp" gives serverurl "/sys" and serverid "user". The
	 * lookup also uses client identity.
	 */
	private void rcpserver(String requestURI,
			HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			ServletException {

		// Overrides the plain-text default set in service.
		response.setContentType("text/html;charset=GBK");

		String serverurl = requestURI.substring(request.getContextPath().length(),
				requestURI.
				lastIndexOf("/"));

		String serverid = requestURI.substring(requestURI.
				lastIndexOf("/") + 1,
				requestURI.lastIndexOf(".rcp"));

		String method = request.getParameter("method");
		String paramjson = request.getParameter("paramjson");

		String consoletype = request.getParameter("rcpconsole");

		ClientIdentify identify = new ClientIdentify();
		Component component = ComponentManager.getInstance().
				getComponentByServerid(serverurl, serverid,
						identify.identify(request),
						identify.dataSource(request));

		if (component == null) {
			response.getWriter().print("error:404");
			response.getWriter().flush();
			return;
		}

		try {
			ComponentService service = component.getComponentServiceInstance();
			ServerContext context = new ServerContext(request, response, this);
			service.setServerContext(context);

			if (consoletype != null) {
				service.setConsole(consoletype);
			}

			if (paramjson == null) {
				responseWriter(response, rcpInvoke(service, method));
			} else {
				responseWriter(response, rcpInvoke(service, method, paramjson));
			}

		} catch (Exception e) {
			e.printStackTrace();
			response.getWriter().print("error:505");
			response.getWriter().flush();
		} finally {
			// Unlike webservice, this closes the console whether or not it is a download console.
			if (consoletype != null) {
				RCPConsoleManager.colseConsole(request.getSession().getId());
			}
		}

	}

	/**
	 * Wraps an RPC result as a script assignment. Only the last path segment picks the component,
	 * e.g. "/app/x/user.script" gives "user".
	 */
	private void scriptserver(String requestURI,
			HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			ServletException {

		String serverid = requestURI.
				substring(requestURI.lastIndexOf("/") + 1,
						requestURI.lastIndexOf(".script"));
		Component component = ComponentManager.getInstance().
				getComponentByServerid(serverid, new ClientIdentify().
						dataSource(request));

		if (component == null) {
			response.getWriter().print("error:404");
			response.getWriter().flush();
			return;
		}

		try {
			ComponentService service = component.getComponentServiceInstance();

			String method = request.getParameter("method");
			String paramjson = request.getParameter("paramjson");
			String returnname = request.getParameter("returnname");

			ServerContext context = new ServerContext(request, response, this);
			service.setServerContext(context);

			// Without a returnname there is nothing to assign to, so the body is just false and no
			// method runs.
			if (returnname == null ||
					returnname.trim().length() == 0) {
				response.getWriter().print(false);
				return;
			}

			if (paramjson == null) {
				// For returnname "data" and result {a:1} the output is data=(eval([{a:1}])[0]);.
				// The array wrapper makes an object literal evaluate as an expression rather than
				// as a block.
				responseWriter(response, new StringBuffer(String.valueOf(returnname)).
						append("=(eval([").
						append(rcpInvoke(service, method)).
						append("])[0]);").toString());
			} else {

				responseWriter(response, new StringBuffer(String.valueOf(returnname)).
						append("=(eval([").
						append(rcpInvoke(service, method, paramjson)).
						append("])[0]);").toString());

			}

		} catch (Exception e) {
			e.printStackTrace();
			response.getWriter().print("error:505");
			response.getWriter().flush();
		}
	}

	/**
	 * Decodes paramjson into a List and passes its elements as arguments to runFunction, then
	 * returns the result serialized by ObjectReader. Failures do not throw: they come back as
	 * strings starting with "error:" followed by the cause's message, and callers write them as an
	 * ordinary body.
	 */
	private String rcpInvoke(ComponentService service, String method,
			String paramjson) {

		Object[] params = null;

		long start = System.currentTimeMillis();
		String startDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date());

		try {
			ObjectWriter writer = new ObjectWriter();
			// The decoded JSON must be a list. A non-list or a parse failure returns before the
			// timed block, so no performance log entry is written for it.
			params = ((List) writer.getObjectWithOutStructure(paramjson)).
					toArray();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("参数类型转换失败！", e);
			return new StringBuffer("error:").append("参数类型转换失败！").
					append(readExceptionMessage(e))
					.toString();
		}

		try {
			Object rt = service.runFunction(method, params);

			ObjectReader reader = new ObjectReader(rt);

			return reader.getObjectValue();

		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
			logger.error("组件服务运行异常", e);
			return new StringBuffer("error:").append("组件服务运行异常！").
					append(readExceptionMessage(e))
					.toString();
		} catch (StackOverflowError e) {
			e.printStackTrace();
			logger.error("组件服务运行异常", e);
			return new StringBuffer("error:").append("组件服务运行异常！").
					append(readExceptionMessage(e))
					.toString();

		} catch (Throwable e) {
			e.printStackTrace();
			logger.error("组件服务运行异常", e);
			return new StringBuffer("error:").append("组件服务运行异常！").
					append(readExceptionMessage(e))
					.toString();
		} finally {
			// Runs on success and on every caught error, logging the class name, start time and
			// elapsed milliseconds.
			PerformancelogManager pm = PerformancelogManager.getInstance();
			pm.writeAnalyseLog(service.getClazz().getName(), startDate,
					System.currentTimeMillis() - start,
					service.getRequest());
		}

	}

	/**
	 * Same as the three-argument form, except runFunction receives null as its argument array.
	 */
	private String rcpInvoke(ComponentService service,
                             String method) {

		long start = System.currentTimeMillis();
		String startDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date());

		try {
			Object rt = service.runFunction(method, null);

			ObjectReader reader = new ObjectReader(rt);

			return reader.getObjectValue();

		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
			logger.error("组件服务运行异常", e);
			return new StringBuffer("error:").append("组件服务运行异常！").
					append(readExceptionMessage(e))
					.toString();
		} catch (Throwable e) {
			e.printStackTrace();
			logger.error("组件服务运行异常", e);
			return new StringBuffer("error:").append("组件服务运行异常！").
					append(readExceptionMessage(e))
					.toString();
		} finally {
			PerformancelogManager pm = PerformancelogManager.getInstance();
			pm.writeAnalyseLog(service.getClazz().getName(), startDate,
					System.currentTimeMillis() - start,
					service.getRequest());
		}
	}

	/**
	 * The threshold is measured in GBK bytes, 1024 * 100 = 102400. A 150000-byte result goes
	 * through GZIPEncodableResponse, while a 50000-byte one goes straight to the response stream.
	 */
	private void responseWriter(HttpServletResponse response, String s) throws
			IOException {
		OutputStream out = null;
		//不足100K直接输出，否则使用gzip压缩输出
		if (s.getBytes("GBK").length < 1024 * 100) {
			out = response.getOutputStream();
		} else {
			GZIPEncodableResponse gzipResponse = new GZIPEncodableResponse(
					response);
			out = gzipResponse.getOutputStream();
		}
		long start = System.currentTimeMillis();
		out.write(s.getBytes("GBK"));
		out.flush();
		logger.info(new StringBuffer("输出用时：").append(System.currentTimeMillis() -
				start).toString());
	}

	/**
	 * Copies the stream in 1024-byte chunks and closes it even if a write fails; the response
	 * stream itself is only flushed.
	 */
	private void responseWriter(HttpServletResponse response,
			InputStream s) throws
			IOException {

		OutputStream out = null;

		out = response.getOutputStream();
		Date d1 = new Date();
		byte[] b = new byte[1024];
		int l = 0;
		try {
			while((l=s.read(b))!=-1){
				out.write(b, 0, l);
			}
		} finally {
			s.close();
		}
		out.flush();
		Date d2 = new Date();
		logger.info(new StringBuffer("输出用时：").
					append(d2.getTime() - d1.getTime()).toString());
	}

	private void responseWriter(HttpServletResponse response,
			byte[] s) throws
			IOException {

		OutputStream out = null;
		// A null array writes nothing and logs nothing.
		if(s==null) return;
		out = response.getOutputStream();
		Date d1 = new Date();
		out.write(s);
		out.flush();
		Date d2 = new Date();
		logger.info(new StringBuffer("输出用时：").
					append(d2.getTime() - d1.getTime()).toString());
	}
	
	/**
	 * Unwraps an InvocationTargetException to its cause, then serializes the message with
	 * ObjectReader. If that throws, ASCII colons in the raw message become full-width colons, so
	 * the only ASCII colon in the error text is the one after the "error" prefix.
	 */
	private String readExceptionMessage(Throwable e) {
		if (e instanceof InvocationTargetException) {
			e = ((InvocationTargetException) e).getTargetException();
		}
		try{
			ObjectReader reader = new ObjectReader(e.getMessage());
			return reader.getObjectValue();
		}catch(Exception e2){
			return e.getMessage().replaceAll(":", "：");	
		}
	}

	/**
	 * Returns the config saved in init.
	 */
	public ServletConfig getServletConfig() {
		return this.config;
	}

	/**
	 * Streams the file held by the session's console. reset clears any buffered output and headers
	 * first, then the console's content type and headers are applied. The console is closed
	 * whether streaming succeeds or fails.
	 */
	private void consoleDown(HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			ServletException {
		try {
			response.reset();
			response.setContentType(
					RCPConsoleManager.getConsole(request).getContentType());
			Map header = RCPConsoleManager.getConsole(request).getHeader();
			for (Iterator it = header.keySet().iterator(); it.hasNext(); ) {
				String key = (String) it.next();
				response.setHeader(key,
						(String) header.get(key));
			}
			responseWriter(response, RCPConsoleManager.getConsole(request).getFileInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("", e);
			response.getWriter().print("error:505");
			response.getWriter().flush();
		} finally {
			RCPConsoleManager.colseConsole(request.getSession().getId());
		}
	}

	/**
	 * Handles webservicedown.rcp. It works like webservice, but the method is invoked by
	 * reflection and its raw return value is written according to its type. A null result, or one
	 * that is not an InputStream, byte array or String, produces an empty body.
	 */
	private void downservice(HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			ServletException {

		String serverid = request.getParameter("serverid");
		String method = request.getParameter("method");
		String paramjson = request.getParameter("paramjson");
		String consoletype = request.getParameter("rcpconsole");

		Component component = ComponentManager.getInstance().
				getComponentByServerid(serverid,
						new ClientIdentify().dataSource(request));

		if (component == null) {
			response.getWriter().print("error:404");
			response.getWriter().flush();
			return;
		}

		try {
			ComponentService service = component.getComponentServiceInstance();

			ServerContext context = new ServerContext(request, response, this);
			service.setServerContext(context);

			if (consoletype != null) {
				service.setConsole(consoletype);
			}

			Object ret = null;
			if (paramjson == null) {
				ret = downInvoke(service, method);
			} else {
				ret = downInvoke(service, method, paramjson);
			}
			if(ret!=null){
				if(ret instanceof InputStream){
					responseWriter(response,(InputStream)ret);
				}else if(ret instanceof byte[]){
					responseWriter(response,(byte[])ret);
				}else if(ret instanceof String){
					// Error strings from downInvoke also arrive here and are written as a normal
					// String body.
					responseWriter(response,(String)ret);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("", e);
			response.getWriter().print("error:505");
			response.getWriter().flush();
		} finally {
			if (consoletype != null) {
				RCPConsoleManager.colseConsole(request.getSession().getId());
			}
		}
	}

	/**
	 * Looks up a public method by name on the service's runtime class, using the runtime classes
	 * of the decoded arguments as parameter types.
	 */
	private Object downInvoke(ComponentService service, String method,
			String paramjson) {

		Object[] params = null;

		long start = System.currentTimeMillis();
		String startDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date());

		try {
			ObjectWriter writer = new ObjectWriter();
			params = ((List) writer.getObjectWithOutStructure(paramjson)).
					toArray();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("参数类型转换失败！", e);
			return new StringBuffer("error:").append("参数类型转换失败！").
					append(readExceptionMessage(e))
					.toString();
		}

		try {
			// getMethod matches declared parameter types exactly, so a method declared with int or
			// Object is not found for an Integer argument. A null argument throws here. Both cases
			// become error strings through the Throwable catch.
			Class[] paramscls = new Class[params.length];
			for (int i = 0; i < params.length; i++) {
				paramscls[i] = params[i].getClass();
			}
			Method invokeMethod = service.getClass().
					getMethod(method, paramscls);
			return invokeMethod.invoke(service, params);

		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
			logger.error("组件服务运行异常", e);
			return new StringBuffer("error:").append("组件服务运行异常！").
					append(readExceptionMessage(e))
					.toString();
		} catch (Throwable e) {
			e.printStackTrace();
			logger.error("组件服务运行异常", e);
			return new StringBuffer("error:").append("组件服务运行异常！").
					append(readExceptionMessage(e))
					.toString();
		} finally {
			PerformancelogManager pm = PerformancelogManager.getInstance();
			// The cast requires the service to extend AbstractComponentService. The log uses the
			// concrete class name, whereas rcpInvoke uses getClazz.
			pm.writeAnalyseLog(service.getClass().getName(), startDate,
					System.currentTimeMillis() - start,
					((AbstractComponentService) service).getRequest());
		}

	}

	/**
	 * Reflectively calls a public no-argument method of that name. A missing method or any thrown
	 * error returns an "error:" string.
	 */
	private Object downInvoke(ComponentService service,
                              String method) {

		long start = System.currentTimeMillis();
		String startDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date());

		try {
			Method invokeMethod = service.getClass().
					getMethod(method, null);
			return invokeMethod.invoke(service, null);

		} catch (Throwable e) {
			e.printStackTrace();
			logger.error("组件服务运行异常", e);
			return new StringBuffer("error:").append("组件服务运行异常！").
					append(readExceptionMessage(e))
					.toString();
		} finally {
			PerformancelogManager pm = PerformancelogManager.getInstance();
			pm.writeAnalyseLog(service.getClass().getName(), startDate,
					System.currentTimeMillis() - start,
					((AbstractComponentService) service).getRequest());
		}
	}

}

package gov.calridor.fasp.ifmis.common;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.portal.server.PortalServlet;
import com.zenmelin.framework.portal.util.SpringContextAdapter;

import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.fasp.ifmis.base.dao.JdbcEntityManagerFactory;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.acegisecurity.util.FilterToBeanProxy;
import org.apache.struts.action.ActionServlet;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The application as web.xml joins it, shared by the tests of its actions, pages and components:
 * the system data source is an in-memory database (the Oracle stand-in, holding db/schema.sql and
 * db/data.sql), Spring is started by StartupListener over WEB-INF/applicationContext*.xml, and a
 * request passes Acegi's filter chain and MonitorServlet before ActionServlet
 * (WEB-INF/struts-config.xml), or Acegi's filter chain before PortalServlet (pages, component
 * calls).
 */
public class IfmisWebapp {

	private static InitSystemDataSourceAdapter database;

	private static MockServletContext context;

	private static ApplicationContext spring;

	private static Filter acegi;

	private static Filter monitor;

	private static ActionServlet servlet;

	private static PortalServlet portal;

	/**
	 * Starts the application once; later calls hand the context back to the static accessors and
	 * the portal (its system data source, its bean lookups), which other tests may have pointed
	 * elsewhere, and empty the UI configuration caches.
	 */
	public static synchronized ApplicationContext start() throws Exception {
		// a servlet container answers "/" with the web application's classes folder, where the
		// program finds the web application (TextResourceLoader.getRoot())
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(IfmisWebapp.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		if (spring == null) {
			database = new InitSystemDataSourceAdapter();
			database.setDatasource(new DriverManagerDataSource(
					"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:ifmisweb;DB_CLOSE_DELAY=-1", "sa", ""));
			context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
			context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
			new StartupListener().contextInitialized(new ServletContextEvent(context));
			spring = WebApplicationContextUtils.getRequiredWebApplicationContext(context);

			MockFilterConfig acegiConfig = new MockFilterConfig(context, "acegiFilterChain");
			acegiConfig.addInitParameter("targetBean", "filterChainProxy");
			acegi = new FilterToBeanProxy();
			acegi.init(acegiConfig);
			monitor = new MonitorServlet();
			monitor.init(new MockFilterConfig(context, "monitorFilter"));
			MockServletConfig actionConfig = new MockServletConfig(context, "action");
			actionConfig.addInitParameter("config", "/WEB-INF/struts-config.xml");
			servlet = new ActionServlet();
			servlet.init(actionConfig);
			portal = new PortalServlet();
			portal.init(new MockServletConfig(context, "portal"));
		}
		SystemDataSourceManager.setDataSourceAdapter(database);
		SystemDataSourceManager.dataSourceContent.put(SystemDataSourceManager.SystemDataSourceName, database.getDatasource());
		new SpringContextAdapter().setApplicationContext(spring);
		new ServiceFactory().setApplicationContext(spring);
		new DBUtil().setApplicationContext(spring);
		new FramestrutsFactory().setApplicationContext(spring);
		new JdbcEntityManagerFactory().setApplicationContext(spring);
		Map datasources = new HashMap();
		datasources.put("ifmis", spring.getBean("systemDataSource"));
		((MultiDataSource) spring.getBean("dataSource")).setDatasources(datasources);
		ServiceFactory.getUIConfigCacheDAO().clear();
		return spring;
	}

	public static MockServletContext getServletContext() {
		return context;
	}

	/**
	 * @return a session signed in as admin (data.sql's user) through the sign-in form
	 */
	public static MockHttpSession signIn() throws Exception {
		MockHttpSession session = new MockHttpSession(context);
		run(session, "/j_acegi_security_check", new String[] {"j_username", "admin", "j_password", "admin"});
		return session;
	}

	/**
	 * A request (POST) through the filters and ActionServlet, as the session; params are
	 * name/value pairs, a name "Referer" is sent as that header. The test reads what the action
	 * put in the request, and the answer with response().
	 */
	public static MockHttpServletRequest run(MockHttpSession session, String uri, String[] params) throws Exception {
		return run(session, uri, params, null);
	}

	/**
	 * As run(session, uri, params), the body being a multipart/form-data body (boundary
	 * BOUNDARY) when not null.
	 */
	public static MockHttpServletRequest run(MockHttpSession session, String uri, String[] params, byte[] body)
			throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", uri);
		if (body != null) {
			request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
			request.setContent(body);
		}
		request.setServletPath(uri);
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2) {
			if ("Referer".equals(params[i])) {
				request.addHeader("Referer", params[i + 1]);
			} else {
				request.addParameter(params[i], params[i + 1]);
			}
		}
		return service(request);
	}

	/**
	 * A form with one file field posted (multipart/form-data, as a browser sends it) through the
	 * filters and ActionServlet, as the session; params are name/value pairs of the address.
	 */
	public static MockHttpServletRequest upload(MockHttpSession session, String uri, String[] params, String fileName,
			byte[] data) throws Exception {
		return run(session, uri, params, multipart("file", fileName, data));
	}

	private static MockHttpServletRequest service(MockHttpServletRequest request) throws Exception {
		final MockHttpServletResponse response = new MockHttpServletResponse();
		// as Jetty takes it from a Content-Type header that an action sets by setHeader
		response.setCharacterEncoding("GBK");
		request.setAttribute(RESPONSE, response);
		acegi.doFilter(request, response, new FilterChain() {
			public void doFilter(ServletRequest rq, ServletResponse rs) throws IOException, ServletException {
				monitor.doFilter(rq, rs, new FilterChain() {
					public void doFilter(ServletRequest rq2, ServletResponse rs2) throws IOException, ServletException {
						// the mock forward records its target on the mock response only, not on
						// Acegi's wrapper of it
						servlet.service(rq2, response);
					}
				});
			}
		});
		return request;
	}

	private static final String RESPONSE = IfmisWebapp.class.getName() + ".response";

	public static final String BOUNDARY = "----ifmisweb";

	/**
	 * @return a multipart/form-data body (boundary BOUNDARY) holding one file field
	 */
	public static byte[] multipart(String field, String fileName, byte[] content) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("GBK"));
		body.write(content);
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("GBK"));
		return body.toByteArray();
	}

	/**
	 * A GET through Acegi's filter chain and PortalServlet (a page, a component call, or
	 * /webservice.rcp by service id), as the session (none when null); params are name/value
	 * pairs, a name "Referer" is sent as that header (the page a component is called from).
	 * @return the response (its text with text(response))
	 */
	public static MockHttpServletResponse portal(MockHttpSession session, String uri, String[] params) throws Exception {
		return portal(session, uri, params, null);
	}

	/**
	 * As portal(session, uri, params), but a POST of the body (multipart/form-data, boundary
	 * BOUNDARY) when not null.
	 */
	public static MockHttpServletResponse portal(MockHttpSession session, String uri, String[] params, byte[] body)
			throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context, body == null ? "GET" : "POST", uri);
		if (body != null) {
			request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
			request.setContent(body);
		}
		request.setServletPath(uri);
		if (session != null) {
			request.setSession(session);
		}
		for (int i = 0; i < params.length; i += 2) {
			if ("Referer".equals(params[i])) {
				request.addHeader("Referer", params[i + 1]);
			} else {
				request.addParameter(params[i], params[i + 1]);
			}
		}
		final MockHttpServletResponse response = new MockHttpServletResponse();
		acegi.doFilter(request, response, new FilterChain() {
			public void doFilter(ServletRequest rq, ServletResponse rs) throws IOException, ServletException {
				portal.service(rq, response);
			}
		});
		return response;
	}

	public static MockHttpServletResponse response(MockHttpServletRequest request) {
		return (MockHttpServletResponse) request.getAttribute(RESPONSE);
	}

	/**
	 * @return the answer's text (GBK, the platform charset)
	 */
	public static String text(MockHttpServletRequest request) throws Exception {
		return text(response(request));
	}

	public static String text(MockHttpServletResponse response) throws Exception {
		return new String(response.getContentAsByteArray(), "GBK");
	}
}

/*
 * Starts the portal the way the web application does and drives PortalServlet with mock requests.
 * Setup swaps in a context class loader, hands in the system data source, starts Spring through
 * StartupListener and initialises the servlet with automatic install. Every test then goes through
 * call(), which signs a user in and runs the servlet, and text(), which decodes the body. The
 * tests cover the installed version, page rendering, the 404 for an unknown page, component and
 * script calls answering JSON or error text, lookup by service id, and the demo components' data.
 */
package com.zenmelin.framework.portal.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.common.StartupListener;

import java.io.File;
import java.net.URL;

import javax.servlet.ServletContextEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The portal as web.xml joins it: Spring through StartupListener, then PortalServlet with its
 * install, on the system data source that InitSystemDataSourceAdapter hands in (the Oracle
 * stand-in on an in-memory database, holding db/schema.sql and db/data.sql).
 */
public class PortalServletTest {

	private static PortalServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		// A servlet container answers "/" with the web application's classes folder.
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		// The wrapper answers only the name "/" itself and passes every other name to the test's
		// own loader.
		Thread.currentThread().setContextClassLoader(new ClassLoader(PortalServletTest.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		// This must come before StartupListener and servlet init, because the install run by init
		// writes to this database.
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:portal;DB_CLOSE_DELAY=-1", "sa", ""));

		// Web resources such as /WEB-INF/applicationContext*.xml are read from src/main/webapp on
		// disk.
		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
		new StartupListener().contextInitialized(new ServletContextEvent(context));

		MockServletConfig config = new MockServletConfig(context, "portal");
		// With autoinstall set, init runs the install, and the first test reads the version it
		// stores.
		config.addInitParameter("autoinstall", "true");
		servlet = new PortalServlet();
		servlet.init(config);
	}

	/**
	 * params holds names and values in turn, so its length must be even; an odd length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static MockHttpServletResponse call(String uri, String[] params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		// pages are shown to a signed-in user (IfmisPermissions): the session holds currentuser
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("currentuser", new UserDTO());
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	private static String text(MockHttpServletResponse response) throws Exception {
		// Bodies are decoded as GBK so that the Chinese text in the assertions compares correctly.
		return new String(response.getContentAsByteArray(), "GBK");
	}

	@Test
	public void installStoresTheLastPackageVersion() {
		assertEquals("V0_0_1_7", CommonJdbcDaoSupport.instanceDao().queryForMap(
				"select value from T_PORTALSYSVERSION where config='PORTAL_FRAMEWORK_VERSION'").get("value"));
	}

	@Test
	public void pagesOfBothBuildersRenderTheirComponentsAndAnUnknownPageIs404() throws Exception {
		MockHttpServletResponse v1 = call("/demo/hello.page", new String[0]);
		// A first-builder page is included through its JSP template, and the mock response records
		// that template's path.
		assertEquals("/template/template_defautl.jsp", v1.getIncludedUrl());
		assertTrue(text(v1).indexOf("new HelloWord(config1,'/demo/hello/helloword_1')") > -1);
		MockHttpServletResponse v2 = call("/demo/frame.page", new String[0]);
		assertTrue(text(v2).indexOf("new HelloWord(config5,'/demo/frame/helloword_5')") > -1);
		assertEquals(404, call("/demo/nosuch.page", new String[0]).getStatus());

		// a component saved by the designer is still rendered once, its one config row kept
		call("/demo/hello/helloword_1.rcp", new String[] {"method", "saveComponent", "paramjson", "[{\"title\":\"x\"}]"});
		String saved = text(call("/demo/hello.page", new String[0]));
		// indexOf equal to lastIndexOf means the constructor text appears at most once, so saving
		// did not add a second copy.
		assertEquals(saved.indexOf("new HelloWord(config1,"), saved.lastIndexOf("new HelloWord(config1,"));
		// The save replaced config row 1 and did not add another.
		assertEquals(1, CommonJdbcDaoSupport.instanceDao().queryForInt("select count(*) from t_portalsysconsolecomconfig where id=1"));
	}

	@Test
	public void componentCallAnswersJsonOrTheErrorsTheServletGives() throws Exception {
		assertEquals("\"你好\"", text(call("/demo/hello/helloword_1.rcp", new String[] {"method", "test", "paramjson", "[\"你好\"]"})));
		assertEquals("\"编码：01  名称：n  标示：1  数字：2\"", text(call("/demo/hello/editpaneldemo_2.rcp",
				new String[] {"method", "TestDemo", "paramjson", "[{\"code\":\"01\",\"name\":\"n\",\"id\":\"1\",\"number\":\"2\"}]"})));
		// An unknown method, and next a paramjson missing its closing bracket, both come back as
		// text starting with error: instead of as a thrown exception.
		assertTrue(text(call("/demo/hello/helloword_1.rcp", new String[] {"method", "nosuch", "paramjson", "[\"x\"]"})).startsWith("error:"));
		assertTrue(text(call("/demo/hello/helloword_1.rcp", new String[] {"method", "test", "paramjson", "[\"x\""})).startsWith("error:"));
		assertEquals("error:404", text(call("/demo/hello/nosuch_9.rcp", new String[] {"method", "test"})));
	}

	@Test
	public void scriptCallAnswersAnAssignment() throws Exception {
		// The script call answers with JavaScript that assigns the value to the name given in
		// returnname.
		assertEquals("r=(eval([\"s\"])[0]);", text(call("/helloword.script", new String[] {"method", "test", "returnname", "r", "paramjson", "[\"s\"]"})));
	}

	@Test
	public void serviceIdCallFindsTheRegisteredService() throws Exception {
		assertEquals("\"w\"", text(call("/webservice.rcp", new String[] {"serverid", "helloword", "method", "test", "paramjson", "[\"w\"]"})));
		assertEquals("error:404", text(call("/webservice.rcp", new String[] {"serverid", "nosuch", "method", "test"})));
	}

	@Test
	public void demoComponentsAnswerTheirData() throws Exception {
		assertTrue(text(call("/demo/hello/editdatatable_3.rcp", new String[] {"method", "loadData"})).indexOf("\"3\":\"办公楼维修\"") > -1);
		assertEquals("\"完成\"", text(call("/demo/hello/rpcconsoledemo_4.rcp",
				new String[] {"method", "testTips", "rcpconsole", "1", "paramjson", "[[\"一\"]]"})));
	}
}

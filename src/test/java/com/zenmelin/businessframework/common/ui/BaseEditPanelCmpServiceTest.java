package com.zenmelin.businessframework.common.ui;

import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.portal.server.PortalServlet;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.common.StartupListener;

import java.io.File;
import java.net.URL;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The edit panel on the page /business/demo: the page builds it from its own configuration.
 */
public class BaseEditPanelCmpServiceTest {

	@Test
	public void thePageBuildsTheEditPanelFromItsConfiguration() throws Exception {
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(BaseEditPanelCmpServiceTest.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:portal;DB_CLOSE_DELAY=-1", "sa", ""));
		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
		new StartupListener().contextInitialized(new ServletContextEvent(context));
		PortalServlet servlet = new PortalServlet();
		servlet.init(new MockServletConfig(context, "portal"));

		MockHttpServletResponse response = new MockHttpServletResponse();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/business/demo.page");
		// pages are shown to a signed-in user (IfmisPermissions): the session holds currentuser
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("currentuser", new UserDTO());
		request.setSession(session);
		servlet.service(request, response);
		String page = new String(response.getContentAsByteArray(), "GBK");
		assertTrue(page.indexOf("var config715={\"title\":\"编辑面板\",\"serverid\":\"/business/demo/baseeditpanel_715\"}") > -1);
		assertTrue(page.indexOf("new BaseEditPanel(config715,'/business/demo/baseeditpanel_715')") > -1);
	}
}

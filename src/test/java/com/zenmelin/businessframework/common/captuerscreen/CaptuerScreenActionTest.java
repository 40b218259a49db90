package com.zenmelin.businessframework.common.captuerscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.portal.server.PortalServlet;

import gov.calridor.fasp.ifmis.common.StartupListener;

import java.io.File;
import java.net.URL;
import java.util.Base64;

import javax.servlet.ServletContextEvent;

import org.apache.struts.action.ActionServlet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The screen capture actions at the paths of struts-config.xml, and the component of
 * /business/demo that deletes a capture.
 */
public class CaptuerScreenActionTest {

	private static PortalServlet portal;

	private static ActionServlet struts;

	@BeforeClass
	public static void start() throws Exception {
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(CaptuerScreenActionTest.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:portal;DB_CLOSE_DELAY=-1", "sa", ""));
		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
		new StartupListener().contextInitialized(new ServletContextEvent(context));
		portal = new PortalServlet();
		portal.init(new MockServletConfig(context, "portal"));
		MockServletConfig config = new MockServletConfig(context, "action");
		config.addInitParameter("config", "/WEB-INF/struts-config.xml");
		struts = new ActionServlet();
		struts.init(config);
	}

	private static MockHttpServletResponse action(String path, String[] params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", path);
		request.setServletPath(path);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		struts.service(request, response);
		return response;
	}

	@Test
	public void aSavedCaptureIsShownUntilItIsDeleted() throws Exception {
		byte[] image = new byte[] {(byte) 0xfb, (byte) 0xef, (byte) 0xbe, 1, 2, 3};
		// A form post turns the '+' of Base64 into spaces; saveScreen turns them back.
		String posted = Base64.getEncoder().encodeToString(image).replace('+', ' ');
		MockHttpServletRequest save = new MockHttpServletRequest("POST", "/businessframework/common/captuerscreen/captuerscreen/saveScreen.do");
		save.setServletPath("/businessframework/common/captuerscreen/captuerscreen/saveScreen.do");
		save.addParameter("res", posted);
		MockHttpServletResponse saved = new MockHttpServletResponse();
		struts.service(save, saved);
		assertEquals("/WEB-INF/jsp/businessframework/common/captuerscreen/captuerscreen.jsp", saved.getForwardedUrl());
		String guid = (String) save.getAttribute("json");

		MockHttpServletResponse shown = action("/businessframework/common/captuerscreen/captuerscreen/showImg.do", new String[] {"guid", guid, "type", "1"});
		assertArrayEquals(image, shown.getContentAsByteArray());
		assertEquals("attachment; filename=" + guid + ".jpg", shown.getHeader("Content-Disposition"));

		MockHttpServletRequest del = new MockHttpServletRequest("GET", "/business/demo/captuerscreen_701.rcp");
		del.addParameter("method", "delScreen");
		del.addParameter("paramjson", "[\"" + guid + "\"]");
		MockHttpServletResponse deleted = new MockHttpServletResponse();
		portal.service(del, deleted);
		assertEquals("true", deleted.getContentAsString());
		assertEquals(0, action("/businessframework/common/captuerscreen/captuerscreen/showImg.do", new String[] {"guid", guid}).getContentAsByteArray().length);
		assertEquals(0, action("/businessframework/common/captuerscreen/captuerscreen/showImg.do", new String[] {"guid", "null"}).getContentAsByteArray().length);
	}
}

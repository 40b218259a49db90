package com.zenmelin.businessframework.common.pubmenu;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.portal.server.PortalServlet;
import com.zenmelin.framework.portal.util.SpringContextAdapter;

import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ifmis.common.StartupListener;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.sec.user.dto.UserInfo;

import java.io.File;
import java.net.URL;

import javax.servlet.ServletContextEvent;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;


/**
 * The public menu components of /business/demo for a signed-in user of the role BUSDEMO, with
 * the UI configuration that the application's filter puts into each request.
 */
public class PubMenuServiceTest {

	private static PortalServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(PubMenuServiceTest.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:portal;DB_CLOSE_DELAY=-1", "sa", ""));
		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
		new StartupListener().contextInitialized(new ServletContextEvent(context));
		servlet = new PortalServlet();
		servlet.init(new MockServletConfig(context, "portal"));
		// A user of agency 3, whose budget is bundled, so menu 9705 is hidden from it.
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.update("insert into t_causer (userid, code, name, type, organid) values (9701, 'bususer', 'bususer', 0, 3)");
		dao.update("insert into t_cadataright (userid, roleid) values (9701, 9701)");
	}

	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}

	private static void signIn(int userid) throws Exception {
		ICaService ca = (ICaService) SpringContextAdapter.getBean("fasp.ca.CaServiceBPO");
		UserInfo user = new UserInfo(ca.findUser(userid), new GrantedAuthority[0]);
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
	}

	private static String call(String uri, String method, String paramjson) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.addHeader("Referer", "http://localhost/index.html");
		request.setAttribute("configContext", new ConfigContext("UI_CONFIG_CONTEXT"));
		request.setAttribute("InputConfigContext", new ConfigContext("RU_CONFIG_CONTEXT"));
		request.addParameter("method", method);
		if (paramjson != null)
			request.addParameter("paramjson", paramjson);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return new String(response.getContentAsByteArray(), "GBK");
	}

	@Test
	public void theSignedInUserGetsItsDeployedMenusWithoutTheBundledOne() throws Exception {
		// Without a signed-in user the menus are those of user 0, who has none.
		assertEquals("[]", call("/business/demo/pubmenu_705.rcp", "getUserMenus", null));

		signIn(9701);
		String first = call("/business/demo/pubmenu_705.rcp", "getFirstMenu", null);
		assertEquals(1, first.split("\"menuid\"").length - 1);
		assertEquals(true, first.indexOf("\"name\":\"业务示例\"") > -1);
		String tree = call("/business/demo/pubmenu_705.rcp", "getUserMenus", "[9701]");
		assertEquals(true, tree.indexOf("\"name\":\"公式\"") > -1 && tree.indexOf("\"name\":\"公式列\"") > -1);
		assertEquals(-1, tree.indexOf("指标"));
		String all = call("/business/demo/departmentonepubmenu_706.rcp", "getAllMenu", null);
		assertEquals(3, all.split("\"menuid\"").length - 1);
	}
}

package com.zenmelin.businessframework.common.pubmenu;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.portal.util.SpringContextAdapter;

import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.sec.user.dto.UserInfo;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.HttpSessionContextIntegrationFilter;
import org.acegisecurity.context.SecurityContextImpl;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The public menu components of /business/demo for a signed-in user of the role BUSDEMO, with
 * the UI configuration that the components take from the application's cache.
 */
public class PubMenuServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
		// A user of agency 3, whose budget is bundled, so menu 9705 is hidden from it.
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.update("insert into t_causer (userid, code, name, type, organid) values (9701, 'bususer', 'bususer', 0, 3)");
		dao.update("insert into t_cadataright (userid, roleid) values (9701, 9701)");
	}

	/**
	 * @return a session signed in as the user, as Acegi keeps it (ACEGI_SECURITY_CONTEXT)
	 */
	private static MockHttpSession signIn(int userid) throws Exception {
		ICaService ca = (ICaService) SpringContextAdapter.getBean("fasp.ca.CaServiceBPO");
		UserInfo user = new UserInfo(ca.findUser(userid), new GrantedAuthority[0]);
		SecurityContextImpl signedIn = new SecurityContextImpl();
		signedIn.setAuthentication(new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
		MockHttpSession session = new MockHttpSession(IfmisWebapp.getServletContext());
		session.setAttribute(HttpSessionContextIntegrationFilter.ACEGI_SECURITY_CONTEXT_KEY, signedIn);
		return session;
	}

	private static String call(MockHttpSession session, String uri, String method, String paramjson) throws Exception {
		String[] params = {"Referer", "http://localhost/index.html", "method", method};
		if (paramjson != null)
			params = new String[] {"Referer", "http://localhost/index.html", "method", method, "paramjson", paramjson};
		return IfmisWebapp.text(IfmisWebapp.portal(session, uri, params));
	}

	@Test
	public void theSignedInUserGetsItsDeployedMenusWithoutTheBundledOne() throws Exception {
		// Without a signed-in user the menus are those of user 0, who has none.
		assertEquals("[]", call(null, "/business/demo/pubmenu_705.rcp", "getUserMenus", null));

		MockHttpSession session = signIn(9701);
		String first = call(session, "/business/demo/pubmenu_705.rcp", "getFirstMenu", null);
		assertEquals(1, first.split("\"menuid\"").length - 1);
		assertEquals(true, first.indexOf("\"name\":\"业务示例\"") > -1);
		String tree = call(session, "/business/demo/pubmenu_705.rcp", "getUserMenus", "[9701]");
		assertEquals(true, tree.indexOf("\"name\":\"公式\"") > -1 && tree.indexOf("\"name\":\"公式列\"") > -1);
		assertEquals(-1, tree.indexOf("指标"));
		String all = call(session, "/business/demo/departmentonepubmenu_706.rcp", "getAllMenu", null);
		assertEquals(3, all.split("\"menuid\"").length - 1);
	}
}

package gov.calridor.fasp.ifmis.system.ui.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.acegisecurity.context.SecurityContextHolder;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The application's UI tags (WEB-INF/tld/ifmis-ui.tld) as the JSPs of /system/ui/tags/<tag>.do
 * use them, with the configuration of /system/ui/tags/* (data.sql) that UIConfigFilter puts into
 * the request.
 */
public class UiTagsTest {

	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void thePagesButtonsQueryFormAndTabsAreDrawnFromItsConfiguration() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		TagPage jsp = TagPage.open(session, "/system/ui/tags/queryform.do", new String[] {"submenu", "1001"});
		assertEquals("/WEB-INF/jsp/system/ui/tags/queryform.jsp",
				IfmisWebapp.response((MockHttpServletRequest) jsp.getRequest()).getForwardedUrl());

		MenuFunctionTag buttons = new MenuFunctionTag();
		buttons.setPageContext(jsp);
		String menu = jsp.render(buttons);
		// the button kept for role admin shows on a menu of the role
		assertTrue(menu, menu.indexOf("id=\"btnadd\"") > -1 && menu.indexOf("id=\"btnsend\"") > -1);
		assertTrue(menu, menu.indexOf("tabMenufun['送审'] = '0';") > -1);

		QueryFormTag query = new QueryFormTag();
		query.setPageContext(jsp);
		query.setFormid("queryform");
		String form = jsp.render(query);
		assertTrue(form, form.indexOf("name=billcode") > -1 && form.indexOf("name=min_amt") > -1);

		TabPageTag tabs = new TabPageTag();
		tabs.setPageContext(jsp);
		assertTrue(jsp.render(tabs).indexOf("setTabNames ([\"未送审\",\"已送审\"])") > -1);

		// elsewhere the admin's button is hidden, and a page without configuration has no buttons
		buttons = new MenuFunctionTag();
		jsp = TagPage.open(session, "/system/ui/tags/menufunction.do", new String[0]);
		buttons.setPageContext(jsp);
		assertEquals(-1, jsp.render(buttons).indexOf("btnsend"));
		buttons = new MenuFunctionTag();
		jsp = TagPage.open(session, "/common/versionshow/versionShowAction.do", new String[0]);
		buttons.setPageContext(jsp);
		assertEquals("", jsp.render(buttons));
	}
}

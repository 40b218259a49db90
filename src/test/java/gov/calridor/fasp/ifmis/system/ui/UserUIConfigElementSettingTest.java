/*
 * Checks that a user's own button set, saved through UserUIConfigElementSetting on one page
 * request, is what MenuFunctionTag draws for that request. The page's configured set in
 * UIConfigElement, and a fresh request to the same page, still keep button 901. TagPage.open puts
 * the session's security context on the thread, so signOut clears it after each test.
 */
package gov.calridor.fasp.ifmis.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.taglib.MenuFunctionTag;
import gov.calridor.fasp.ifmis.system.ui.taglib.TagPage;

import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.context.SecurityContextHolder;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * A user's own set of the page's function buttons (UserUIConfigElementSetting), which
 * MenuFunctionTag draws instead of the page's configured set (menufunction.jsp with the parameter
 * hide).
 */
public class UserUIConfigElementSettingTest {

	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}

	private static String buttons(TagPage jsp) throws Exception {
		// A new tag is built for each render so that no state from an earlier render carries over.
		MenuFunctionTag tag = new MenuFunctionTag();
		tag.setPageContext(jsp);
		return jsp.render(tag);
	}

	@Test
	public void theUsersSetReplacesThePagesButtonsForTheRequestOnly() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		TagPage jsp = TagPage.open(session, "/system/ui/tags/menufunction.do", new String[0]);
		UserUIConfigElementSetting setting = new UserUIConfigElementSetting();
		// The setting reads and writes through this request, so the change reaches only tags drawn
		// on this TagPage.
		setting.setRequest((HttpServletRequest) jsp.getRequest());
		ConfigElement mine = setting.getMenuFunction();
		// Removing 901 is what drops btnadd from the drawn buttons.
		mine.remove("901");
		assertTrue(setting.setMenuFunction(mine));
		assertEquals(-1, buttons(jsp).indexOf("btnadd"));
		// the page's own set is a different one
		assertTrue(((ConfigElement) ((ConfigElement) jsp.getRequest().getAttribute("UIConfigElement")).get("MenuFunction")).containsKey("901"));
		// A new request to the same page draws the configured set again, so the user's set did not
		// outlive its request.
		assertTrue(buttons(TagPage.open(session, "/system/ui/tags/menufunction.do", new String[0])).indexOf("btnadd") > -1);
		// A null set is refused with false.
		assertEquals(false, setting.setMenuFunction(null));
	}
}

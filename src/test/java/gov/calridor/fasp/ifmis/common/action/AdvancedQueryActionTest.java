/*
 * Opens the advanced query page with a source URL. It checks that the UI configuration of that
 * source page is put in the request. It also checks that the normal query URL comes back with
 * 【and】 turned into &, and that submenu passes through unchanged. An unknown source page yields no
 * configuration.
 */
package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The advanced query page (AdvancedQueryAction) finds the UI configuration of the page it was
 * opened from in the configuration context that UIConfigFilter puts in the request.
 */
public class AdvancedQueryActionTest {

	/**
	 * Every call sends the same query URL and submenu, so only srcUrl varies between the two
	 * requests.
	 */
	private static MockHttpServletRequest open(MockHttpSession session, String src) throws Exception {
		return IfmisWebapp.run(session, "/common/advancedquery/showAdvancedQueryUi.do", new String[] {"srcUrl", src,
				"normalQueryUrl", "/common/program/turnProgramAction.do?mainmenu=10【and】submenu=1001",
				"originalUrl", "/o.do", "submenu", "1001"});
	}

	@Test
	public void theSourcePageConfigurationIsFoundAndTheQueryUrlsAreRestored() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		MockHttpServletRequest request = open(session, "/common/program/find_ProgramAction2.do");
		assertEquals("8003", ((ConfigElement) request.getAttribute("advancedUIConfigElement")).get("VOUCHTYPECODE"));
		assertEquals("/common/program/turnProgramAction.do?mainmenu=10&submenu=1001", request.getAttribute("normalQueryUrl"));
		assertEquals("1001", request.getAttribute("submenu"));
		// A source URL matching no configuration leaves the attribute null instead of failing the
		// request.
		assertNull(open(session, "/nosuch/page.do").getAttribute("advancedUIConfigElement"));
	}
}

package gov.calridor.fasp.ifmis.system.ui.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The configuration that a page of /system/ui/tags/* gets besides its lists and forms
 * (UIConfigCacheDAO, through UIConfigFilter): its print templates with their seals, and the codes
 * shown with the names in the main menu.
 */
public class UIConfigCacheDAOTest {

	@Test
	public void aSavedPrintTemplateReachesThePageWithItsSealAndTheMenusCodesAreShown() throws Exception {
		JdbcTemplate db = new JdbcTemplate((DataSource) IfmisWebapp.start().getBean("dataSource"));
		// The code chosen for menu 9901, which the page request below names.
		db.update("insert into IFMIS_T_UICODESHOWSET (mainmenu, code) values ('9901', 'PROGRAM')");
		MockHttpSession session = IfmisWebapp.signIn();
		// The save action answers with the plain text true.
		assertEquals("true", IfmisWebapp.text(IfmisWebapp.run(session, "/system/print/printconfig/saveprintlistAction.do",
				new String[] {"linkname", "/system/ui/tags/*",
						"json", "[{\"linkname\":\"/system/ui/tags/*\",\"reportid\":\"K901\",\"condition\":\"billid\",\"engine\":\"1\"}]"})));
		MockHttpServletRequest page = IfmisWebapp.run(session, "/system/ui/tags/pageconfig.do", new String[] {"mainmenu", "9901"});
		String print = (String) page.getAttribute("PRINTCONFIG");
		// The saved template K901 comes back carrying a list with one seal entry and its position
		// and zoom values.
		assertTrue(print, print.indexOf("\"reportId\":\"K901\"") > -1
				&& print.indexOf("\"sealList\":[{\"linkName\":null,\"lleft\":120,\"ltop\":80,\"lzoom\":100,\"reportId\":null,\"sealBmp\":\"\",\"sealName\":\"单位公章\"}]") > -1);
		// The menu's codes are handed over as a JSON array.
		assertEquals("[\"PROGRAM\"]", page.getAttribute("CODESHOWCONFIG"));
		// a menu without chosen codes shows none
		assertEquals(null, IfmisWebapp.run(session, "/system/ui/tags/pageconfig.do", new String[] {"mainmenu", "99"}).getAttribute("CODESHOWCONFIG"));
	}

	@Test
	public void eachFunctionOfARuleKeepsItsOwnParameters() {
		// Each function of the rule keys its parameters as function.parameter, so the same
		// parameter name under two functions does not collide.
		ConfigElement rule = UIConfigCacheDAO.matcherInputRule("show(maxlevel=2) check(ctrllevel=1)");
		assertEquals("2", rule.get("show.maxlevel"));
		// ctrllevel belongs to check only, so show has none.
		assertEquals(null, rule.get("show.ctrllevel"));
		assertEquals("1", rule.get("check.ctrllevel"));
	}
}

package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The trusted sites of the browser settings (SetIEAction, system setting ifmis_ips) and the .reg
 * file made of them, as Struts calls the action.
 */
public class SetIEActionTest {

	private static MockHttpServletRequest run(MockHttpSession session, String method, String site) throws Exception {
		return IfmisWebapp.run(session, "/common/setie/" + method + ".do", new String[] {"site", site,
				"newsite", "10.1.1.2"});
	}

	@Test
	public void sitesAreAddedOnceChangedDeletedAndWrittenToTheRegFile() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		String before = (String) run(session, "indexAction", null).getAttribute("file");
		run(session, "saveSite", "10.1.1.1");
		run(session, "saveSite", "10.1.1.1");
		assertEquals(before + ";10.1.1.1", run(session, "indexAction", null).getAttribute("file"));
		run(session, "modify", "10.1.1.1");
		run(session, "delete", "10.9.9.9");
		assertEquals(before + ";10.1.1.2", run(session, "turnToSave", null).getAttribute("ips"));

		MockHttpServletRequest reg = run(session, "createAction", null);
		String text = IfmisWebapp.text(reg);
		assertTrue(text, text.startsWith("Windows Registry Editor Version 5.00\r\n"));
		assertTrue(text, text.indexOf("\"https\"=dword:00000002\r\n\":Range\"=\"10.1.1.2\"") > -1);
		run(session, "delete", "10.1.1.2");
		assertEquals(before, run(session, "indexAction", null).getAttribute("file"));

		// a site that begins a kept one (192.168.1.10) is added and deleted as a whole entry
		run(session, "saveSite", "192.168.1.1");
		assertEquals(before + ";192.168.1.1", run(session, "indexAction", null).getAttribute("file"));
		run(session, "delete", "192.168.1.1");
		assertEquals(before, run(session, "indexAction", null).getAttribute("file"));
	}
}

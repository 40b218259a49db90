/*
 * Enters a module through editAction and saveAction, checks that listAction shows it, then asks
 * for the signed module file. That request fails because no private key of the issuer is in the
 * system, and it returns to the module page with the error.
 */
package gov.calridor.fasp.ifmis.system.moduledef.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Module definitions (ModuledefAction over T_SYSMOUDELINFO): entered through the edit form and
 * listed; the signed module file is refused, as the maker's key is not in the system.
 */
public class ModuledefActionTest {

	/**
	 * Maps a method name onto the action path of module definitions.
	 */
	private static MockHttpServletRequest run(MockHttpSession session, String method, String[] params) throws Exception {
		return IfmisWebapp.run(session, "/system/moduledef/moduledef/" + method + ".do", params);
	}

	@Test
	public void aModuleIsEnteredAndListedButNoSignedFileIsMade() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// The add form is opened before the save, as the page does.
		run(session, "editAction", new String[] {"actiontype", "add"});
		run(session, "saveAction", new String[] {"billid", "", "name", "预算", "code", "budget", "mainmenu", "10"});
		String list = (String) run(session, "listAction", new String[0]).getAttribute("json");
		// springcfgxml was not given on save, so it is listed as null.
		assertTrue(list, list.indexOf("\"mainmenu\":\"10\",\"springcfgxml\":null,\"code\":\"budget\"") > -1);

		MockHttpServletRequest xml = run(session, "getMoudelXMLAction", new String[0]);
		assertEquals("生成XML失败！原因：系统中没有证书签发者的私钥，不能签名！", xml.getAttribute("error"));
		// After the failure the request forwards back to the module page.
		assertEquals("/WEB-INF/jsp/system/moduledef/moduledef.jsp", IfmisWebapp.response(xml).getForwardedUrl());
	}
}

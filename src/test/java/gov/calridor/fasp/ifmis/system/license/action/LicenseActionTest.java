package gov.calridor.fasp.ifmis.system.license.action;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * LicenseAction as the program maps it (struts-config.xml, web.xml): a refused issue sends the
 * user to the path that the action names, which shows the licence list.
 */
public class LicenseActionTest {

	@Test
	public void aRefusedIssueLeadsBackToTheLicenceList() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		MockHttpServletRequest refused = IfmisWebapp.run(session, "/system/license/license/createCertAction.do",
				new String[] {"selectedbillids", "1", "macaddress", "00-1A-2B-3C-4D-5E", "password", "x"});
		String index = IfmisWebapp.response(refused).getRedirectedUrl();
		assertEquals("/system/license/index", index);
		assertEquals("/WEB-INF/jsp/system/license/license.jsp",
				IfmisWebapp.response(IfmisWebapp.run(session, index, new String[0])).getForwardedUrl());
	}
}

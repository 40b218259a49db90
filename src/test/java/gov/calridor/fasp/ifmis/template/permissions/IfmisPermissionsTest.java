/*
 * Asks for one page through the portal twice: first with a signed-in session, which gets status
 * 200 and the page with its component constructor call, then with a fresh session.
 */
package gov.calridor.fasp.ifmis.template.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * IfmisPermissions as the portal asks it (ClientPermissions, set in
 * WEB-INF/applicationContext-template.xml): a page is shown to a signed-in user only.
 */
public class IfmisPermissionsTest {

	@Test
	public void aPageIsShownToASignedInUserAndRefusedOtherwise() throws Exception {
		IfmisWebapp.start();
		MockHttpServletResponse signedIn = IfmisWebapp.portal(IfmisWebapp.signIn(), "/demo/hello.page", new String[0]);
		assertEquals(200, signedIn.getStatus());
		assertTrue(IfmisWebapp.text(signedIn).indexOf("new HelloWord(config1,'/demo/hello/helloword_1')") > -1);

		// A session that never signed in gets 404 with an empty body, not a redirect to sign-in.
		MockHttpServletResponse anonymous = IfmisWebapp.portal(new MockHttpSession(IfmisWebapp.getServletContext()),
				"/demo/hello.page", new String[0]);
		assertEquals(404, anonymous.getStatus());
		assertEquals("", IfmisWebapp.text(anonymous));
	}
}

/*
 * End-to-end test of the screen capture feature on a started webapp, with one signed-in session
 * shared by all requests. It posts an image to saveScreen and reads it back through showImg. It
 * then deletes the image through the portal component and checks that showImg answers with an
 * empty body.
 */
package com.zenmelin.businessframework.common.captuerscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The screen capture actions at the paths of struts-config.xml, and the component of
 * /business/demo that deletes a capture.
 */
public class CaptuerScreenActionTest {

	private static final String SHOW = "/businessframework/common/captuerscreen/captuerscreen/showImg.do";

	private static MockHttpSession session;

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
		session = IfmisWebapp.signIn();
	}

	@Test
	public void aSavedCaptureIsShownUntilItIsDeleted() throws Exception {
		// Only compared byte for byte with what showImg returns.
		byte[] image = new byte[] {(byte) 0xfb, (byte) 0xef, (byte) 0xbe, 1, 2, 3};
		// A form post turns the '+' of Base64 into spaces; saveScreen turns them back.
		String posted = Base64.getEncoder().encodeToString(image).replace('+', ' ');
		MockHttpServletRequest save = IfmisWebapp.run(session, "/businessframework/common/captuerscreen/captuerscreen/saveScreen.do",
				new String[] {"res", posted});
		assertEquals("/WEB-INF/jsp/businessframework/common/captuerscreen/captuerscreen.jsp",
				IfmisWebapp.response(save).getForwardedUrl());
		// saveScreen leaves the new capture's guid in the json request attribute; every later call
		// uses it.
		String guid = (String) save.getAttribute("json");

		MockHttpServletResponse shown = IfmisWebapp.response(IfmisWebapp.run(session, SHOW, new String[] {"guid", guid, "type", "1"}));
		assertArrayEquals(image, shown.getContentAsByteArray());
		// With type 1 the capture is sent as an attachment named after the guid with a .jpg
		// suffix.
		assertEquals("attachment; filename=" + guid + ".jpg", shown.getHeader("Content-Disposition"));

		MockHttpServletResponse deleted = IfmisWebapp.portal(null, "/business/demo/captuerscreen_701.rcp",
				new String[] {"method", "delScreen", "paramjson", "[\"" + guid + "\"]"});
		// The component answers with the text true on success.
		assertEquals("true", deleted.getContentAsString());
		// After deletion, showImg for that guid, here without a type, returns an empty body rather
		// than an error; the literal guid null does the same.
		assertEquals(0, IfmisWebapp.response(IfmisWebapp.run(session, SHOW, new String[] {"guid", guid})).getContentAsByteArray().length);
		assertEquals(0, IfmisWebapp.response(IfmisWebapp.run(session, SHOW, new String[] {"guid", "null"})).getContentAsByteArray().length);
	}
}

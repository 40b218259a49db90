package gov.calridor.fasp.ifmis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The script tags of the pages (JsLoader): each script of the list, in order, with the time its
 * file was changed, so browsers fetch a changed script again; numbers kept in cookies.
 */
public class JsLoaderTest {

	@Test
	public void scriptsOfAnUnpackedApplicationCarryTheirFileTimesAndCookiesGiveNumbers() throws Exception {
		File root = new File("target/jsloader");
		File prototype = new File(root, "js/prototype.js");
		prototype.getParentFile().mkdirs();
		prototype.createNewFile();
		prototype.setLastModified(1700000000000L);

		String tags = JsLoader.loadJs(root.getPath(), "/app");
		assertTrue(tags, tags.startsWith("<script type=\"text/javascript\" src=\"/app/js/prototype.js?modifytime=1700000000000\">"
				+ "</script>\n<script type=\"text/javascript\" src=\"/app/js/jquery-1[1].3.1.js?modifytime=0\"></script>\n"));
		assertEquals(20, tags.split("\n").length);

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(new Cookie[] {new Cookie("rows", "30"), new Cookie("skin", "blue")});
		assertEquals(30, JsLoader.getCookieInt(request, "rows"));
		assertEquals(0, JsLoader.getCookieInt(request, "skin"));
		assertEquals(0, JsLoader.getCookieInt(request, "none"));
	}
}

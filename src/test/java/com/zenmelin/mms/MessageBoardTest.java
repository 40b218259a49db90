/*
 * Signs in to the board with login over RCP and checks that the session gets userName only on
 * success. It then reads the board page and its RCP lists as text. The second test signs in as a
 * developer and then, in the same session, as the board's administrator, so the overall views
 * depend on the latest sign-in. Expected values come from the application's shared test data.
 */
package com.zenmelin.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The message board as the portal calls it: sign-in on /mms/login, the board page /mms/main with
 * its menus and bug lists, and the board's lists over RCP in the signed-in user's session.
 */
public class MessageBoardTest {

	private static final String LOGIN = "/mms/login/mmslogin_121.rcp";

	private static final String BOARD = "/mms/main/mmsmainshow_126.rcp";

	@BeforeClass
	public static void startPortal() throws Exception {
		IfmisWebapp.start();
	}

	/**
	 * @return the board's answer to the sign-in, in the session given
	 */
	private static String signIn(MockHttpSession session, String user, String password) throws Exception {
		// The answer is login 1 on success and 0 otherwise. The session passed in is the one the
		// later calls use.
		return IfmisWebapp.text(IfmisWebapp.portal(session, LOGIN, new String[] {"method", "login",
				"paramjson", "[{\"userName\":\"" + user + "\",\"passWord\":\"" + password + "\"}]"}));
	}

	@Test
	public void signInAcceptsAUserOfTheDataAndTheBoardShowsTheirBugs() throws Exception {
		// the page /mms/main is shown to a user signed in to the application (IfmisPermissions)
		MockHttpSession session = IfmisWebapp.signIn();
		// A wrong password answers 0 and leaves userName unset in the session, as the next line
		// checks.
		assertEquals("{\"login\":\"0\"}", signIn(session, "dev01@company.example", "wrong"));
		assertEquals(null, session.getAttribute("userName"));
		assertEquals("{\"login\":\"1\"}", signIn(session, "dev01@company.example", "dev01"));
		assertEquals("dev01@company.example", session.getAttribute("userName"));

		// The page shows the user's display name, not the name used to sign in.
		String page = IfmisWebapp.text(IfmisWebapp.portal(session, "/mms/main.page", new String[0]));
		assertTrue(page.indexOf("\"userName\":\"开发一\"") > -1);
		// Only the board component's config and what follows it is searched. Its bugs are grouped
		// under noDeal and close, and deal appears in the RCP answers below.
		String board = page.substring(page.indexOf("var config126="));
		assertTrue(board.indexOf("\"noDeal\":[{\"bugId\":1,\"caption\":\"Budget total is wrong\"") > -1);
		assertTrue(board.indexOf("{\"bugId\":2,") > -1 && board.indexOf("\"close\":[{\"bugId\":4,") > -1);
	}

	@Test
	public void boardListsTasksAndGivesTheOverallViewsToItsAdministratorOnly() throws Exception {
		MockHttpSession session = new MockHttpSession();
		signIn(session, "dev01@company.example", "dev01");
		String tasks = IfmisWebapp.text(IfmisWebapp.portal(session, BOARD, new String[] {"method", "findTasksTo"}));
		assertTrue(tasks.indexOf("\"toClose\":[{\"caption\":\"修复支付列表\",\"code\":\"T002\"") > -1);
		assertTrue(tasks.indexOf("\"toNoDeal\":[{\"caption\":\"整理指标管理缺陷\",\"code\":\"T001\"") > -1);
		// A user who is not the administrator gets the overall lists back empty, not refused.
		assertEquals("{\"deal\":[],\"noDeal\":[],\"close\":[]}",
				IfmisWebapp.text(IfmisWebapp.portal(session, BOARD, new String[] {"method", "findBasicBugsAll"})));

		// Signing in again in the same session replaces the developer with the administrator for
		// the calls that follow.
		signIn(session, "admin@mainshow.example", "admin");
		assertTrue(IfmisWebapp.text(IfmisWebapp.portal(session, BOARD, new String[] {"method", "findBasicBugsAll"}))
				.indexOf("\"noDeal\":[{\"USERNAME\":\"dev01@company.example\",\"BUGNUMBER\":2}]") > -1);
		String products = IfmisWebapp.text(IfmisWebapp.portal(session, BOARD, new String[] {"method", "findProductBugs"}));
		// The first product row is the total, with 7 bugs, 2 of them under p1.
		assertTrue(products.startsWith("{\"productBugs\":[{\"p1\":\"2\",\"bugs\":\"7\",\"product\":\"合计\""));
		String load = IfmisWebapp.text(IfmisWebapp.portal(session, BOARD, new String[] {"method", "findTestWorkLoad"}));
		assertTrue(load.indexOf("{\"closeapp\":\"2\",\"submitbugs\":\"4\",\"username\":\"测试一\"}") > -1);
	}
}

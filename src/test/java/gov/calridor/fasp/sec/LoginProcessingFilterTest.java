/*
 * Runs requests through the web application's filter chain, with one session per test, and checks
 * what sign-in leaves behind. The first test follows a protected action through the redirect to
 * sign-in and a wrong and then a right password, then runs the action. The second reads the
 * database directly to check that only a successful sign-in is logged, and that a cache refresh is
 * logged under the same session id.
 */
package gov.calridor.fasp.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.sec.user.dto.UserInfo;

import java.util.List;

import javax.sql.DataSource;

import org.acegisecurity.context.SecurityContext;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Sign-in as web.xml joins it (Acegi's chain of applicationContext-security.xml): the Struts
 * actions are for signed-in users of t_causer, and the user signed in is kept in the session for
 * the application (currentuser, usermenu, Acegi's context read by SecureUtil and MonitorServlet).
 */
public class LoginProcessingFilterTest {

	/**
	 * Drops ;jsessionid= and all after it, so /login.jsp;jsessionid=X compares as /login.jsp; null
	 * means the response did not redirect.
	 */
	private static String redirect(MockHttpServletRequest request) {
		String url = IfmisWebapp.response(request).getRedirectedUrl();
		return url == null ? null : url.replaceAll(";jsessionid=.*", "");
	}

	@Test
	public void aRequestNotSignedInGoesToSignInAWrongPasswordIsRefusedAndTheUserIsKeptInTheSession() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = new MockHttpSession(IfmisWebapp.getServletContext());
		String action = "/common/versionshow/versionShowAction.do";
		// Without a sign-in the action is not run; the response redirects to the absolute sign-in
		// URL.
		assertEquals("http://localhost/login.jsp", redirect(IfmisWebapp.run(session, action, new String[0])));

		assertEquals("/login.jsp?login_error=1", redirect(IfmisWebapp.run(session, "/j_acegi_security_check",
				new String[] {"j_username", "admin", "j_password", "wrong"})));
		// A refused password leaves no user in the session.
		assertNull(session.getAttribute("currentuser"));

		// the request that was sent to sign-in is resumed
		assertEquals("http://localhost" + action, redirect(IfmisWebapp.run(session, "/j_acegi_security_check",
				new String[] {"j_username", "admin", "j_password", "admin"})));
		UserDTO user = (UserDTO) session.getAttribute("currentuser");
		assertEquals("001 admin", user.getCode() + " " + user.getName());
		// The admin gets three menu entries, and Acegi keeps its own context in the session, whose
		// principal carries account user id 1.
		assertEquals(3, ((List) session.getAttribute("usermenu")).size());
		SecurityContext signedIn = (SecurityContext) session.getAttribute("ACEGI_SECURITY_CONTEXT");
		assertEquals(1, ((UserInfo) signedIn.getAuthentication().getPrincipal()).getAccuserid());

		MockHttpServletRequest request = IfmisWebapp.run(session, action, new String[0]);
		// Once signed in, the same action runs and forwards to its page, with two items in list.
		assertEquals("/WEB-INF/jsp/common/versionshow.jsp", IfmisWebapp.response(request).getForwardedUrl());
		assertEquals(2, ((List) request.getAttribute("list")).size());
	}

	@Test
	public void aSignInIsRecordedForTheCacheRefreshAndAFailedOneIsNot() throws Exception {
		JdbcTemplate db = new JdbcTemplate((DataSource) IfmisWebapp.start().getBean("dataSource"));
		MockHttpSession session = new MockHttpSession(IfmisWebapp.getServletContext());
		// The session id keys the rows of both log tables, so the counts below see only this
		// test's sign-ins.
		Object[] id = new Object[] {session.getId()};
		IfmisWebapp.run(session, "/j_acegi_security_check", new String[] {"j_username", "admin", "j_password", "wrong"});
		assertEquals(0, db.queryForInt("select count(*) from IFMIS_T_USERLOGIN where SESSIONID=?", id));

		IfmisWebapp.run(session, "/j_acegi_security_check", new String[] {"j_username", "admin", "j_password", "admin"});
		// The query joins LOGID, NAME and SERVERNAME with spaces, so one assert checks all three.
		assertEquals("001 admin localhost", db.queryForObject("select LOGID||' '||NAME||' '||SERVERNAME from IFMIS_T_USERLOGIN where SESSIONID=?",
				id, String.class));
		String answer = IfmisWebapp.text(IfmisWebapp.run(session, "/common/refreshCache.do", new String[] {"refresh", "true", "mainmenu", "10"}));
		// The answer is script text: a message followed by a redirect to index.do that keeps
		// mainmenu=10.
		assertTrue(answer, answer.indexOf("更新缓存成功,并已记录日志!');window.location.href='/bba/index.do?mainmenu=10'") > -1);
		assertEquals(1, db.queryForInt("select count(*) from IFMIS_T_UICACHEREFRESHLOG where SESSIONID=?", id));
		assertEquals("/index.jsp", IfmisWebapp.response(IfmisWebapp.run(session, "/bba/index.do", new String[] {"mainmenu", "10"}))
				.getForwardedUrl());
	}
}

package gov.calridor.fasp.ifmis.system.syscheck.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The system check of main menu 10 (the SQL checks of data.sql): SysCheckAction lists the
 * settings and the log, the component SysCheck (service syscheck) runs the check and records it.
 */
public class SysCheckActionTest {

	private static String check(MockHttpSession session, String method, String paramjson) throws Exception {
		// a component is called from a page (Referer), with a console for its progress
		return IfmisWebapp.text(IfmisWebapp.portal(session, "/webservice.rcp", new String[] {"serverid", "syscheck",
				"rcpconsole", "1", "method", method, "paramjson", paramjson,
				"Referer", "http://localhost/system/syscheck/syscheck/getAllResultAction.do"}));
	}

	@Test
	public void aMenuIsCheckedByItsSettingsAndTheCheckIsLogged() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		String settings = (String) IfmisWebapp.run(session, "/system/syscheck/syscheck/getSyscheckSetAction.do",
				new String[0]).getAttribute("sysset");
		assertTrue(settings, settings.indexOf("\"title\":\"菜单链接检查\"") > -1);

		// one of the three checks of menu 10 finds a leaf menu without address
		String result = check(session, "beginCheck", "[\"10\"]");
		assertTrue(result, result.indexOf("{\"result\":\"末级菜单未部署(9704)没有链接地址\",\"mainmenu\":\"系统管理\","
				+ "\"code\":\"MENU01\",\"description\":\"请为菜单设置链接地址或改为非末级\",\"title\":\"菜单链接检查\",\"type\":\"配置项核对\"}") > -1);
		assertTrue(result, result.indexOf("\"error\":[{\"errorcount\":\"1\",\"allcount\":\"3\",\"menu\":\"系统管理\"}]") > -1);
		// no menu chosen: nothing is checked
		assertEquals("{}", check(session, "beginCheck", "[\"\"]"));

		check(session, "insertLog", "[\"10\"]");
		MockHttpServletRequest log = IfmisWebapp.run(session, "/system/syscheck/syscheck/getSyscheckLogAction.do", new String[0]);
		assertTrue((String) log.getAttribute("syslog"), ((String) log.getAttribute("syslog"))
				.indexOf("\"code\":\"001\",\"checklog\":\"系统检测\",\"name\":\"admin\",\"menuid\":\"10\"") > -1);
	}
}

/*
 * Signs in and calls the version list action, which puts the two systems in the request attribute
 * "list"; then calls the query action for one system code, which writes JSON of that system's
 * upgrade rows with the later version first, and an empty array for an unknown code.
 */
package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The systems and their upgrades (VersionShowAction over T_SYSVERSION and T_SYSVERSION_LOG), as
 * Struts calls the action.
 */
public class VersionShowActionTest {

	@Test
	public void theUpgradesOfASystemComeNewestFirst() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		assertEquals("[{CODE=ifmis, NAME=财政管理信息系统}, {CODE=report, NAME=报表}]", IfmisWebapp.run(session,
				"/common/versionshow/versionShowAction.do", new String[0]).getAttribute("list").toString());
		// Unlike the list action, the query action is checked by the text it writes to the
		// response, read back through IfmisWebapp.text.
		String log = IfmisWebapp.text(IfmisWebapp.run(session, "/common/versionshow/versionShowQueryAction.do",
				new String[] {"code", "ifmis"}));
		assertEquals("[{\"CODE\":\"ifmis\",\"NAME\":\"财政管理信息系统\",\"VERSION\":\"2.1.0\",\"UPGRADEDATE\":\"20240601\","
				+ "\"OPERATOR\":\"admin\",\"REMARK\":\"升级\"},{\"CODE\":\"ifmis\",\"NAME\":\"财政管理信息系统\",\"VERSION\":\"2.0.0\","
				+ "\"UPGRADEDATE\":\"20240101\",\"OPERATOR\":\"admin\",\"REMARK\":\"初始安装\"}]", log);
		assertEquals("[]", IfmisWebapp.text(IfmisWebapp.run(session, "/common/versionshow/versionShowQueryAction.do",
				new String[] {"code", "nosuch"})));
	}
}

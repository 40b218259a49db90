package gov.calridor.fasp.ifmis.system.savequery.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Saved query conditions (SaveAction into IFMIS_T_UIDEFAULTCONDITION) become the default query of
 * their page: the error log list, whose query condition is its status (data.sql), opened from
 * itself.
 */
public class SaveActionTest {

	private static final String LIST = "/system/saveerror/errorlog/getErrorLogAction.do";

	private static MockHttpServletRequest list(MockHttpSession session) throws Exception {
		return IfmisWebapp.run(session, LIST, new String[] {"Referer", "http://localhost" + LIST});
	}

	@Test
	public void aSavedConditionFiltersItsPageUntilItIsCleared() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		String[] error = {"mainmenu", "10", "submenu", "1002", "errortime", "20240302090000", "errorlog", "保存查询"};
		IfmisWebapp.run(session, "/system/saveerror/errorlog/saveErrorLogAction.do", error);
		IfmisWebapp.run(session, "/system/saveerror/errorlog/saveErrorLogAction.do", error);
		String all = (String) list(session).getAttribute("json");
		String logid = all.substring(all.indexOf("\"logid\":") + 8, all.indexOf(",", all.indexOf("\"logid\":")));
		IfmisWebapp.run(session, "/system/saveerror/errorlog/updateErrorlogAction.do", new String[] {"logid", logid, "status", "1"});

		// status chosen from its code list: code 0, shown as 待审核, item code S0
		IfmisWebapp.run(session, "/system/savequery/save/saveAction.do", new String[] {"linkName", LIST, "query", "status:0:待审核:S0@"});
		MockHttpServletRequest filtered = list(session);
		assertEquals("(status='0')", filtered.getAttribute("sql_param"));
		assertTrue(((String) filtered.getAttribute("json")).indexOf("\"logid\":" + logid + ",") == -1);

		// a code item saved without its item code
		IfmisWebapp.run(session, "/system/savequery/save/saveAction.do", new String[] {"linkName", LIST, "query", "status:1:已审核:@"});
		assertEquals("(status='1')", list(session).getAttribute("sql_param"));

		// no query clears the page's conditions
		IfmisWebapp.run(session, "/system/savequery/save/saveAction.do", new String[] {"linkName", LIST});
		MockHttpServletRequest cleared = list(session);
		assertEquals(null, cleared.getAttribute("sql_param"));
		assertTrue(((String) cleared.getAttribute("json")).indexOf("\"logid\":" + logid + ",") > -1);
	}
}

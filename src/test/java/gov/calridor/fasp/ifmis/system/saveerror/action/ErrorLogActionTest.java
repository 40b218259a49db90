package gov.calridor.fasp.ifmis.system.saveerror.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Errors that the pages report (ErrorLogAction over IFMIS_T_ERRORLOG) and whom to tell about them
 * (ErrorLogManager, the setting ifmis_errormanager).
 */
public class ErrorLogActionTest {

	private static MockHttpServletRequest run(MockHttpSession session, String method, String[] params) throws Exception {
		return IfmisWebapp.run(session, "/system/saveerror/errorlog/" + method + ".do", params);
	}

	@Test
	public void aReportedErrorIsListedWithItsNamesAndItsStatusChanged() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		run(session, "saveErrorLogAction", new String[] {"mainmenu", "10", "submenu", "1001", "errortime", "20240301090000",
				"fromurl", "/common/program/find_ProgramAction2.do", "errorlog", "列表加载失败", "errortype", "500",
				"stacklog", "java.lang.NullPointerException", "postdata", "[{\"a\":1}]"});
		String list = (String) run(session, "getErrorLogAction", new String[0]).getAttribute("json");
		assertTrue(list, list.indexOf("\"errorlog\":\"列表加载失败\"") > -1);
		// the user and menu by name, the status as text, the year of the sign-in
		assertTrue(list, list.indexOf("\"userid\":\"admin\"") > -1 && list.indexOf("\"mainmenu\":\"系统管理\"") > -1
				&& list.indexOf("\"status\":\"待审核\"") > -1 && list.indexOf("\"stacklog\":\"java.lang.NullPointerException\"") > -1);
		assertTrue(list, list.indexOf("\"govyear\":" + session.getAttribute("loginacctyear")) > -1);

		String logid = list.substring(list.indexOf("\"logid\":") + 8, list.indexOf(",", list.indexOf("\"logid\":")));
		run(session, "updateErrorlogAction", new String[] {"logid", logid, "status", "4", "remark", "已修复"});
		list = (String) run(session, "getErrorLogAction", new String[0]).getAttribute("json");
		assertTrue(list, list.indexOf("\"status\":\"已解决\"") > -1 && list.indexOf("\"remark\":\"已修复\"") > -1);
		// the export of chosen rows (from the last query) holds the title row and just those rows
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(IfmisWebapp.response(run(session, "expSysExcelAction",
				new String[] {"logids", logid + ",0"})).getContentAsByteArray())).getSheetAt(0);
		assertEquals("1 已修复", sheet.getLastRowNum() + " " + sheet.getRow(1).getCell(7).getStringCellValue());

		// a tree that the page does not know is empty; the manager's lines are shown as lines
		assertEquals("[]", run(session, "getQueryTreeAction", new String[] {"id", "nosuch"}).getAttribute("jsonelements"));
		assertEquals("系统管理员：admin<br/>电话：0571-88880000", ErrorLogManager.getErrorManager());
	}
}

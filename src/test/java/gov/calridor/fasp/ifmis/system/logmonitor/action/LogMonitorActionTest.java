/*
 * Uploads a five-line request log to openFile.do, then reads its counts back through indexAction,
 * queryCountInfoListAction and getSameURLListAction, passing the file path the upload returned.
 * The counts are checked by address and by menu, together with the slowest method and the total of
 * requests. A day without a log gives an error and a count of zero.
 */
package gov.calridor.fasp.ifmis.system.logmonitor.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The request log (MonitoFilter's BEGIN/END lines and method times): LogMonitorAction takes an
 * uploaded log (jspsmart upload) and counts its requests by address and menu.
 */
public class LogMonitorActionTest {

	/**
	 * Two requests, 101 and 102, each with a BEGIN and an END line that carry the address with its
	 * mainmenu and submenu; request 101 also has one method-time line. The END lines give the
	 * request times, 180 ms and 40 ms.
	 */
	private static final String LOG = "09:00:01 - [000000101][BEGIN][0 ms][24-03-01 09:00:01 100](/common/program/find_programaction2.do?mainmenu=10&submenu=1001)[127.0.0.1][localhost:8080][s1][001-admin]\r\n"
			+ "09:00:01 - [000000101][120 ms][VouDAO.findPageBySql]\r\n"
			+ "09:00:01 - [000000101][END][180 ms][24-03-01 09:00:01 280](/common/program/find_programaction2.do?mainmenu=10&submenu=1001)[127.0.0.1][localhost:8080][s1][001-admin]\r\n"
			+ "09:00:05 - [000000102][BEGIN][0 ms][24-03-01 09:00:05 000](/common/common/showelementtreeaction.do?mainmenu=10&submenu=1002)[127.0.0.1][localhost:8080][s1][001-admin]\r\n"
			+ "09:00:05 - [000000102][END][40 ms][24-03-01 09:00:05 040](/common/common/showelementtreeaction.do?mainmenu=10&submenu=1002)[127.0.0.1][localhost:8080][s1][001-admin]\r\n";

	@Test
	public void anUploadedLogIsCountedByAddressAndMenu() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// The upload answers with the path of the stored log, which the later calls pass back.
		MockHttpServletRequest upload = IfmisWebapp.run(session, "/system/logmonitor/logmonitor/openFile.do", new String[0],
				IfmisWebapp.multipart("file", "monitolog.log", LOG.getBytes("GBK")));
		assertEquals("日志导入成功！", upload.getAttribute("success"));
		String path = (String) upload.getAttribute("filepath");

		MockHttpServletRequest index = IfmisWebapp.run(session, "/system/logmonitor/logmonitor/indexAction.do",
				new String[] {"FromPage", "yes", "filepath", path});
		String counts = (String) index.getAttribute("json");
		// The method comes from the method-time line of request 101, its maximum is that request's
		// 180 ms, and the menu is named from 10 and 1001.
		assertTrue(counts, counts.indexOf("\"methodName\":\"VouDAO.findPageBySql\",\"maxspendTime\":180,\"menuName\":\"系统管理 >> 项目维护\"") > -1);
		assertTrue(counts, counts.indexOf("\"menu\":\"10-1002\"") > -1);
		assertTrue(counts, counts.indexOf("\"uRL\":\"\"") == -1);
		// Two BEGIN and END pairs give a visit count of 2.
		assertEquals("2", index.getAttribute("visitCount"));
		assertEquals("临时导入", index.getAttribute("logserverport"));

		// the requests of one menu slower than 100 ms
		String slow = (String) IfmisWebapp.run(session, "/system/logmonitor/logmonitor/queryCountInfoListAction.do",
				new String[] {"filepath", path, "sysID", "10-1001", "spendtime", "100"}).getAttribute("json");
		// Only request 101 on menu 10-1001 took more than 100 ms; request 102 took 40 ms and
		// belongs to menu 10-1002.
		assertTrue(slow, slow.indexOf("\"menu\":\"10-1001\"") > -1 && slow.indexOf("10-1002") == -1);

		// another user's read of a day without a log leaves this user's rows as they were
		IfmisWebapp.run(IfmisWebapp.signIn(), "/system/logmonitor/logmonitor/indexAction.do",
				new String[] {"FromPage", "yes", "date", "2001-01-01"});
		// Run after another session's empty read, this still finds the 180 ms request, so one
		// session's read does not replace another session's rows.
		String same = (String) IfmisWebapp.run(session, "/system/logmonitor/logmonitor/getSameURLListAction.do",
				new String[] {"reURL", "/common/program/find_programaction2.do?mainmenu=10&submenu=1001"}).getAttribute("json");
		assertTrue(same, same.indexOf("\"spendTime\":180") > -1);

		// a day without a log
		MockHttpServletRequest missing = IfmisWebapp.run(session, "/system/logmonitor/logmonitor/indexAction.do",
				new String[] {"FromPage", "yes", "date", "2001-01-01"});
		// A day whose log file does not exist gives the missing-file message and a visit count of
		// 0.
		assertEquals("该日志文件不存在！", missing.getAttribute("errorInfo"));
		assertEquals("0", missing.getAttribute("visitCount"));
	}
}

/*
 * Starts the web application and an Axis SimpleAxisServer on a free port, configured from
 * server-config.wsdd, and points the setting ifmis_evoucher_webserviceurl at its FinanceService
 * address so client calls reach that server. The first test calls the client as component evoucher
 * through the portal's /webservice.rcp with JSON arguments. The second test calls the
 * EvoucherService bean directly. The third checks which IPP service bean the setting
 * ifmis_evoucher_ippbeanid selects. The server and jdbc are shared statics, and settings are
 * written straight into t_pubsystemset.
 */
package gov.calridor.fasp.ifmis.system.evoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenmelin.framework.datasource.SystemDataSourceManager;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.common.ServiceFactory;

import java.net.ServerSocket;
import java.util.Calendar;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The e-voucher client as the program joins it (Spring through StartupListener, the component
 * evoucher through PortalServlet, the beans through ServiceFactory), calling through Axis the
 * e-voucher server's stand-in, served here by Axis's SimpleAxisServer from the web application's
 * own WEB-INF/server-config.wsdd; the setting ifmis_evoucher_webserviceurl points at it.
 */
public class EvoucherServiceImplTest {

	/**
	 * Two vouchers, T1 and T2, in one MOF document, saved and stamped by the tests.
	 */
	private static final String VOUCHERS = "<MOF><Voucher><VoucherNo>T1</VoucherNo><Amt>10.00</Amt></Voucher>"
			+ "<Voucher><VoucherNo>T2</VoucherNo><Amt>20.00</Amt></Voucher></MOF>";

	private static SimpleAxisServer server;

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
		server = new SimpleAxisServer();
		server.setMyConfig(new FileProvider("src/main/webapp/WEB-INF/server-config.wsdd"));
		// Port 0 asks the operating system for a free port, which getLocalPort reads back for the
		// URL.
		ServerSocket socket = new ServerSocket(0);
		server.setServerSocket(socket);
		server.start(true);
		jdbc = new JdbcTemplate(SystemDataSourceManager.getDataSource());
		// Written only after the socket is bound, since the port is not known before then.
		setting("ifmis_evoucher_webserviceurl", "http://localhost:" + socket.getLocalPort() + "/evoucher/FinanceService");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Only updates an existing row, so the code must already be in t_pubsystemset; for an unknown
	 * code zero rows change and no error is raised.
	 */
	private static void setting(String code, String value) {
		jdbc.update("update t_pubsystemset set paramdata = ? where paramcode = ?", new Object[] { value, code });
	}

	/**
	 * Calls component evoucher with no session; paramjson is a JSON array of the method's
	 * arguments in order.
	 */
	private static String rcp(String method, String paramjson) throws Exception {
		return IfmisWebapp.text(IfmisWebapp.portal(null, "/webservice.rcp", new String[] {"serverid", "evoucher",
				"method", method, "paramjson", paramjson}));
	}

	@Test
	public void componentStampsAndVerifiesOverRcpAndAnswersAMistakeWithItsError() throws Exception {
		String xml = VOUCHERS;
		// Result 0 with count 2, one for each voucher in the document.
		assertEquals("{\"result\":0,\"count\":2}", rcp("saveStampVoucher", "[\"C1\",\"5201\",\"" + xml + "\"]"));
		rcp("signStampByNos", "[\"C1\",\"5201\",\"" + xml + "\",\"财政章:120,300;单位章:360,300\"]");
		assertEquals("{\"0\":\"财政章:120,300\",\"1\":\"单位章:360,300\"}", rcp("queryStampPositionForRcp", "[\"C1\",\"5201\"]"));
		// A voucher type with no stamp positions answers an empty object.
		assertEquals("{}", rcp("queryStampPositionForRcp", "[\"C1\",\"5209\"]"));
		assertTrue(rcp("verfiySignWithoutPositionForRcp", "[\"C1\",\"5201\",\"" + xml + "\"]").indexOf("\"error\":null") > -1);
		// Failures come back as text in the answer rather than as exceptions: an error field for a
		// bad document, an "error:" prefix for an unknown voucher.
		assertTrue(rcp("verfiySignWithoutPositionForRcp", "[\"C1\",\"5201\",\"T1\"]").startsWith("{\"error\":\""));
		assertTrue(rcp("cancelStamp", "[\"C1\",\"5201\",[\"T9\"]]").startsWith("error:"));
	}

	@Test
	public void sentVouchersAreReadConfirmedAndReadAgain() throws Exception {
		EvoucherService client = ServiceFactory.getEvoucherService();
		client.saveSignVoucher("C1", "5202", VOUCHERS);
		// Status is 0 before sending and 1 after; in the batch query only T2 counts, because T9
		// was never sent.
		assertEquals(0, client.querySentVoucherStatus("C1", "5202", "T1"));
		client.sendVoucher("C1", "src", "001001", "5202", new String[] { "T1", "T2" });
		assertEquals(1, client.querySentVoucherStatus("C1", "5202", "T1"));
		assertEquals(new Integer(1), client.batchQuerySentVoucherStatus("C1", "5202", new String[] { "T2", "T9" }).get("count"));

		assertTrue(client.readVoucher("5202", 1).indexOf("<VoucherNo>T1</VoucherNo>") > -1);
		client.confirmVoucher("C1", "5202", new String[] { "T1" });
		// Confirming a voucher that has not been read throws, and the message names it.
		try {
			client.confirmVoucher("C1", "5202", new String[] { "T2" });
			fail("T2 has not been read");
		} catch (Exception e) {
			assertTrue(e.getMessage().indexOf("T2") > -1);
		}
		assertTrue(client.readVoucher("5202", 5).indexOf("<VoucherNo>T2</VoucherNo>") > -1);
		client.confirmVoucherFail("C1", "5202", new String[] { "T2" }, new String[] { "金额不符" });
		// After confirmVoucherFail, T2 is read once more and then nothing is left, while
		// readVoucherAgain still returns the already-read T1.
		assertTrue(client.readVoucher("5202", 5).indexOf("T2") > -1);
		assertNull(client.readVoucher("5202", 5));
		assertTrue(client.readVoucherAgain("5202", 5).indexOf("<VoucherNo>T1</VoucherNo>") > -1);

		// a null division is taken from the setting ifmis_admindiv
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertTrue(client.readVoucherByNo("C1", null, year, "5202", new String[] { "T2" }).indexOf("T2") > -1);
		client.discardVoucher("C1", "5202", new String[] { "T2" });
		assertNull(client.readVoucherByNo("C1", "5202", new String[] { "T2" }));
	}

	@Test
	public void ippServiceIsTheBeanTheSettingNamesElseTheDefault() {
		Object ipp = ServiceFactory.getBean("ifmis.evoucher.EvoucherIPPService");
		assertSame(ipp, ServiceFactory.getEvoucherIPPService());
		setting("ifmis_evoucher_ippbeanid", "nosuch");
		// Neither an unknown bean id nor a bean of another service replaces the default IPP
		// service.
		assertSame(ipp, ServiceFactory.getEvoucherIPPService());
		setting("ifmis_evoucher_ippbeanid", "ifmis.evoucher.EvoucherService");
		assertSame(ipp, ServiceFactory.getEvoucherIPPService());
		// Puts the setting back so later tests see the default.
		setting("ifmis_evoucher_ippbeanid", "ifmis.evoucher.EvoucherIPPService");
	}
}

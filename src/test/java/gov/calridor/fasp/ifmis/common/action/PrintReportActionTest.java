package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.util.Base64;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Printing as Struts calls PrintReportAction: the report definition of IFMIS_T_REPORT (db/data.sql)
 * is filled by the report engine (the stand-in of stubs/) through PrintReportBO, from its query for
 * a voucher or from the rows the page sends, and comes back with the chosen print templet.
 */
public class PrintReportActionTest {

	/**
	 * The text of the report data in the answer (the grid's Base64 decoded; its cells are UTF-8).
	 */
	private static String report(String json) throws Exception {
		String rpt = json.substring(json.indexOf("'rpt':'") + 7, json.indexOf("','tmp'"));
		return new String(Base64.getDecoder().decode(rpt), "UTF-8");
	}

	private static String templet(String json) throws Exception {
		String tmp = json.substring(json.indexOf("'tmp':'") + 7, json.lastIndexOf("'}"));
		return new String(Base64.getDecoder().decode(tmp), "UTF-8");
	}

	@Test
	public void aVoucherOrTheSentRowsArePrintedWithTheirTemplet() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		String voucher = (String) IfmisWebapp.run(session, "/common/printreport/printVoucherBillidWithTempAction.do",
				new String[] {"printid", "payvoucher", "billid", "1", "tempname", "支付申请单(套打)"}).getAttribute("json");
		assertTrue(voucher, voucher.startsWith("{'success':true"));
		assertTrue(report(voucher), report(voucher).indexOf("ZF0001\u0001\u0000\u0012财政局办公室") > 0);
		assertEquals("支付申请单套打模板", templet(voucher));

		String rows = (String) IfmisWebapp.run(session, "/common/printreport/printVoucherQZWithTempAction.do",
				new String[] {"printid", "paylist", "tempname", "支付申请清单", "json",
						"{\"rows\":[{\"billcode\":\"Q1\",\"amt\":8.5}]}"}).getAttribute("json");
		assertTrue(report(rows), report(rows).indexOf("Q1\u0001\u0000\u00038.5") > 0);

		assertEquals("{'success':false,'msg':'打印单据时出错 (Index 0 out of bounds for length 0)'}",
				IfmisWebapp.run(session, "/common/printreport/printVoucherBillidAction.do", new String[] {"printid",
						"nosuch", "billid", "1"}).getAttribute("json"));
		assertEquals("{\"reportId\":\"payvoucher\",\"v_num\":2}", IfmisWebapp.text(IfmisWebapp.run(session,
				"/common/printreport/getPrintTemplateNum.do", new String[] {"reportid", "payvoucher"})));
	}
}

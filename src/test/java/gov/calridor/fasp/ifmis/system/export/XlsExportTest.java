package gov.calridor.fasp.ifmis.system.export;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The Excel export component as the portal calls it: registered as the service "xlsexport" in
 * db/data.sql, called by /webservice.rcp with a console (rcpconsole) from a page with UI
 * configuration, its workbook then fetched once by /consoledown.rcp.
 */
public class XlsExportTest {

	private static final String PAGE = "http://localhost/pay/payvoucher/input.do";

	@Test
	public void theExportedWorkbookIsDownloadedOnceThroughTheConsole() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();

		String table = "{\"exportsql\":\"select billcode, amt from t_payvoucher where billid = 1\","
				+ "\"path\":\"/pay/payvoucher/input.do\",\"tabtype\":\"MainList\",\"headMaxLen\":0,\"titleflag\":0,"
				+ "\"heads\":[{\"headid\":\"billcode\",\"name\":\"单据编号\",\"datatype\":\"S\"},"
				+ "{\"headid\":\"amt\",\"name\":\"金额\",\"datatype\":\"N\"}]}";
		IfmisWebapp.portal(session, "/webservice.rcp", new String[] {"Referer", PAGE, "serverid", "xlsexport",
				"method", "exportExcel", "rcpconsole", "1", "paramjson", "[" + table + ",{}]"});
		MockHttpServletResponse down = IfmisWebapp.portal(session, "/consoledown.rcp", new String[] {"Referer", PAGE});
		assertEquals("application/vnd.ms-excel", down.getContentType());
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(down.getContentAsByteArray())).getSheetAt(0);
		assertEquals("单据编号", sheet.getRow(0).getCell(0).getRichStringCellValue().getString());
		assertEquals("ZF0001", sheet.getRow(1).getCell(0).getRichStringCellValue().getString());
		assertEquals(1200.0, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals("error:505", IfmisWebapp.text(IfmisWebapp.portal(session, "/consoledown.rcp", new String[] {"Referer", PAGE})));

		// in 万元 (amtflag 10000) the rows are shown in that unit, as their sum is
		IfmisWebapp.portal(session, "/webservice.rcp", new String[] {"Referer", PAGE, "serverid", "xlsexport", "method", "exportExcel",
				"rcpconsole", "1", "paramjson", "[" + table.replaceFirst("\\{", "{\"amtflag\":10000,\"sumflag\":1,") + ",{}]"});
		sheet = new HSSFWorkbook(new ByteArrayInputStream(IfmisWebapp.portal(session, "/consoledown.rcp",
				new String[] {"Referer", PAGE}).getContentAsByteArray())).getSheetAt(0);
		assertEquals(0.12, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		assertEquals(0.12, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);

		// on another tab its condition stands, as written, in place of the default tab's
		IfmisWebapp.portal(session, "/webservice.rcp", new String[] {"Referer", PAGE, "serverid", "xlsexport", "method", "exportExcel",
				"rcpconsole", "1", "paramjson", "[" + table.replaceFirst("billid = 1", "(billid = 1) and (amt > 0)")
				+ ",{\"submenu\":\"1002\",\"selectedTabIndex\":\"1\",\"defCondition\":\"(billid = 1) and (amt > 0)\","
				+ "\"tabCondition\":\"(amt > 99999)\"}]"});
		sheet = new HSSFWorkbook(new ByteArrayInputStream(IfmisWebapp.portal(session, "/consoledown.rcp",
				new String[] {"Referer", PAGE}).getContentAsByteArray())).getSheetAt(0);
		assertEquals(null, sheet.getRow(1));
	}
}

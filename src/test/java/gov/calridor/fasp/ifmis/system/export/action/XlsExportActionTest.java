package gov.calridor.fasp.ifmis.system.export.action;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * XlsExportAction as Struts calls it: the rows of a page's table, or the rows of its export SQL
 * when the page has one, come back as a workbook under the table's heads.
 */
public class XlsExportActionTest {

	private static HSSFSheet export(MockHttpSession session, String table) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(IfmisWebapp.response(IfmisWebapp.run(session,
				"/system/export/xlsexport/exoprtAction.do", new String[] {"table", table})).getContentAsByteArray()))
				.getSheetAt(0);
	}

	private static String text(HSSFSheet sheet, int row, int cell) {
		return sheet.getRow(row).getCell(cell).getRichStringCellValue().getString();
	}

	@Test
	public void theRowsOfTheTableOrOfItsSqlBecomeAWorkbook() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		String heads = "\"heads\":[{\"headid\":\"billcode\",\"headname\":\"单据编号\",\"headtype\":\"S\"},"
				+ "{\"headid\":\"amt\",\"headname\":\"金额\",\"headtype\":\"M\"}],\"mulhead\":\"[]\",\"maxspanrows\":\"1\"";
		// a title row, the heads, the sums, then the rows; amounts in ten thousands
		HSSFSheet rows = export(session, "{\"exportsql\":\"\",\"rows\":[{\"billcode\":\"A1\",\"amt\":\"30000\"},"
				+ "{\"billcode\":\"A2\",\"amt\":\"20000\"}]," + heads + ",\"amtflag\":\"10000\",\"titleflag\":\"1\","
				+ "\"title\":\"支付申请\",\"len\":\"2\",\"sumflag\":\"1\"}");
		assertEquals("支付申请", text(rows, 0, 0));
		assertEquals("单位：(万元)", text(rows, 0, 1));
		assertEquals("金额(元)", text(rows, 1, 1));
		assertEquals(5.0, rows.getRow(2).getCell(1).getNumericCellValue(), 0);
		assertEquals("A2", text(rows, 4, 0));
		assertEquals(2.0, rows.getRow(4).getCell(1).getNumericCellValue(), 0);

		HSSFSheet data = export(session, "{\"exportsql\":\"select billcode, amt from t_payvoucher\",\"path\":"
				+ "\"/pay/payvoucher/input.do\",\"tabtype\":\"MainList\"," + heads + ",\"amtflag\":\"1\"}");
		assertEquals("ZF0001", text(data, 1, 0));
		assertEquals(1200.0, data.getRow(1).getCell(1).getNumericCellValue(), 0);

		// on another tab its condition stands, as written, in place of the default tab's
		String where = "(amt > 0) and (amt < 99999)";
		HSSFSheet tab = new HSSFWorkbook(new ByteArrayInputStream(IfmisWebapp.response(IfmisWebapp.run(session,
				"/system/export/xlsexport/exoprtAction.do", new String[] {"table", "{\"exportsql\":\"select billcode, amt "
				+ "from t_payvoucher where " + where + "\",\"path\":\"/pay/payvoucher/input.do\",\"tabtype\":\"MainList\","
				+ heads + ",\"amtflag\":\"1\"}", "tabpage", "{\"submenu\":\"1002\",\"selectedTabIndex\":\"1\",\"defCondition\":\""
				+ where + "\",\"tabCondition\":\"(amt > 99999)\"}"})).getContentAsByteArray())).getSheetAt(0);
		assertEquals(null, tab.getRow(1));
	}
}

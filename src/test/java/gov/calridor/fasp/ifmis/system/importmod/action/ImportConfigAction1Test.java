/*
 * Uploads a built workbook whose first data row names an unknown agency, and checks that both rows
 * are counted. It then checks that the error file is reported as downloadable and downloads it.
 * The faulty row must carry its error in a fourth column while the good row has none. Afterwards
 * the same file is no longer offered.
 */
package gov.calridor.fasp.ifmis.system.importmod.action;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * ImportConfigAction1 reads an Excel file as ImportConfigAction does, and keeps the workbook with
 * each faulty row's errors added at its end (ExcelParser.doParse1, through UploadService) for one
 * download.
 */
public class ImportConfigAction1Test {

	private static final String DO = "/system/importmod/importconfig1/";

	@Test
	public void theErrorsOfAFileAreWrittenIntoItsWorkbookForOneDownload() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		byte[] file = ImportConfigActionTest.workbook(new HSSFWorkbook(), new String[][] {{"编号", "单位", "金额"},
				{"B1", "999", "5"}, {"B2", "002", "6"}});
		assertEquals("2", IfmisWebapp.upload(session, DO + "openFile.do", new String[] {"vchtypeid", "2", "vchflagStr",
				"xls"}, "bad.xls", file).getAttribute("totalNum"));
		// The error file's name is the uploaded name with a prefix, and checkdownfile and download
		// both look it up by that name.
		String[] name = {"errorfilename", "错误信息_bad.xls"};
		assertEquals("true", IfmisWebapp.text(IfmisWebapp.run(session, DO + "checkdownfile.do", name)));

		HSSFWorkbook errors = new HSSFWorkbook(new ByteArrayInputStream(IfmisWebapp.response(
				IfmisWebapp.run(session, DO + "download.do", name)).getContentAsByteArray()));
		HSSFRow row = errors.getSheetAt(0).getRow(1);
		assertEquals("第2列，预算单位：无此数据!", row.getCell(3).getRichStringCellValue().getString());
		// The row of B2 has a known agency, so no error cell is added.
		assertEquals(null, errors.getSheetAt(0).getRow(2).getCell(3));
		// After one download the file is gone, so the check answers false.
		assertEquals("false", IfmisWebapp.text(IfmisWebapp.run(session, DO + "checkdownfile.do", name)));
	}
}

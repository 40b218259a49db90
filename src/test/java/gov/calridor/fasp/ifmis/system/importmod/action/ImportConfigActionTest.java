/*
 * Drives the import actions through IfmisWebapp with a signed-in mock session. Files are uploaded
 * to openFile.do under voucher type 2 and a format flag, and the rows that land in the import
 * table are read back as JSON from queryImportData.do. importData.do then submits them. The
 * import-table rows stay between calls, so most checks search the JSON with indexOf instead of
 * comparing it whole. The last test calls the import service directly, with a format whose handler
 * bean throws, and expects an AppException carrying the handler's message.
 */
package gov.calridor.fasp.ifmis.system.importmod.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Imports of payment applications as Struts calls ImportConfigAction: a file is read by the format
 * of its voucher type and flag (db/data.sql: xls for Excel 2003 and 2007, txt, txt1) into the
 * import table, read back from it, submitted, and the import log then knows the file.
 */
public class ImportConfigActionTest {

	/**
	 * Path prefix of the import action; the helpers append a method name and ".do".
	 */
	private static final String DO = "/system/importmod/importconfig/";

	/**
	 * Builds a one-sheet workbook with row i of the sheet from rows[i]. In every row after the
	 * first (the header), column 2 is parsed with Double.parseDouble and stored as a numeric cell,
	 * so "12.5" reaches the parser as the number 12.5. A non-numeric third value in a data row
	 * throws NumberFormatException. The returned bytes are in the format of the workbook passed
	 * in, HSSF or XSSF.
	 */
	static byte[] workbook(Workbook wb, String[][] rows) throws Exception {
		Sheet sheet = wb.createSheet();
		for (int i = 0; i < rows.length; i++) {
			Row row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				if (i > 0 && j == 2) {
					row.createCell(j).setCellValue(Double.parseDouble(rows[i][j]));
				} else {
					row.createCell(j).setCellValue(rows[i][j]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	/**
	 * Uploads data as fileName for voucher type 2 under flag and returns the request's error
	 * attribute. The tests read "{}" as a file without errors; otherwise it is a message or a map
	 * of cell errors.
	 */
	private static String open(MockHttpSession session, String flag, String fileName, byte[] data) throws Exception {
		MockHttpServletRequest opened = IfmisWebapp.upload(session, DO + "openFile.do", new String[] {"vchtypeid", "2",
				"vchflagStr", flag}, fileName, data);
		return (String) opened.getAttribute("error");
	}

	/**
	 * JSON of the import-table rows for voucher type 2 and flag; it is null once none are left, as
	 * after a submit.
	 */
	private static String rows(MockHttpSession session, String flag) throws Exception {
		return (String) IfmisWebapp.run(session, DO + "queryImportData.do", new String[] {"vchtypeid", "2",
				"vchflagStr", flag}).getAttribute("json");
	}

	@Test
	public void aFileOfEachFormatIsReadIntoTheImportTableThenSubmittedAndLogged() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// Header row; the parsers take the rows after it as data.
		String[] head = {"单据编号", "预算单位", "金额", "备注"};
		// the add form lists the voucher types by their codes
		assertTrue(String.valueOf(IfmisWebapp.run(session, DO + "turnToSave.do", new String[0]).getAttribute("vchtypeMap"))
				.indexOf("9701-业务示例凭证") > -1);
		// back to a menu whose screen carries its query: the menu pair follows it after &
		assertEquals(DO + "turnToImport.do?vchtypeid=2&vchflagStr=xls&mainmenu=10&submenu=1002", IfmisWebapp.response(
				IfmisWebapp.run(session, DO + "turnBack.do", new String[] {"mainmenu", "10", "submenu", "1002"}))
				.getRedirectedUrl());

		assertEquals("{}", open(session, "xls", "a.xls", workbook(new HSSFWorkbook(), new String[][] {head,
				{"X1", "001001_财政局办公室", "12.5", "a"}})));
		// the agency is kept as its code
		assertEquals("[{\"bdgagency\":\"001001\",\"batchno\":", rows(session, "xls").substring(0, 33));
		// The amount comes back as the number 12.5 because workbook stored it as a numeric cell.
		assertTrue(rows(session, "xls").indexOf("\"billcode\":\"X1\",\"amt\":12.5,\"remark\":\"a\"") > 0);

		// An .xlsx file is read under the same xls flag as the .xls one.
		open(session, "xls", "b.xlsx", workbook(new XSSFWorkbook(), new String[][] {head, {"X2", "002", "7", "b"}}));
		assertTrue(rows(session, "xls").indexOf("\"billcode\":\"X2\"") > 0);
		// Under the txt flag the file is pipe-separated and GBK-encoded, with one header line
		// before the data.
		open(session, "txt", "c.txt", "编号|单位|金额|备注\nT1|002|3|c\n".getBytes("GBK"));
		assertTrue(rows(session, "txt").indexOf("\"billcode\":\"T1\",\"amt\":3") > 0);
		// a comma inside a value of a pipe-separated file stays in that value
		open(session, "txt", "c.txt", "编号|单位|金额|备注\nT3|002|5|c,d\n".getBytes("GBK"));
		assertTrue(rows(session, "txt").indexOf("\"billcode\":\"T3\",\"amt\":5,\"remark\":\"c,d\"") > 0);
		// an empty last field is read as empty, not as missing
		open(session, "txt", "c.txt", "编号|单位|金额|备注\nT4|002|6|\n".getBytes("GBK"));
		assertTrue(rows(session, "txt").indexOf("\"billcode\":\"T4\",\"amt\":6") > 0);
		// Under txt1 the data rows are tab-separated and follow two leading lines.
		open(session, "txt1", "d.txt", "ZF01\n编号\nT2\t001001\t4\td\n".getBytes("GBK"));
		// The JSON is kept because importData.do is given it back as the rows to submit.
		String tabbed = rows(session, "txt1");
		assertTrue(tabbed.indexOf("\"billcode\":\"T2\",\"amt\":4") > 0);

		MockHttpServletRequest submitted = IfmisWebapp.run(session, DO + "importData.do", new String[] {"vchtypeid",
				"2", "vchflagStr", "txt1", "json", tabbed, "filepath", "d.txt", "filename", "d.txt"});
		// rightnum counts the rows accepted; here it is the single row T2.
		assertEquals("1", submitted.getAttribute("rightnum"));
		assertTrue(IfmisWebapp.text(IfmisWebapp.run(session, DO + "checkFile.do", new String[] {"filename", "d.txt"}))
				.startsWith("[{\"itime\":\"20"));
		// After the submit no txt1 rows are left in the import table, so rows returns null.
		assertEquals(null, rows(session, "txt1"));
	}

	@Test
	public void aWrongTypeAnEmptyFileAndBadCellsGetTheirAnswers() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// A .txt name under the xls flag is refused with the format-error message.
		assertEquals("文件格式错误！", open(session, "xls", "a.txt", "x".getBytes()));
		// A workbook with only its header row gives the no-data message.
		assertEquals("上传文件无数据！", open(session, "xls", "a.xls", workbook(new HSSFWorkbook(), new String[][] {{"编号"}})));
		// Errors are keyed "sheet row,column", counted from 1 with the header as row 1. The data
		// row is row 2; the agency 999 in column 2 is unknown and the amount -1 in column 3 is
		// negative. errorInfo stays empty.
		assertEquals("{\"2,2\":\"第1行，第2列，预算单位：无此数据!\",\"2,3\":\"第1行，第3列，金额：不能为负数!\",\"errorInfo\":\"\"}",
				open(session, "xls", "a.xls", workbook(new HSSFWorkbook(), new String[][] {{"编号"}, {"B1", "999", "-1", ""}})));
	}

	@Test
	public void aLongFileTakesIdsClearOfAnotherUsersBatchAndFormulaCellsAreRead() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// 1001 rows saved by TXTParser (txt1), then by ExcelParser (txt), wait as another user's
		// rows while a one-row file comes in
		String[] flags = {"txt1", "txt"};
		// For each flag, 1001 rows are saved and then moved to creater 99 by SQL, so they sit as
		// another user's rows. A one-row txt file must then still read back, which checks that its
		// ids stay clear of that batch.
		for (int f = 0; f < flags.length; f++) {
			boolean tabbed = "txt1".equals(flags[f]);
			StringBuffer file = new StringBuffer(tabbed ? "ZF01\n编号\n" : "编号|单位|金额|备注\n");
			for (int i = 0; i < 1001; i++) {
				file.append("L").append(i).append(tabbed ? "\t002\t1\tl\n" : "|002|1|l\n");
			}
			open(session, flags[f], "long.txt", file.toString().getBytes("GBK"));
			CommonJdbcDaoSupport.instanceDao().getJdbcTemplate().update("update t_payimport set creater = 99");
			open(session, "txt", "c.txt", ("编号|单位|金额|备注\nT" + f + "|002|2|e\n").getBytes("GBK"));
			assertTrue(flags[f], String.valueOf(rows(session, "txt")).indexOf("\"billcode\":\"T" + f + "\",\"amt\":2") > 0);
		}
		// Removes the moved rows so they do not remain in the table for later tests.
		CommonJdbcDaoSupport.instanceDao().getJdbcTemplate().update("delete from t_payimport where creater = 99");

		// a code and an amount given by formulas are read as their results
		Workbook[] books = {new HSSFWorkbook(), new XSSFWorkbook()};
		// A formula builds the code ("F" joined with k, giving F0 or F1) and another makes the
		// amount 2+3; the reader must yield 5 and the joined text.
		for (int k = 0; k < books.length; k++) {
			Sheet sheet = books[k].createSheet();
			sheet.createRow(0).createCell(0).setCellValue("编号");
			Row row = sheet.createRow(1);
			row.createCell(0).setCellFormula("\"F\"&\"" + k + "\"");
			row.createCell(1).setCellValue("002");
			row.createCell(2).setCellFormula("2+3");
			FormulaEvaluator evaluator = books[k].getCreationHelper().createFormulaEvaluator();
			// Evaluating the formula cells stores their results in the cells, so the written file
			// carries each result next to its formula.
			evaluator.evaluateFormulaCell(row.getCell(0));
			evaluator.evaluateFormulaCell(row.getCell(2));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			books[k].write(out);
			assertEquals("{}", open(session, "xls", k == 0 ? "f.xls" : "f.xlsx", out.toByteArray()));
			assertTrue(rows(session, "xls"), rows(session, "xls").indexOf("\"billcode\":\"F" + k + "\",\"amt\":5") > 0);
		}
	}

	/** A format's own handler of its rows (definitionclass), failing as it saves them. */
	public static class FailingHandler {
		/**
		 * Matches the definitionmethod "save" called with the format, the rows and the columns,
		 * and always throws.
		 */
		public List save(ImportFormatDTO format, List rows, List columns) {
			throw new IllegalStateException("保存失败");
		}
	}

	@Test
	public void aFailingHandlerOfAFormatFailsTheImport() throws Exception {
		((ConfigurableApplicationContext) IfmisWebapp.start()).getBeanFactory().registerSingleton("failingImportHandler",
				new FailingHandler());
		// A format built by hand so that doFileImport finds the registered bean by definitionclass
		// and calls its save.
		ImportFormatDTO format = new ImportFormatDTO();
		format.setType("XLS");
		format.setFromtablecode("T_PAYIMPORT");
		format.setDefinitionclass("failingImportHandler");
		format.setDefinitionmethod("save");
		HashMap row = new HashMap();
		row.put("vchtypeid", "2");
		row.put("creater", "1");
		List rows = new ArrayList();
		rows.add(row);
		try {
			// The handler's IllegalStateException must come out as an AppException whose message
			// without its code is the handler's text.
			ServiceFactory.getImportBPO().doFileImport(format, rows, new ArrayList());
			fail();
		} catch (AppException expected) {
			assertEquals("保存失败", expected.getMessageNoCode());
		}
	}
}

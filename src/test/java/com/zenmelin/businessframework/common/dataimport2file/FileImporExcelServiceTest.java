/*
 * Builds an Excel 2003 workbook in memory or a UTF-8 text file and feeds it through an import
 * service. The service is set up from a named scheme of the file data import setting, and
 * FileImportUtil then commits the imported rows into t_busimportdemo. importFile fixes the call
 * order: the config and columns are set before the file, and importData runs before commit.
 * Results are checked against the stub database that start points the system data source at, by
 * counting log rows and reading the target table back.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.managerconsole.filedataimportsetting.FDIConfig;
import com.zenmelin.managerconsole.filedataimportsetting.FDISettingComponent;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Excel and text files imported into t_busimportdemo with the schemes BUSDEMO_XLS and
 * BUSDEMO_TXT that the file data import setting keeps, then committed.
 */
public class FileImporExcelServiceTest {

	/**
	 * Shared DAO over the system data source set in start; the tests use it to read the log table
	 * and the target table that the imports write.
	 */
	private static CommonJdbcDaoSupport dao;

	@BeforeClass
	public static void start() throws Exception {
		// The data source is set first so that the DAO obtained next works on this in-memory
		// database.
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:fileimport;DB_CLOSE_DELAY=-1", "sa", ""));
		dao = CommonJdbcDaoSupport.instanceDao();
	}

	/** An Excel 2003 sheet: a title row, then code, name, amount per row. */
	private static byte[] sheet(Object[][] rows) throws Exception {
		// Row i of the array becomes sheet row i, so the first entry is the title row; Double
		// values become numeric cells and every other value is cast to String, so another type
		// fails with ClassCastException.
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet st = wb.createSheet();
		for (int i = 0; i < rows.length; i++) {
			HSSFRow row = st.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				if (rows[i][j] instanceof Double)
					row.createCell(j).setCellValue(((Double) rows[i][j]).doubleValue());
				else
					row.createCell(j).setCellValue((String) rows[i][j]);
			}
		}
		// The workbook is serialised into memory because the import services take the file as a
		// byte array.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	/**
	 * Returns the count that importData reports, not the number of committed rows; the sheet below
	 * with one row lacking a code still yields 2.
	 */
	private static int importFile(IFileImportService service, String scheme, byte[] file) throws Exception {
		FDISettingComponent setting = new FDISettingComponent();
		// Config and columns are both looked up by the scheme code and handed to the service
		// before setFile, and the same pair builds the FileImportUtil that commits.
		FDIConfig config = setting.loadByCode(scheme);
		List cols = setting.loadCols(scheme);
		service.setConfig(config);
		service.setColumns(cols);
		service.setFile(file);
		int n = service.importData();
		new FileImportUtil(cols, config, null).commit();
		return n;
	}

	@Test
	public void importedRowsAreCommittedAndARowWithoutCodeIsLogged() throws Exception {
		// Three data rows follow the title; the middle one has an empty code, so two are counted
		// and one log row is written for it.
		assertEquals(2, importFile(new FileImporExcelService(), "BUSDEMO_XLS", sheet(new Object[][] {
				{"编码", "名称", "金额"}, {"A1", "办公费", Double.valueOf(12.5)}, {"", "无编码", Double.valueOf(1)}, {"A2", "差旅费", Double.valueOf(3)}})));
		assertEquals(1, dao.queryForInt("select count(*) from t_portalconimportdatalog where info like '%CODE是空'"));

		// The text file (UTF-8, the encoding set) brings A2 again: committing drops the earlier A2.
		FileImporTxtService txt = new FileImporTxtService();
		txt.setEncoding("UTF-8");
		assertEquals(2, importFile(txt, "BUSDEMO_TXT", "code,name,amount\nA2,差旅费,4.25\nB1,印刷费,7\n".getBytes("UTF-8")));
		// Ordering by code keeps the comparison stable; A2 carries the text file's 4.25 rather
		// than the sheet's 3, and AMOUNT 7 comes back as 7.0.
		List rows = dao.queryForList("select code, name, amount, identification from t_busimportdemo order by code");
		assertEquals("[{CODE=A1, NAME=办公费, AMOUNT=12.5, IDENTIFICATION=1}, {CODE=A2, NAME=差旅费, AMOUNT=4.25, IDENTIFICATION=1}, "
				+ "{CODE=B1, NAME=印刷费, AMOUNT=7.0, IDENTIFICATION=1}]", rows.toString());

		// a blank line in the middle of the file ends nothing: the rows after it come in too
		txt = new FileImporTxtService();
		txt.setEncoding("UTF-8");
		assertEquals(2, importFile(txt, "BUSDEMO_TXT", "code,name,amount\nC1,邮电费,2\n\nC2,会议费,3\n".getBytes("UTF-8")));
		// C2 is looked up directly because it is the row after the blank line.
		assertEquals(1, dao.queryForInt("select count(*) from t_busimportdemo where code='C2'"));
	}

	@Test
	public void readingASheetGivesTheRowsAfterTheTitleUpToTheLast() throws Exception {
		FileImporExcelService service = new FileImporExcelService();
		// No config is set here: getData reads the sheet with the columns alone.
		service.setColumns(new FDISettingComponent().loadCols("BUSDEMO_XLS"));
		service.setFile(sheet(new Object[][] {{"编码", "名称", "金额"}, {"A1", "办公费", Double.valueOf(1)}, {"A9", "末行", Double.valueOf(2)}}));
		// With argument 1 the title row is left out, so two rows come back and index 1 is the
		// sheet's last row, keyed by the upper-case column name NAME.
		List rows = service.getData(1);
		assertEquals(2, rows.size());
		assertEquals("末行", ((Map) rows.get(1)).get("NAME"));
	}
}

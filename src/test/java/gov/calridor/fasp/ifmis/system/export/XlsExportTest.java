package gov.calridor.fasp.ifmis.system.export;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.portal.server.PortalServlet;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/**
 * The Excel export component as the portal calls it: registered as the service "xlsexport" in
 * db/data.sql, called by /webservice.rcp with a console (rcpconsole) from a page with UI
 * configuration, its workbook then fetched once by /consoledown.rcp.
 */
public class XlsExportTest {

	private static MockHttpServletResponse call(PortalServlet servlet, MockHttpSession session, String uri,
			String[] params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.setSession(session);
		request.addHeader("Referer", "http://localhost/pay/payvoucher/input.do");
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void theExportedWorkbookIsDownloadedOnceThroughTheConsole() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(XlsExportTest.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		PortalServlet servlet = new PortalServlet();
		MockServletConfig config = new MockServletConfig(IfmisWebapp.getServletContext(), "portal");
		config.addInitParameter("autoinstall", "true");
		servlet.init(config);

		String table = "{\"exportsql\":\"select billcode, amt from t_payvoucher where billid = 1\","
				+ "\"path\":\"/pay/payvoucher/input.do\",\"tabtype\":\"MainList\",\"headMaxLen\":0,\"titleflag\":0,"
				+ "\"heads\":[{\"headid\":\"billcode\",\"name\":\"单据编号\",\"datatype\":\"S\"},"
				+ "{\"headid\":\"amt\",\"name\":\"金额\",\"datatype\":\"N\"}]}";
		call(servlet, session, "/webservice.rcp", new String[] {"serverid", "xlsexport", "method", "exportExcel",
				"rcpconsole", "1", "paramjson", "[" + table + ",{}]"});
		MockHttpServletResponse down = call(servlet, session, "/consoledown.rcp", new String[0]);
		assertEquals("application/vnd.ms-excel", down.getContentType());
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(down.getContentAsByteArray())).getSheetAt(0);
		assertEquals("单据编号", sheet.getRow(0).getCell(0).getRichStringCellValue().getString());
		assertEquals("ZF0001", sheet.getRow(1).getCell(0).getRichStringCellValue().getString());
		assertEquals(1200.0, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals("error:505", new String(call(servlet, session, "/consoledown.rcp", new String[0])
				.getContentAsByteArray(), "GBK"));
	}
}

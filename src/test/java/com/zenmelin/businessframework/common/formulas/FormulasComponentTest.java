package com.zenmelin.businessframework.common.formulas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.portal.server.PortalServlet;

import gov.calridor.fasp.ifmis.common.StartupListener;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContextEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Formulas and cell ranges saved over RCP on /business/demo, loaded back and computed over bound
 * rows with the functions registered in t_portalbusformulasfn.
 */
public class FormulasComponentTest {

	private static PortalServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(FormulasComponentTest.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:portal;DB_CLOSE_DELAY=-1", "sa", ""));
		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
		new StartupListener().contextInitialized(new ServletContextEvent(context));
		servlet = new PortalServlet();
		servlet.init(new MockServletConfig(context, "portal"));
	}

	private static String call(String uri, String method, String paramjson) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.addParameter("method", method);
		request.addParameter("paramjson", paramjson);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return new String(response.getContentAsByteArray(), "GBK");
	}

	private static Object compute(String code, RecordSet rows) {
		Formulas f = new FormulasComponent().loadFormulasByCode(code);
		f.setFormulasCell(new FormulasCell());
		f.getFormulasCell().bind(rows);
		return f.execution(new HashMap());
	}

	private static Map row(int a, int b) {
		Map m = new LinkedHashMap();
		m.put("a", new Integer(a));
		m.put("b", new Integer(b));
		return m;
	}

	@Test
	public void savedFormulasComputeOverTheBoundRows() throws Exception {
		assertEquals("true", call("/business/demo/formulascell_704.rcp", "saveFormulasCell",
				"[{\"code\":\"t_first2\",\"columns\":\"a,1\",\"lines\":\"0,1\",\"wherefn\":\"" + QueryCellAllFn.class.getName() + "\"}]"));
		int cells = new FormulasCellComponent().loadFormulasCellByCode("t_first2").getItemid();
		String[][] formulas = {{"t_sum", "sum(col(1))"}, {"t_ave", "ave(cells(" + cells + "))"}, {"t_cell", "cell(1,0)"}, {"t_row", "row(2)"}};
		for (int i = 0; i < formulas.length; i++) {
			assertEquals("true", call("/business/demo/formulas_703.rcp", "saveFormulas",
					"[{\"code\":\"" + formulas[i][0] + "\",\"formula\":\"" + formulas[i][1] + "\"}]"));
		}

		RecordSet rows = new RecordSet();
		rows.add(row(1, 10));
		rows.add(row(2, 20));
		rows.add(row(3, 30));
		assertEquals(new BigDecimal("60"), compute("t_sum", rows));
		assertEquals(new BigDecimal("8.25"), compute("t_ave", rows));
		assertEquals(new Integer(10), compute("t_cell", rows));
		assertEquals(row(3, 30), compute("t_row", rows));

		// A range whose condition names no class cannot be read.
		FormulasCellDTO bad = new FormulasCellDTO();
		bad.setWherefn("no.such.Condition");
		try {
			bad.loadWherefn();
			fail();
		} catch (RuntimeException e) {
			assertEquals("公式列取值条件no.such.Condition无法创建", e.getMessage());
		}
	}
}

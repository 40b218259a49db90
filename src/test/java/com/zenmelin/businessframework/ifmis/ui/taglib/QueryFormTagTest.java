/*
 * Boots the application as a web container would, running StartupListener on a mock servlet
 * context over src/main/webapp with the applicationContext*.xml files. It then runs QueryFormTag
 * and DataTableTag against a request for /business/ifmisui.page. The include attribute names
 * list.jsp, whose settings give the form defaults and the table columns. The table's data comes
 * from a request attribute holding JSON text. TextPageContext gathers the rendered text, which is
 * checked piece by piece.
 */
package com.zenmelin.businessframework.ifmis.ui.taglib;

import static org.junit.Assert.assertTrue;

import com.zenmelin.businessframework.fasp.ui.taglib.TextPageContext;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import gov.calridor.fasp.ifmis.common.StartupListener;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * The ifmis tags as /business/ifmis/list.jsp runs them when the page /business/ifmisui includes
 * it: the included JSP's path gives the settings of the form and the table.
 */
public class QueryFormTagTest {

	@Test
	public void theTagsOfAnIncludedPageRenderItsConditionsColumnsAndRows() throws Exception {
		// The data source is set before the listener starts the Spring context.
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:ifmistags;DB_CLOSE_DELAY=-1", "sa", ""));
		// FileSystemResourceLoader resolves context paths under src/main/webapp on disk, so the
		// real WEB-INF files are loaded.
		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
		new StartupListener().contextInitialized(new ServletContextEvent(context));
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/business/ifmisui.page");
		// The included servlet path, not the request URI, is the one the linkname assertion shows
		// the tags use.
		request.setAttribute("javax.servlet.include.servlet_path", "/business/ifmis/list.jsp");
		// setData names this attribute, and its JSON text becomes the grid's data array.
		request.setAttribute("rows", "[{\"agency\":1,\"amount\":100.5}]");
		TextPageContext page = new TextPageContext(context, request, new MockHttpServletResponse());

		QueryFormTag form = new QueryFormTag();
		form.setPageContext(page);
		form.setFormid("queryform");
		form.doEndTag();
		DataTableTag table = new DataTableTag();
		table.setPageContext(page);
		table.setId("grid1");
		table.setTabletype("MainList");
		table.setData("rows");
		table.doEndTag();

		String html = page.getText();
		assertTrue(html.indexOf("\"defaultvalues\":{\"amount\":\"100\"}") > -1);
		assertTrue(html.indexOf("\"linkname\":\"/business/ifmis/list.jsp\"") > -1);
		// The data row is re-serialised: its keys come out as amount then agency, the reverse of
		// the attribute text.
		assertTrue(html.indexOf("var config={\"data\":[{\"amount\":100.5,\"agency\":1}],\"column\":[{\"visible\":true,\"datatype\":\"N\",\"name\":\"agency\"") > -1);
		assertTrue(html.indexOf("\"sourceelement\":\"BUSAGENCY\"") > -1);
	}
}

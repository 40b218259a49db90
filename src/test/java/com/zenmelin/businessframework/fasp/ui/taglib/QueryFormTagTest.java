/*
 * Runs QueryFormTag and two DataTableTag instances on one TextPageContext and searches the
 * collected output. The request is for listview.jsp, and its forward attribute names list.jsp. The
 * tags are driven by hand: set the page context and attributes, then doEndTag, so the output
 * appears in call order. The settings for list.jsp in the stub database give the form's default
 * values and condition columns and the grid's columns. A table whose link name has no settings
 * renders empty data and columns.
 */
package com.zenmelin.businessframework.fasp.ui.taglib;

import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * The fasp tags as the JSP /business/fasp/listview.jsp runs them after /business/fasp/list.jsp
 * forwarded to it: the settings of /business/fasp/list.jsp give the form and the table.
 */
public class QueryFormTagTest {

	@Test
	public void theTagsOfAForwardedPageRenderItsConditionsAndColumns() throws Exception {
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:fasptags;DB_CLOSE_DELAY=-1", "sa", ""));
		// The request URI is listview.jsp but the forward attribute holds list.jsp, and the
		// assertions show the settings are taken from the latter.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/business/fasp/listview.jsp");
		request.setAttribute("javax.servlet.forward.request_uri", "/business/fasp/list.jsp");
		TextPageContext page = new TextPageContext(new MockServletContext(), request, new MockHttpServletResponse());

		QueryFormTag form = new QueryFormTag();
		form.setPageContext(page);
		form.setFormid("queryform");
		form.doEndTag();
		DataTableTag table = new DataTableTag();
		table.setPageContext(page);
		table.setId("grid1");
		table.setTabletype("MainList");
		table.doEndTag();
		DataTableTag unknown = new DataTableTag();
		unknown.setPageContext(page);
		unknown.setId("grid2");
		unknown.setTabletype("MainList");
		// An explicit link name takes the place of the forwarded page, so grid2 finds no settings
		// and renders empty data and columns.
		unknown.setLinkname("/business/fasp/nosuch.jsp");
		unknown.doEndTag();

		String html = page.getText();
		// Each piece is searched with indexOf, so the order of the tags' output does not matter,
		// only the exact JSON text.
		assertTrue(html.indexOf("\"defaultvalues\":{\"remark\":\"示例\"}") > -1);
		assertTrue(html.indexOf("{\"LINKNAME\":\"/business/fasp/list.jsp\",\"COLID\":\"agency\",\"COLNAME\":\"单位\",\"ORDERNUM\":1,\"ISVISIBLE\":\"1\",\"TYPE\":\"select\",\"VOUCHTYPECODE\":\"9701\"}") > -1);
		assertTrue(html.indexOf("queryform.draw(document.getElementById('queryform'));") > -1);
		assertTrue(html.indexOf("{\"visible\":true,\"datatype\":\"N\",\"name\":\"amount\",\"format\":{\"unit\":1,\"qfw\":false,\"dotname\":2},\"alias\":\"金额\",\"source\":0,\"align\":\"right\"}") > -1);
		assertTrue(html.indexOf("var grid1=new Ext.fasp.ui.datatable(config);") > -1);
		assertTrue(html.indexOf("var config={\"data\":[],\"column\":[],\"id\":\"grid2\"};") > -1);
	}
}

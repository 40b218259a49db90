/*
 * Draws the application's UI tags on TagPage requests to /system/ui/tags pages, using the
 * configuration UIConfigFilter puts into each request. The rendered HTML and script are checked as
 * text for buttons, query form, tabs, the main list's page bar and export query, the navigation
 * tree, pooled reuse of a handler, and NewDataTableTag. TagPage.open sets the session's security
 * context on the thread, so signOut clears it after each test.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.framework.util.PaginationDTO;

import org.acegisecurity.context.SecurityContextHolder;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The application's UI tags (WEB-INF/tld/ifmis-ui.tld) as the JSPs of /system/ui/tags/<tag>.do
 * use them, with the configuration of /system/ui/tags/* (data.sql) that UIConfigFilter puts into
 * the request.
 */
public class UiTagsTest {

	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void thePagesButtonsQueryFormAndTabsAreDrawnFromItsConfiguration() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// Submenu 1001 decides which buttons and tabs the page's configuration yields.
		TagPage jsp = TagPage.open(session, "/system/ui/tags/queryform.do", new String[] {"submenu", "1001"});
		// The request was forwarded to the page's JSP, as the container would do before the tags
		// run.
		assertEquals("/WEB-INF/jsp/system/ui/tags/queryform.jsp",
				IfmisWebapp.response((MockHttpServletRequest) jsp.getRequest()).getForwardedUrl());

		MenuFunctionTag buttons = new MenuFunctionTag();
		buttons.setPageContext(jsp);
		String menu = jsp.render(buttons);
		// the button kept for role admin shows on a menu of the role
		assertTrue(menu, menu.indexOf("id=\"btnadd\"") > -1 && menu.indexOf("id=\"btnsend\"") > -1);
		// The send button's entry in the script's tab table is 0.
		assertTrue(menu, menu.indexOf("tabMenufun['送审'] = '0';") > -1);

		QueryFormTag query = new QueryFormTag();
		query.setPageContext(jsp);
		query.setFormid("queryform");
		String form = jsp.render(query);
		// The amount condition is drawn with a min_ field, next to the plain billcode field.
		assertTrue(form, form.indexOf("name=billcode") > -1 && form.indexOf("name=min_amt") > -1);

		TabPageTag tabs = new TabPageTag();
		tabs.setPageContext(jsp);
		assertTrue(jsp.render(tabs).indexOf("setTabNames ([\"未送审\",\"已送审\"])") > -1);

		// elsewhere the admin's button is hidden, and a page without configuration has no buttons
		buttons = new MenuFunctionTag();
		// Each page gets a fresh tag, so the output reflects only that page's configuration.
		jsp = TagPage.open(session, "/system/ui/tags/menufunction.do", new String[0]);
		buttons.setPageContext(jsp);
		assertEquals(-1, jsp.render(buttons).indexOf("btnsend"));
		buttons = new MenuFunctionTag();
		jsp = TagPage.open(session, "/common/versionshow/versionShowAction.do", new String[0]);
		buttons.setPageContext(jsp);
		// A page with no UI configuration renders nothing at all.
		assertEquals("", jsp.render(buttons));
	}

	@Test
	public void theMainListsPageBarAndExportQueryFitTheShownPage() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// a column's show-level rule, as the UI settings page saves it
		IfmisWebapp.run(session, "/system/ui/uisetting/modifyOneMainSetAction.do", new String[] {"linkName", "/system/ui/tags/*",
				"colId", "bdgagency", "oldColId", "bdgagency", "colName", "预算单位", "orderNum", "2", "isVisible", "1",
				"isEdit", "0", "isSource", "1", "requirement", "0", "showTotal", "0", "showlevelconfig", "2"});
		// The request is made after the column setting is saved, so the filter sees the new show
		// level.
		TagPage jsp = TagPage.open(session, "/system/ui/tags/datatable.do", new String[] {"submenu", "1001"});
		PaginationDTO page = new PaginationDTO();
		page.setCurrpage(1);
		// Page 1 of 3, so no previous page.
		page.setTotalpages(3);
		// The double quotes in the SQL must come out escaped inside the script's string.
		page.setQuerySQL("select * from t_payvoucher where remark = \"a\"");
		jsp.getRequest().setAttribute("MainList_Pagination", page);
		DataTableTag table = new DataTableTag();
		table.setPageContext(jsp);
		table.setId("tmain");
		table.setTabletype("MainList");
		String html = jsp.render(table);
		assertTrue(html, html.indexOf("tmain.page_hasPreviousPage = false;") > -1);
		assertTrue(html, html.indexOf("tmain.exportsql = \"select * from t_payvoucher where remark = \\\"a\\\"\";") > -1);
		// The bdgagency show level 2 posted above reaches the script.
		assertTrue(html, html.indexOf("tmain.showLevelConfig =[['bdgagency','2']];") > -1);
	}

	@Test
	public void theNavigationTreeQueriesTheListByTheChosenNode() throws Exception {
		IfmisWebapp.start();
		TagPage jsp = TagPage.open(IfmisWebapp.signIn(), "/system/ui/tags/lefttree.do", new String[] {"submenu", "1001"});
		LeftTreeTag tree = new LeftTreeTag();
		tree.setPageContext(jsp);
		// setElment is the tag's attribute name as declared.
		tree.setElment("bdgagency");
		String html = jsp.render(tree);
		// The chosen node's id is joined into the query link built in the script.
		assertTrue(html, html.indexOf("&checkboxcheckid=' + id + '&") > -1);
	}

	@Test
	public void aPooledHandlerDrawsEachRequestAsAFreshOneWould() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// One handler is reused across requests, as a container pool might reuse it.
		TabPageTag tabs = new TabPageTag();
		tabs.setId("tabpage");
		// The first request sets tab index 1 and a page count of 3.
		TagPage jsp = TagPage.open(session, "/system/ui/tags/tabpage.do", new String[] {"submenu", "1001", "selectedTabIndex", "1", "allTabDTPageNum", "3"});
		tabs.setPageContext(jsp);
		assertTrue(jsp.render(tabs).indexOf("tabpage.setSelectedTabIndex(\"1\");") > -1);
		jsp = TagPage.open(session, "/system/ui/tags/tabpage.do", new String[] {"submenu", "1001"});
		tabs.setPageContext(jsp);
		String html = jsp.render(tabs);
		// The second request has neither parameter, so the index falls back to 0 and no page count
		// is written; nothing from the first request is kept.
		assertTrue(html, html.indexOf("tabpage.setSelectedTabIndex(\"0\");") > -1 && html.indexOf("setAllTabDTPageNum") == -1);

		MainEditFormTag form = new MainEditFormTag();
		jsp = TagPage.open(session, "/system/ui/tags/maineditform.do", new String[] {"submenu", "1001"});
		form.setPageContext(jsp);
		form.setFormid("maineditform");
		form.setParsetype("link");
		form.setPagetype("add");
		form.setTableName("tmain");
		// Rendering twice on one page gives identical output.
		assertEquals(jsp.render(form), jsp.render(form));
	}

	@Test
	public void aNewDataTableWithoutATypeOrWithAQuotedHeadStillBuildsItsScript() throws Exception {
		IfmisWebapp.start();
		TagPage jsp = TagPage.open(IfmisWebapp.signIn(), "/system/ui/tags/newdatatable.do", new String[0]);
		NewDataTableTag table = new NewDataTableTag();
		table.setPageContext(jsp);
		// No table type is set on this tag.
		table.setId("tnew");
		// the head's HTML, kept in the request under the name the tag is given
		jsp.getRequest().setAttribute("tnewHead", "<tr class='h'>\n<td>x</td></tr>");
		// The tag is given the name of the request attribute, not the HTML itself.
		table.setUseThisHead("tnewHead");
		String html = jsp.render(table);
		// Without a type the head has only the serial column.
		assertTrue(html, html.indexOf("tnew.setTableHead([\"serial\"]);") > -1);
		// Single quotes become \', the newline becomes \n, and </ becomes <\/, so the head fits in
		// a single-quoted string and cannot close the script block.
		assertTrue(html, html.indexOf("tnew.useThisHead = '<tr class=\\'h\\'>\\n<td>x<\\/td><\\/tr>';") > -1);
	}
}

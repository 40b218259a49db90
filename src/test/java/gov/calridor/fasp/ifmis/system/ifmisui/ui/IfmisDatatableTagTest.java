package gov.calridor.fasp.ifmis.system.ifmisui.ui;

import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.system.ui.taglib.TagPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acegisecurity.context.SecurityContextHolder;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The ajax data table tag (WEB-INF/tld/ifmis-ifmisui.tld) of /system/ui/tags/ifmisdatatable.do:
 * the page's columns, found from the requested path, with the rows given and the element
 * columns' codes and names.
 */
public class IfmisDatatableTagTest {

	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void theColumnsOfThePageAreFoundByItsPathAndTheAgencyIsNamed() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		TagPage jsp = TagPage.open(session, "/system/ui/tags/ifmisdatatable.do", new String[0]);
		List rows = new ArrayList();
		Map row = new HashMap();
		row.put("billcode", "ZF0001");
		row.put("bdgagency", "2");
		row.put("amt", "1200");
		rows.add(row);
		jsp.getRequest().setAttribute("rows", rows);
		IfmisDatatableTag table = new IfmisDatatableTag();
		table.setPageContext(jsp);
		table.setId("tmain");
		table.setTabletype("MainList");
		table.setDataList("rows");
		String html = jsp.render(table);
		assertTrue(html, html.indexOf("\"alias\":\"单据编号\"") > -1 && html.indexOf("\"amt\":1200") > -1);
		assertTrue(html, html.indexOf("\"mapper\":{\"columns\":[\"itemid\",\"code\",\"name\"],\"datas\":[[\"2\",\"001001\",\"财政局办公室\"]]}") > -1);
		// a hidden column is left out
		assertTrue(html, html.indexOf("\"name\":\"billid\"") == -1);
	}
}

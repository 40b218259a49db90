/*
 * Checks that DataTableTag, given its rows as a request list, writes only the first chunk into the
 * page and buffers the rest for the session under a dataid. getDataFromCache.do then hands out
 * what is left and clears the buffer once it has been read to its end. The read limit is static,
 * so the test sets it small and restores it in finally.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acegisecurity.context.SecurityContextHolder;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The rows that DataTableTag is given as a list are buffered for the session
 * (DataTableBufferManager); the page holds the first chunk, /common/datatablecache/getDataFromCache.do
 * hands out the rest by the buffer's dataid and the buffer read to its end is cleared.
 */
public class DataTableBufferManagerTest {

	@Test
	public void theTablesRowsPastTheFirstChunkAreFetchedFromTheBufferUntilItIsCleared() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		TagPage jsp = TagPage.open(session, "/system/ui/tags/datatable.do", new String[0]);
		List rows = new ArrayList();
		// Three rows, ZF1 to ZF3.
		for (int i = 1; i <= 3; i++) {
			Map row = new HashMap();
			row.put("billcode", "ZF" + i);
			rows.add(row);
		}
		jsp.getRequest().setAttribute("rows", rows);
		// With a limit of 2, ZF1 and ZF2 go into the page and ZF3 stays in the buffer.
		DataTableBufferManager.setBufferReadLimit(2);
		try {
			DataTableTag table = new DataTableTag();
			table.setPageContext(jsp);
			table.setId("tmain");
			table.setTabletype("MainList");
			table.setDataList("rows");
			String html = jsp.render(table);
			// The render is done, so the context that TagPage.open set is dropped before the plain
			// requests below.
			SecurityContextHolder.clearContext();
			assertTrue(html, html.indexOf("tmain.setTableHead([\"serial\",\"billcode\",\"bdgagency\",\"amt.input\"]);") > -1);
			// The script's data starts with an object carrying the dataid, captured as group 1,
			// followed by the first two rows only.
			Matcher first = Pattern.compile("tmain.data = \\(\\[\\{[^}]*\"dataid\":\"(\\w+)\"[^}]*\\},\\{\"billcode\":\"ZF1\"\\},\\{\"billcode\":\"ZF2\"\\}\\]\\)").matcher(html);
			assertTrue(html, first.find());

			String[] dataid = {"dataid", first.group(1)};
			String rest = (String) IfmisWebapp.run(session, "/common/datatablecache/getDataFromCache.do", dataid).getAttribute("json");
			// Start point 2 and length 1: the three rows minus the two already shown leave one
			// row, at index 2.
			assertTrue(rest, rest.indexOf("\"startpoint\":\"2\",\"length\":\"1\"") > -1 && rest.endsWith("{\"billcode\":\"ZF3\"}]).toArray()"));
			// The buffer read to its end is gone.
			assertEquals(null, DataTableBufferManager.getBuffer(session.getId(), dataid[1]));
			MockHttpServletRequest gone = IfmisWebapp.run(session, "/common/datatablecache/getDataFromCache.do", dataid);
			// Fetching the same dataid again finds no buffer and forwards to the error page.
			assertEquals("/WEB-INF/jsp/error.jsp", IfmisWebapp.response(gone).getForwardedUrl());
		} finally {
			// The limit would otherwise stay at 2 for any later test in the same JVM.
			DataTableBufferManager.setBufferReadLimit(10000);
			SecurityContextHolder.clearContext();
		}
	}
}

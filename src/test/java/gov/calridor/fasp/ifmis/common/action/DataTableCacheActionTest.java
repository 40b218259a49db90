/*
 * Puts a three-row buffer for the signed-in session into DataTableBufferManager and fetches it
 * through the cache action by its data id. The read limit is lowered to 2 first. The first read
 * returns rows from 0 with length 2, the second returns the remaining row from 2, and a third
 * finds no buffer and ends on the error page.
 */
package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.system.ui.taglib.DataTableBuffer;
import gov.calridor.fasp.ifmis.system.ui.taglib.DataTableBufferManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The rows of a data table buffered for the session (as DataTableTag leaves them) are fetched
 * chunk by chunk through DataTableCacheAction; a buffer read to its end is gone.
 */
public class DataTableCacheActionTest {

	@Test
	public void theBufferIsSentInChunksAndThenReleased() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		List rows = new ArrayList();
		for (int i = 1; i <= 3; i++) {
			Map row = new HashMap();
			row.put("billid", String.valueOf(i));
			rows.add(row);
		}
		MockHttpServletRequest page = new MockHttpServletRequest();
		page.setSession(session);
		// The buffer is built from a request carrying the same session the action calls use.
		DataTableBuffer buffer = new DataTableBuffer(page, rows);
		DataTableBufferManager.addBuffer(buffer);
		// With 3 rows and a limit of 2, chunk one is startpoint 0 length 2 and chunk two is
		// startpoint 2 length 3-2 = 1.
		DataTableBufferManager.setBufferReadLimit(2);
		try {
			String[] params = {"dataid", (String) buffer.getDataId()};
			String first = (String) IfmisWebapp.run(session, "/common/datatablecache/getDataFromCache.do", params)
					.getAttribute("json");
			assertTrue(first, first.indexOf("\"startpoint\":\"0\",\"length\":\"2\"") > -1 && first.indexOf("\"billid\":\"2\"") > -1);
			String last = (String) IfmisWebapp.run(session, "/common/datatablecache/getDataFromCache.do", params)
					.getAttribute("json");
			assertTrue(last, last.indexOf("\"startpoint\":\"2\",\"length\":\"1\"") > -1 && last.indexOf("\"billid\":\"3\"") > -1);
			// The second read reached the end, so the buffer is no longer there to fetch.
			MockHttpServletRequest gone = IfmisWebapp.run(session, "/common/datatablecache/getDataFromCache.do", params);
			assertEquals("/WEB-INF/jsp/error.jsp", IfmisWebapp.response(gone).getForwardedUrl());
		} finally {
			// The limit is static, so it is put back even when an assertion fails, keeping the
			// small limit from reaching other tests.
			DataTableBufferManager.setBufferReadLimit(10000);
		}
	}
}

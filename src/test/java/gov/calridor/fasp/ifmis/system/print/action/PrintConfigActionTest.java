/*
 * Saves a report for a print page and lists it, deletes it while it has no seals, then gives it a
 * seal and checks that it can no longer be deleted. Each save and delete answers with the text
 * true or false.
 */
package gov.calridor.fasp.ifmis.system.print.action;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The print settings of a page as Struts calls PrintConfigAction: the reports it prints and the
 * seals on them are saved and listed; a report with seals is not to be dropped.
 */
public class PrintConfigActionTest {

	/**
	 * Path prefix of the print-settings action.
	 */
	private static final String DO = "/system/print/printconfig/";

	@Test
	public void reportsAndSealsOfAPageAreSavedAndListed() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		String page = "/test/print.do";
		// The condition is sent URL-encoded ("%3E") and listed decoded as ">"; the engine sent as
		// "1" is listed as null.
		assertEquals("true", IfmisWebapp.text(IfmisWebapp.run(session, DO + "saveprintlistAction.do", new String[] {
				"linkname", page, "json", "[{\"linkname\":\"" + page + "\",\"reportid\":\"paylist\",\"condition\":\"amt%3E0\",\"engine\":\"1\"}]"})));
		assertEquals("[{\"condition\":\"amt>0\",\"engine\":null,\"linkname\":\"" + page + "\",\"reportid\":\"paylist\"}]",
				IfmisWebapp.run(session, DO + "showprintlistAction.do", new String[] {"linkname", page}).getAttribute("json"));

		String row = "[{\"linkname\":\"" + page + "\",\"reportid\":\"paylist\"}]";
		// A report without seals can be deleted, which answers true.
		assertEquals("true", IfmisWebapp.text(IfmisWebapp.run(session, DO + "delRowAction.do", new String[] {"json", row})));
		// The report is saved again with one seal; addprintseallistAction then lists the seals of
		// the report named by id.
		IfmisWebapp.run(session, DO + "saveprintseallistAction.do", new String[] {"linkname", page, "reportid", "paylist",
				"json", "[{\"linkname\":\"" + page + "\",\"reportid\":\"paylist\",\"sealname\":\"财务专用章\",\"lleft\":\"1\",\"ltop\":\"2\",\"lzoom\":\"3\"}]"});
		assertEquals("[{\"linkname\":\"" + page + "\",\"lleft\":\"1\",\"ltop\":\"2\",\"lzoom\":\"3\",\"reportid\":\"paylist\",\"sealname\":\"财务专用章\"}]",
				IfmisWebapp.run(session, DO + "addprintseallistAction.do", new String[] {"linkname", page, "id", "paylist"})
						.getAttribute("json"));
		// With a seal on it the report is not deleted, and the answer is false.
		assertEquals("false", IfmisWebapp.text(IfmisWebapp.run(session, DO + "delRowAction.do", new String[] {"json", row})));
		// rows deleted together get one answer
		assertEquals("false", IfmisWebapp.text(IfmisWebapp.run(session, DO + "delRowAction.do", new String[] {"json",
				"[{\"linkname\":\"" + page + "\",\"reportid\":\"other\"}," + row.substring(1)})));
	}
}

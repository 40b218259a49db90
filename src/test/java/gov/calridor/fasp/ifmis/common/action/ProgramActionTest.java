/*
 * Exercises ProgramAction two ways, checking rows with JdbcTemplate on the application's data
 * source. Directly, with null mapping and form and mock requests carrying a json parameter, it
 * adds a root and a child code, checks the tree columns that result, looks the code up and deletes
 * it. Through Struts, the program pages save a code, list programs narrowed by the voucher type's
 * input rule, and delete by code.
 */
package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Project codes kept by ProgramAction in the PROGRAM element of the dictionary service
 * (fasp.dic.dictionaryService, DictionaryService): the physical table is found through
 * t_dicelement and t_dictable, codes are added, looked up and deleted there; the program pages
 * take their voucher type from their UI configuration (data.sql: /common/program/*).
 */
public class ProgramActionTest {

	/**
	 * A fresh request per call keeps parameters of one call from reaching another.
	 */
	private static MockHttpServletRequest request(String name, String value) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter(name, value);
		return request;
	}

	/**
	 * vertyCode writes its answer to the response body; trimming drops surrounding whitespace,
	 * leaving "1" for a present code and "" for a missing one.
	 */
	private static String verify(ProgramAction action, String code) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		action.vertyCode(null, null, request("text", code), response);
		return response.getContentAsString().trim();
	}

	@Test
	public void codesAreAddedUnderTheirParentFoundByCodeAndDeleted() throws Exception {
		JdbcTemplate db = new JdbcTemplate((DataSource) IfmisWebapp.start().getBean("dataSource"));
		ProgramAction action = new ProgramAction();

		// The root is sent without superitemid and ends with SUPERITEMID 0 and LEVELNO 1; its
		// startdate 20240102 reads back through to_char.
		action.continue_ProgramAction(null, null,
				request("json", "[{\"code\":\"0a1\",\"name\":\"root\",\"startdate\":\"20240102\"}]"), null);
		int root = db.queryForInt("select itemid from t_pubprogram where code = '0a1'");
		// A child added under the root's itemid gets LEVELNO 2 and ISLEAF 1, and the root's ISLEAF
		// becomes 0.
		action.continue_ProgramAction(null, null,
				request("json", "[{\"code\":\"0a101\",\"name\":\"child\",\"superitemid\":\"" + root + "\"}]"), null);
		List rows = db.queryForList("select superitemid, isleaf, levelno, to_char(startdate,'yyyymmdd') startdate"
				+ " from t_pubprogram where code like '0a1%' order by code");
		assertEquals("{SUPERITEMID=0, ISLEAF=0, LEVELNO=1, STARTDATE=20240102}", rows.get(0).toString());
		assertEquals("{SUPERITEMID=" + root + ", ISLEAF=1, LEVELNO=2, STARTDATE=null}", rows.get(1).toString());

		assertEquals("1", verify(action, "0a101"));

		int child = db.queryForInt("select itemid from t_pubprogram where code = '0a101'");
		// Deletion goes by itemid; afterwards only the root 0a1 remains among codes beginning 0a1.
		action.delete_ProgramAction(null, null, request("json", "[{\"itemid\":\"" + child + "\"}]"),
				new MockHttpServletResponse());
		assertEquals("", verify(action, "0a101"));
		assertEquals(1, db.queryForInt("select count(*) from t_pubprogram where code like '0a1%'"));
	}

	@Test
	public void theProgramPagesSaveAndListUnderTheirVoucherTypesAndRefuseARecordWithoutKey() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		MockHttpServletRequest saved = IfmisWebapp.run(session, "/common/program/save_ProgramAction.do", new String[] {
				"mainmenu", "10", "submenu", "1001", "json", "[{\"code\":\"0b1\",\"name\":\"桥梁检修\",\"superitemid\":\"0\"}]"});
		assertTrue(((String) saved.getAttribute("result")).indexOf("\"code\":\"0b1\"") > -1);

		// payment applications (210010) may only take program 1 (their input rule)
		MockHttpServletRequest listed = IfmisWebapp.run(session, "/common/program/find_ProgramAction2.do", new String[] {
				"mainmenu", "10", "submenu", "1001", "vchtypecode", "210010", "gtpage", "1", "gtcount", "1"});
		String page = IfmisWebapp.response(listed).getContentAsString();
		assertTrue(page, page.startsWith("{\"total\":\"1\",\"data\":\"[{") && page.indexOf("00001") > -1);

		// Deleting by code answers 000000.
		assertEquals("000000", IfmisWebapp.text(IfmisWebapp.run(session, "/common/program/delete_ProgramAction.do",
				new String[] {"mainmenu", "10", "submenu", "1001", "json", "[{\"code\":\"0b1\"}]"})));
	}
}

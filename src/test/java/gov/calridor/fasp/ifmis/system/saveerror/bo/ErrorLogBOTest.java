/*
 * Fills an in-memory error log and pages it through ErrorLogBO with a page size of 2. The checks
 * cover the order, the totals, the clamping of a page number past the end, and allflag, which
 * returns every row on one page. They also check that a signed-in user puts a comment naming them
 * before the query, and that convertList turns rows into maps with names filled in. All tests
 * share the bo and the rows made once in start.
 */
package gov.calridor.fasp.ifmis.system.saveerror.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.system.saveerror.dao.ErrorLogDAO;
import gov.calridor.fasp.ifmis.system.saveerror.dto.ErrorLogDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The error-log list as ErrorLogAction runs it: ErrorLogBO pages the log through ErrorLogDAO
 * (VouDAO.findPageBySql, newest first, with PaginationDTO and SQLParser), then turns each
 * ErrorLogDTO into a map with DTOUtil.Object2HashMap.
 */
public class ErrorLogBOTest {

	/**
	 * Shared by all tests and built once in start.
	 */
	private static ErrorLogBO bo;

	@BeforeClass
	public static void start() {
		// User 1 gets logs 1 to 5 with errortime i*100, and user 2 gets log 6 at 600; all have
		// status 0.
		DriverManagerDataSource ds = new DriverManagerDataSource("stubs.oracle.OracleStubDriver",
				"jdbc:oraclestub:mem:errorlog;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcTemplate db = new JdbcTemplate(ds);
		for (int i = 1; i <= 5; i++) {
			db.update("insert into ifmis_t_errorlog (logid, userid, mainmenu, errortime, errorlog, status) values(?,1,10,?,?,0)",
					new Object[] {new Integer(i), new Long(i * 100), "e" + i});
		}
		db.update("insert into ifmis_t_errorlog (logid, userid, mainmenu, errortime, errorlog, status) values(6,2,10,600,'other user',0)");

		ErrorLogDAO dao = new ErrorLogDAO();
		dao.setDataSource(ds);
		bo = new ErrorLogBO();
		bo.setErrorLogDAO(dao);
	}

	/**
	 * Two rows a page; allflag 1 asks for every row.
	 */
	private static PaginationDTO page(int allflag, int currpage) {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(allflag);
		page.setCurrpage(currpage);
		page.setRows(2);
		return page;
	}

	private static String logids(PaginationDTO page) {
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < page.getResult().size(); i++) {
			ids.append(((ErrorLogDTO) page.getResult().get(i)).getLogid()).append(",");
		}
		return ids.toString();
	}

	@Test
	public void pagesNewestFirstWithTotalsClampsThePageAndAllflagTakesAll() {
		// User 1 has 5 logs, newest first 5,4,3,2,1. Page 2 of size 2 holds 3 and 2, and 5 rows
		// make 3 pages.
		PaginationDTO second = bo.getErrorLog("userid = 1", page(0, 2));
		assertEquals("3,2,", logids(second));
		assertEquals(5, second.getTotalrows());
		assertEquals(3, second.getTotalpages());

		// Page 9 is past the end, so it is clamped to page 3, which holds only log 1.
		PaginationDTO beyond = bo.getErrorLog("userid = 1", page(0, 9));
		assertEquals(3, beyond.getCurrpage());
		assertEquals("1,", logids(beyond));

		// With allflag every row is on one page, and rows becomes the total, 5.
		PaginationDTO all = bo.getErrorLog("userid = 1", page(1, 2));
		assertEquals("5,4,3,2,1,", logids(all));
		assertEquals(1, all.getTotalpages());
		assertEquals(5, all.getTotalrows());
		assertEquals(5, all.getRows());

		// a condition on the time that is not an equality is taken as it is
		assertEquals("5,4,3,", logids(bo.getErrorLog("userid = 1 and (errortime>='300')", page(1, 1))));
	}

	@Test
	public void theQueryCarriesTheSignedInUserAsAComment() {
		// With no condition both users' logs are listed, so the first page is 6 and 5.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "x"));
		try {
			PaginationDTO first = bo.getErrorLog(null, page(0, 1));
			assertTrue(first.getQuerySQL(), first.getQuerySQL().startsWith("/*admin*/ "));
			assertEquals("6,5,", logids(first));
		} finally {
			// The authentication is cleared so that it does not leak into the next query or test.
			SecurityContextHolder.clearContext();
		}
		assertFalse(bo.getErrorLog(null, page(0, 1)).getQuerySQL().startsWith("/*"));
	}

	@Test
	public void listRowsBecomeMapsOfTheLogPropertiesWithNamesFilledIn() {
		MenuDTO menu = new MenuDTO();
		menu.setMenuid(10);
		menu.setName("预算");
		// Menu 10 is given its name through the menu list; the user and the status are also turned
		// into text.
		List rows = bo.convertList(bo.getErrorLog("logid = 3", page(1, 1)).getResult(), Arrays.asList(new MenuDTO[] {menu}));
		Map row = (Map) rows.get(0);
		assertEquals(new Integer(3), row.get("logid"));
		assertEquals(new Long(300), row.get("errortime"));
		assertEquals("e3", row.get("errorlog"));
		assertEquals("admin", row.get("userid"));
		assertEquals("预算", row.get("mainmenu"));
		assertEquals("待审核", row.get("status"));
		// The map holds only the log's properties, not getClass.
		assertFalse(row.containsKey("class"));
	}
}

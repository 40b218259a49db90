/*
 * Drives UISettingAction through Struts as the signed-in administrator. The first test covers one
 * page's list columns, page state and conditions; the second covers the user's own conditions and
 * a default query saved from a referring page. Rows an action needs are inserted straight into the
 * application's data source first. Results are read back from request attributes, from the mock
 * response's redirect or forward, or from the tables themselves.
 */
package gov.calridor.fasp.ifmis.system.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.system.ui.dto.UIConfigDTO;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The UI settings of a page (UISettingAction over the system/ui BOs and DAOs), as Struts calls the
 * action for the signed-in administrator.
 */
public class UISettingActionTest {

	private static MockHttpServletRequest run(MockHttpSession session, String method, String[] params) throws Exception {
		// method names the action, so "addMainListSetAction" requests
		// /system/ui/uisetting/addMainListSetAction.do.
		return IfmisWebapp.run(session, "/system/ui/uisetting/" + method + ".do", params);
	}

	@Test
	public void aPagesColumnsAndStateAreKeptAndARepeatedCodeIsRefused() throws Exception {
		String page = "/k/uisetting/list.do";
		JdbcTemplate db = new JdbcTemplate((DataSource) IfmisWebapp.start().getBean("dataSource"));
		// Voucher type 210010 gives the page a voucher table, whose columns, such as amt, are
		// offered later when a code is refused.
		db.update("insert into IFMIS_T_UICONFIG (linkname, vouchtypecode, allflag, amtflag) values (?, '210010', '0', '1')",
				new Object[] {page});
		MockHttpSession session = IfmisWebapp.signIn();
		// method=saveThenReturn makes a successful add redirect to the page's column list, as
		// asserted next.
		String[] column = {"linkname", page, "colId", "billcode", "colName", "单据编号", "orderNum", "1", "isVisible", "1",
				"isEdit", "0", "isSourse", "0", "requirement", "0", "method", "saveThenReturn"};
		assertEquals("/system/ui/uisetting/findMainListSetListAction.do?linkname=" + page,
				IfmisWebapp.response(run(session, "addMainListSetAction", column)).getRedirectedUrl());
		String list = run(session, "findMainListSetListAction", new String[] {"linkname", page}).getAttribute("mainListSetList").toString();
		assertTrue(list, list.indexOf("COLID=billcode") > -1 && list.indexOf("COLNAME=单据编号") > -1);
		// Posting the same colId billcode a second time is the repeated code that gets refused.
		MockHttpServletRequest again = run(session, "addMainListSetAction", column);
		assertEquals("您添加的编码与其它编码存在重名，请重新命名！", again.getAttribute("ErrorEessage"));
		// the columns of the page's voucher table are offered to choose another
		assertTrue(again.getAttribute("nameStr").toString().indexOf("{code:\"amt\",name:\"金额\"}") > -1);

		// defaultRows and amtFlag come back as ints from the stored state, and myStatus 01 as the
		// page's workflow status.
		run(session, "addPageMessageAction", new String[] {"linkname", page, "allFlag", "1", "defaultRows", "15",
				"amtFlag", "10000", "myStatus", "01"});
		MockHttpServletRequest state = run(session, "showPageMessageAction", new String[] {"linkname", page});
		UIConfigDTO config = (UIConfigDTO) state.getAttribute("uiConfigDTO");
		assertEquals(15, config.getDefaultRows());
		assertEquals(10000, config.getAmtFlag());
		assertTrue(state.getAttribute("myHaveWFStatus").toString().indexOf("STATUS=01") > -1);
		// The non-numeric defaultRows cannot be stored, so the request ends on the error page
		// instead of saving.
		MockHttpServletRequest wrong = run(session, "addPageMessageAction", new String[] {"linkname", page, "allFlag", "1",
				"defaultRows", "十五", "amtFlag", "1"});
		assertEquals("/WEB-INF/jsp/error.jsp", IfmisWebapp.response(wrong).getForwardedUrl());

		// a page without a voucher type offers no columns for its condition
		db.update("insert into IFMIS_T_UICONFIG (linkname, allflag) values ('/k/uisetting/free.do', '0')");
		// The page has a condition for billcode, but with no vouchtypecode it has no table whose
		// columns could be offered, so nameStr is empty.
		db.update("insert into IFMIS_T_UICONDITIONLISTSET (linkname, colid, colname, ordernum, isvisible, type)"
				+ " values ('/k/uisetting/free.do', 'billcode', '单据编号', 1, '1', 't')");
		assertEquals("", run(session, "findOneConditionAction", new String[] {"linkname", "/k/uisetting/free.do",
				"checkbox", "billcode"}).getAttribute("nameStr"));
	}

	@Test
	public void theUsersConditionsDropUnknownColumnsAndTheDefaultQueryIsThatOfTheReferringPage() throws Exception {
		JdbcTemplate db = new JdbcTemplate((DataSource) IfmisWebapp.start().getBean("dataSource"));
		MockHttpSession session = IfmisWebapp.signIn();
		// The page name is the pattern that data.sql configures for the tag pages, so its
		// conditions are known.
		String page = "/system/ui/tags/*";
		// amt is a condition of the page, and nosuch is not.
		run(session, "saveMyConditonAction", new String[] {"linkname", page,
				"mycondition", "[{\"colid\":\"amt\",\"ordernum\":\"1\"},{\"colid\":\"nosuch\",\"ordernum\":\"2\"}]"});
		String mine = run(session, "getMyConditonAction", new String[] {"linkname", page}).getAttribute("myConditionList").toString();
		// The kept column comes back checked, with the order number it was saved with.
		assertTrue(mine, mine.indexOf("COLID=amt") > -1 && mine.indexOf("checked=true, myordernum=1") > -1);
		// the column that the page has no condition for is forgotten
		assertEquals(0, db.queryForInt("select count(*) from IFMIS_T_UIMYCONDITION where linkname = ? and colid = 'nosuch'",
				new Object[] {page}));
		// Deleting clears every row of the page, not only the known column.
		run(session, "delMyConditonAction", new String[] {"linkname", page});
		assertEquals(0, db.queryForInt("select count(*) from IFMIS_T_UIMYCONDITION where linkname = ?", new Object[] {page}));

		// The Referer names the page whose posted query and default agency are saved, while
		// linkname names the page that gets the query; billcode ZF becomes a like condition.
		run(session, "saveDefaultConditionSQLAction", new String[] {"linkname", "/k/default.do",
				"Referer", "http://localhost/system/ui/tags/queryform.do", "fromquery", "yes", "billcode", "ZF"});
		// the query posted from the page, with the page's default agency
		String sql = (String) db.queryForObject("select sqltext from ifmis_t_uidefaultcondition where linkname = '/k/default.do'", String.class);
		// The stored SQL holds both the posted condition and the referring page's default agency
		// 2.
		assertTrue(sql, sql.indexOf("(billcode like '%ZF%')") > -1 && sql.indexOf("(bdgagency=2)") > -1);
	}
}

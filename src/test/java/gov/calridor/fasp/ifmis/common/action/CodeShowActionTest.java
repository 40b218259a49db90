/*
 * Drives the code-show actions by method name for menu 10. It adds an own code, checks that a
 * second add in another case is refused and that the ajax check answers false, saves the code as
 * chosen, finds it in the menu's query JSON, and deletes it. The steps must run in this order
 * because each builds on the database rows left by the one before.
 */
package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The codes shown per main menu (CodeShowAction over IFMIS_T_UICODESHOWOWNERCOLUMN and
 * IFMIS_T_UICODESHOWSET), as Struts calls the action.
 */
public class CodeShowActionTest {

	/**
	 * The method name becomes the path segment, e.g. "save" gives /common/codeshow/save.do.
	 */
	private static MockHttpServletRequest run(MockHttpSession session, String method, String[] params) throws Exception {
		return IfmisWebapp.run(session, "/common/codeshow/" + method + ".do", params);
	}

	@Test
	public void anOwnCodeIsAddedOnceChosenForItsMenuAndDeleted() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// The padded " cs1 " later shows up as "CS1", so the code is trimmed as well as
		// upper-cased; saveThenReturn redirects to the list with status=1.
		MockHttpServletRequest added = run(session, "addOwnerCodeDoneAction", new String[] {"checkmenuid", "10",
				"method", "saveThenReturn", "colCode", " cs1 ", "colName", "测试代码"});
		assertEquals("/common/codeshow/findOwnerCodeListAction.do?checkmenuid=10&status=1",
				IfmisWebapp.response(added).getRedirectedUrl());
		// the code is kept in upper case, so another case is the same code
		MockHttpServletRequest again = run(session, "addOwnerCodeDoneAction", new String[] {"checkmenuid", "10",
				"method", "save", "colCode", "CS1", "colName", "x"});
		assertEquals("您添加的要素CODE已经存在，请重新命名！", again.getAttribute("ErrorEessage"));
		// The check is asked about lower-case cs1 and still reports the code as taken.
		assertEquals("false", IfmisWebapp.text(run(session, "doAjaxCheckAction", new String[] {"checkmenuid", "10",
				"colCode", "cs1"})));

		// An empty checkmenuid is refused before any JSON is read.
		assertEquals("系统ID为空,保存失败", IfmisWebapp.text(run(session, "save", new String[] {"checkmenuid", ""})));
		// changedarray is itself a JSON string inside jsonstr, hence the doubled escaping of its
		// quotes.
		assertEquals("保存成功", IfmisWebapp.text(run(session, "save", new String[] {"checkmenuid", "10",
				"jsonstr", "{\"changedarray\":\"[{\\\"COLUMNCODE\\\":\\\"CS1\\\"}]\"}"})));
		String codes = IfmisWebapp.text(run(session, "query", new String[] {"jsonstr", "{\"menuid\":\"10\"}"}));
		assertTrue(codes, codes.indexOf("{\"COLUMNCODE\":\"CS1\",\"NAME\":\"测试代码\",\"MAINMENU\":\"10\",\"BELONG\":\"自定义\"}") > -1);

		MockHttpServletRequest deleted = run(session, "delOwnerCodeDoneAction", new String[] {"checkmenuid", "10",
				"checkbox", "CS1"});
		// With CS1 deleted, the menu's own-code list is empty.
		assertEquals("[]", deleted.getAttribute("mainListSetList").toString());
	}
}

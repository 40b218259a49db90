package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The element choices of the vouchers (CommonAction): code trees by the voucher type's column,
 * values typed into an input page under its input rules (UIConfigFilter gives the rules of the
 * Referer page, IFMIS_T_UIINPUT), defaults from the voucher type's input rule (IBusinessVoucher),
 * and programs in use; as Struts calls the action.
 */
public class CommonActionTest {

	private static MockHttpServletRequest run(MockHttpSession session, String method, String[] params) throws Exception {
		return IfmisWebapp.run(session, "/common/common/" + method + ".do", params);
	}

	private static String typed(MockHttpSession session, String code) throws Exception {
		return IfmisWebapp.text(run(session, "getInputValueAction", new String[] {
				"Referer", "http://localhost/pay/payvoucher/input.do",
				"jsonstr", "{\"elementcode\":\"bdgagency\",\"itemid\":\"" + code + "\",\"submenu\":\"1002\",\"vchtypecode\":\"210010\"}"}));
	}

	private static List programs(MockHttpSession session) throws Exception {
		return (List) run(session, "showElementTreeAction", new String[] {"vchtypecode", "210010",
				"vchfieldcode", "budgetproj", "submenu", "1002"}).getAttribute("elements");
	}

	@Test
	public void choicesFollowTheVoucherTypeTheInputPageAndTheInputRules() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		List tree = (List) run(session, "showElementTreeAction", new String[] {"vchtypecode", "210010",
				"vchfieldcode", "bdgagency", "submenu", "1002"}).getAttribute("elements");
		assertEquals(2, tree.size());
		assertEquals("001001-财政局办公室", ((Map) ((List) ((Map) tree.get(0)).get("children")).get(0)).get("label"));

		// the input page lets only leaves be chosen
		assertEquals("2;001001;财政局办公室", typed(session, "001001"));
		assertEquals("", typed(session, "001"));

		// the input rule of payment applications leaves program 1 only, which is its default
		assertEquals("{\"program\":{\"code\":\"00001\",\"name\":\"办公设备购置\",\"id\":1}}", IfmisWebapp.text(run(session,
				"getInputRuleDefaultValue", new String[] {"vchtypecode", "210010", "submenu", "1002"})));
		assertEquals("{}", IfmisWebapp.text(run(session, "getInputRuleDefaultValue", new String[] {"vchtypecode", "9002",
				"submenu", "1002"})));

		// the input rule holds for the program tree; a scope rule without sub-rules holds every program
		assertEquals(1, programs(session).size());
		JdbcTemplate db = new JdbcTemplate((DataSource) IfmisWebapp.start().getBean("dataSource"));
		db.update("update t_painputrulesub set upcontext = 99 where inputruleid = 1");
		try {
			assertEquals(2, programs(session).size());
		} finally {
			db.update("update t_painputrulesub set upcontext = 1 where inputruleid = 1");
		}

		// program 1 has a general ledger record
		assertEquals("true", IfmisWebapp.text(run(session, "programIsUse", new String[] {"itemid", "1"})));
		assertEquals("false", IfmisWebapp.text(run(session, "programIsUse", new String[] {"itemid", "2"})));
	}
}

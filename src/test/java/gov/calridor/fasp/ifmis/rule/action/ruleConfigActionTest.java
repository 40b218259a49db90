package gov.calridor.fasp.ifmis.rule.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The scope rule page (ruleConfigAction, RuleConfigBPO): rule 14732 of data.sql with its values
 * named from the code tables, and the rule sources.
 */
public class ruleConfigActionTest {

	private static Object json(MockHttpSession session, String method, String[] params) throws Exception {
		return IfmisWebapp.run(session, "/rule/ruleconfig/" + method + ".do", params).getAttribute("json");
	}

	@Test
	public void theRuleIsShownWithItsElementsAndValuesNamed() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		String rule = (String) json(session, "query", new String[0]);
		assertTrue(rule, rule.startsWith("[{\"remark\":\"办公经费\",\"scopeitemset\":[{"));
		// values sorted by their text, the empty value first; a column chain named element by element
		assertTrue(rule, rule.indexOf("0-空值") < rule.indexOf("001001-财政局办公室"));
		assertTrue(rule, rule.indexOf("PROGRAM-项目,BDGAGENCY-预算单位") > -1 && rule.indexOf("排除") > -1);
		assertTrue(rule, rule.indexOf("属于下级") > -1);

		assertEquals("3", IfmisWebapp.run(session, "/rule/ruleconfig/turnToCreateItem.do", new String[0]).getAttribute("layerSet"));
		assertTrue(((String) json(session, "findRuleSource", new String[0])).indexOf("\"label\":\"BDGAGENCY-预算单位\"") > -1);
		// no rule source has its codes in that table
		assertEquals("[]", json(session, "findRuleSource", new String[] {"tablecode", "T_NOSUCH"}));
	}
}

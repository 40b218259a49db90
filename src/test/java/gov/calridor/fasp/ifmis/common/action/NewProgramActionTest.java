package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The program tree of a voucher (NewProgramAction): the programs of the code table, narrowed by
 * the element filter the page sends, as Struts calls the action.
 */
public class NewProgramActionTest {

	@Test
	public void theProgramsOfAnAgencyAreOfferedAsATree() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		Object tree = IfmisWebapp.run(session, "/common/newprogram/findProgramAction.do", new String[] {"mainmenu", "10",
				"submenu", "1002", "vchtypecode", "9002", "elementfilter", "bdgagency=3"}).getAttribute("jsonelements");
		assertEquals("([{\"superitemid\":\"0\",\"itemid\":\"2\",\"code\":\"00002\",\"name\":\"校舍维修\",\"isleaf\":\"1\"}]).toArray()",
				tree);
	}
}

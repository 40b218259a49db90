package gov.calridor.fasp.ifmis.common.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.common.ServiceFactory;


import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The edit form of a page for one element value (EditFormByLableBO), as editform.jsp of
 * /system/ui/tags/* builds it from the rows of IFMIS_T_UIEDITFORM.
 */
public class EditFormByLableBOTest {

	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void theFormOfTheElementValueIsBuiltAndAnUnknownValueGivesNone() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		MockHttpServletRequest request = IfmisWebapp.run(session, "/system/ui/tags/editform.do", new String[0]);
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute("ACEGI_SECURITY_CONTEXT"));
		EditFormByLableBO forms = ServiceFactory.getEditFormByLable();
		String html = forms.getEditformHtml(request, "editform", "/system/ui/tags/*", "pay", "tmain", false);
		assertTrue(html, html.indexOf("<input name=billcode id=billcode") > -1 && html.indexOf("<input name=amt id=amt") > -1);
		// the agency is chosen from its tree, up to level 2, by the page's voucher type
		assertTrue(html, html.indexOf("selectElementTreeForEditWithFieldCTRL(null,null,\"210010\",\"bdgagency\"") > -1);
		assertTrue(html, html.indexOf("alert(\"单据编号不能为空!\")") > -1 || html.indexOf("单据编号") > -1);
		assertEquals("", forms.getEditformHtml(request, "editform", "/system/ui/tags/*", "none", "tmain", false));
	}
}

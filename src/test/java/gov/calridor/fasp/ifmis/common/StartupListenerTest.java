/*
 * Starts the whole web application through IfmisWebapp and checks it statically and at run time.
 * Statically, every Struts mapping names an existing JSP, or an action class with the named
 * dispatch method whose forwards reach a JSP or another mapping. At run time, a signed-in page
 * request receives its UI configuration and pagination. A request whose action throws ends on the
 * error page, with the exception and its context stored in the request.
 */
package gov.calridor.fasp.ifmis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.framework.util.PaginationDTO;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.config.ModuleConfig;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The application part as web.xml starts it: StartupListener's Spring context, ActionServlet with
 * WEB-INF/struts-config.xml, and MonitorServlet (with MonitoFilter and UIConfigFilter) before the
 * actions, AppExceptionHandler after them.
 */
public class StartupListenerTest {

	/**
	 * Forward paths keep the .do suffix but findActionConfig looks mappings up without it, so
	 * "/a/b.do" becomes "/a/b"; other paths pass unchanged.
	 */
	private static String target(String path) {
		return path.endsWith(".do") ? path.substring(0, path.length() - 3) : path;
	}

	@Test
	public void everyMappingRunsAMethodOfItsActionAndLeadsToAViewOrMapping() throws Exception {
		IfmisWebapp.start();
		ModuleConfig module = (ModuleConfig) IfmisWebapp.getServletContext().getAttribute(Globals.MODULE_KEY);
		ActionConfig[] mappings = module.findActionConfigs();
		// Guards against a missing or partly loaded configuration passing the loop with nothing
		// checked.
		assertTrue(mappings.length > 200);
		for (int i = 0; i < mappings.length; i++) {
			// A mapping with a forward attribute has no action class; its target must be a file
			// under src/main/webapp.
			if (mappings[i].getForward() != null) {
				assertTrue(new File("src/main/webapp" + mappings[i].getForward()).isFile());
				continue;
			}
			// getMethod throws NoSuchMethodException unless the parameter names a public method
			// with the Struts execute signature, which fails the test.
			Class type = Class.forName(mappings[i].getType());
			type.getMethod(mappings[i].getParameter(), new Class[] {ActionMapping.class, ActionForm.class,
					HttpServletRequest.class, HttpServletResponse.class});
			ForwardConfig[] forwards = mappings[i].findForwardConfigs();
			for (int j = 0; j < forwards.length; j++) {
				String path = forwards[j].getPath();
				// Forwards ending in .jsp must exist as files; any other path must resolve to a
				// mapping of the same module.
				assertTrue(path, path.endsWith(".jsp") ? new File("src/main/webapp" + path).isFile()
						: module.findActionConfig(target(path)) != null);
			}
		}
		assertEquals(AppExceptionHandler.class.getName(), module.findExceptionConfig("java.lang.Exception").getHandler());
	}

	@Test
	public void aPageGetsItsUIConfigurationAndAnExceptionGoesToTheErrorPage() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// data.sql configures /common/program/* for voucher type 8003, paged by 20 rows
		MockHttpServletRequest page = IfmisWebapp.run(session, "/common/program/list_addProgramAction.do",
				new String[] {"mainmenu", "10", "submenu", "1001"});
		assertEquals("8003", ((ConfigElement) page.getAttribute("UIConfigElement")).get("vouchTypeCode"));
		assertEquals(20, ((PaginationDTO) page.getAttribute("Pagination")).getRows());
		assertTrue(((String) page.getAttribute("result")).indexOf("\"code\":\"00001\"") > -1);
		// No request is counted as still running once run returns.
		assertEquals(0, RequestCounter.getInstance().getCurrentRequestNum());

		MockHttpServletRequest failed = IfmisWebapp.run(session, "/common/codeshow/query.do",
				new String[] {"jsonstr", "{\"menuid\":\"abc\"}"});
		// The menuid "abc" cannot be parsed as a number; the handler configured for
		// java.lang.Exception forwards to error.jsp and stores the exception, the source path and
		// a 14-character time.
		assertEquals("/WEB-INF/jsp/error.jsp", IfmisWebapp.response(failed).getForwardedUrl());
		assertTrue(failed.getAttribute(org.apache.struts.Globals.EXCEPTION_KEY) instanceof NumberFormatException);
		assertEquals("/common/codeshow/query.do", failed.getAttribute("fromurl"));
		assertEquals(14, ((String) failed.getAttribute("errortime")).length());
	}
}

/*
 * Wires PrintConfigAction to an in-memory database through a Spring context built by hand. It
 * posts print settings in escape() form and checks that the stored row matches the text before
 * escaping. It also checks how Escape.unescape treats % signs that start no valid sequence.
 */
package gov.calridor.fasp.ifmis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gov.calridor.fasp.ifmis.system.print.action.PrintConfigAction;
import gov.calridor.fasp.ifmis.system.print.bo.PrintConfigBO;
import gov.calridor.fasp.ifmis.system.print.dao.PrintConfigDao;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;

import java.util.Map;

import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Escape as PrintConfigAction uses it: the print settings posted as JavaScript escape() text.
 */
public class EscapeTest {

	@Test
	public void printSettingsPostedEscapedAreStoredAsTyped() throws Exception {
		// This in-memory database name is apart from the shared application's, so the test works
		// on its own data.
		DriverManagerDataSource ds = new DriverManagerDataSource("stubs.oracle.OracleStubDriver",
				"jdbc:oraclestub:mem:printconfig_escape;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcTemplate jdbc = new JdbcTemplate(ds);
		PrintConfigDao dao = new PrintConfigDao();
		dao.setDataSource(ds);
		PrintConfigBO bo = new PrintConfigBO();
		bo.setPrintConfigDao(dao);
		// ServiceFactory gets the context as a Spring bean of it, as the program declares it.
		StaticApplicationContext ctx = new StaticApplicationContext();
		// Beans are registered under the names they are looked up by. refresh comes last, so the
		// ServiceFactory singleton is created with both beans already registered.
		ctx.getBeanFactory().registerSingleton("printConfigBO", bo);
		ctx.getBeanFactory().registerSingleton("system.UIConfigCacheDAO", new UIConfigCacheDAO());
		ctx.registerSingleton("ServiceFactory", ServiceFactory.class);
		ctx.refresh();

		// escape('[{"linkname":"/pay/plan.do","reportid":"R01","condition":"单位 = \'001\' and rate>50%","engine":"2"}]')
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/system/print/saveprintlist.do");
		request.addParameter("linkname", "/pay/plan.do");
		request.addParameter("json", "%5B%7B%22linkname%22%3A%22/pay/plan.do%22%2C%22reportid%22%3A%22R01%22%2C"
				+ "%22condition%22%3A%22%u5355%u4F4D%20%3D%20%27001%27%20and%20rate%3E50%25%22%2C%22engine%22%3A%222%22%7D%5D");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The action writes its answer to the response and returns no forward, hence null and the
		// body true.
		assertNull(new PrintConfigAction().saveprintlistAction(null, null, request, response));
		assertEquals("true", response.getContentAsString());

		// queryForMap needs exactly one row, so an extra saved row would make this throw.
		Map row = jdbc.queryForMap("select * from IFMIS_T_UIPRINTCONFIG");
		assertEquals("R01", row.get("REPORTID"));
		// The condition keeps its quotes, > and %, so every escape sequence was decoded exactly
		// once.
		assertEquals("单位 = '001' and rate>50%", row.get("CONDITION"));
		// ENGINE is compared through toString because the column may come back as a number.
		assertEquals("2", row.get("ENGINE").toString());

		// a % that begins no escape sequence stays as it is
		assertEquals("50% of %u12 is %zz", Escape.unescape("50%25 of %u12 is %zz"));
	}
}

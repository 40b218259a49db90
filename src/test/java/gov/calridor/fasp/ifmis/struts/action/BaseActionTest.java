/*
 * Drives LicenseAction through execute with a hand-built ActionMapping whose parameter names the
 * action method to run. The database rows and a Spring context holding DTOManagerImpl, the two BOs
 * and FramestrutsFactory are set up once per class in start. Within a test every request shares
 * one session, which carries the edit form fields between calls. The first test is an ordered
 * walk: list, add form, save of a new record, edit form, then a second save, each step relying on
 * the row the previous one wrote. The second test checks that certificate issuing is refused for
 * each password tried.
 */
package gov.calridor.fasp.ifmis.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.struts.utils.DTOManagerImpl;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.license.action.LicenseAction;
import gov.calridor.fasp.ifmis.system.license.bo.LicenseBO;
import gov.calridor.fasp.ifmis.system.moduledef.bo.ModuledefBO;

import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * LicenseAction, a BaseAction, as Struts runs it: the method named by the mapping's parameter, its
 * LicenseBO and ModuledefBO found through FramestrutsFactory in the Spring context.
 */
public class BaseActionTest {

	/**
	 * Static so that the tests can read T_SYSLICENSE directly to check what the saves wrote.
	 */
	private static JdbcTemplate jdbc;

	/**
	 * JUnit 4 makes a new instance for each test method, so each test starts with an empty session
	 * that all of its requests share.
	 */
	private final MockHttpSession session = new MockHttpSession();

	@BeforeClass
	public static void start() {
		DriverManagerDataSource ds = new DriverManagerDataSource("stubs.oracle.OracleStubDriver",
				"jdbc:oraclestub:mem:struts_baseaction_license;DB_CLOSE_DELAY=-1", "sa", "");
		jdbc = new JdbcTemplate(ds);
		jdbc.execute("insert into T_SYSMOUDELINFO (BILLID,CODE,NAME) values (1,'fasp','平台')");
		jdbc.execute("insert into T_SYSMOUDELINFO (BILLID,CODE,NAME) values (2,'budget','预算')");
		jdbc.execute("insert into T_SYSMOUDELINFO (BILLID,CODE,NAME) values (3,'pay','支付')");
		// Seeds licence record 1, which listAction shows first and which createCertAction is asked
		// to issue.
		jdbc.execute("insert into T_SYSLICENSE values (1,'财政服务器','财政厅','大街1号','某省','2024-01-01','2030-12-31','2')");
		// Uses up one value of the sequence so that the new record saved in the first test gets
		// billid 2, clear of the seeded record 1.
		jdbc.queryForLong("select S_SYSLICENSE.nextval from dual");

		// FramestrutsFactory gets the context as a Spring bean of it, as the program declares it.
		StaticApplicationContext ctx = new StaticApplicationContext();
		MutablePropertyValues dataSource = new MutablePropertyValues();
		dataSource.addPropertyValue("dataSource", ds);
		// DTOManagerImpl gets the data source as its dataSource property; the two BOs are
		// registered under the bean names given here.
		ctx.registerSingleton(FramestrutsFactory.DTO_MANAGER, DTOManagerImpl.class, dataSource);
		ctx.registerSingleton("system.LicenseBOTx", LicenseBO.class);
		ctx.registerSingleton("system.MoudeldefBOTx", ModuledefBO.class);
		ctx.registerSingleton("FramestrutsFactory", FramestrutsFactory.class);
		// Refresh instantiates the registered singletons, FramestrutsFactory among them; without
		// it no bean could be fetched from the context.
		ctx.refresh();
	}

	/**
	 * Builds a POST to /system/license.do on the shared session from name/value pairs, so params
	 * must have even length: {"actiontype","add"} adds one parameter, actiontype=add, while an odd
	 * length throws ArrayIndexOutOfBoundsException on the last name.
	 */
	private MockHttpServletRequest request(String[] params) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/system/license.do");
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/**
	 * Each call builds a fresh mapping whose parameter is the method name, such as "listAction",
	 * with a "success" forward to the page JSP; the form is passed as null, so the action has only
	 * request parameters to read.
	 */
	private static ActionForward run(String method, MockHttpServletRequest request, MockHttpServletResponse response)
			throws Exception {
		ActionMapping mapping = new ActionMapping();
		mapping.setParameter(method);
		mapping.addForwardConfig(new ActionForward("success", "/system/license/page.jsp", false));
		return new LicenseAction().execute(mapping, null, request, response);
	}

	/**
	 * Returns the first module row in details whose "code" equals code, or null if no row matches;
	 * code must not be null.
	 */
	private static DynamicMainDTO module(List details, String code) {
		for (int i = 0; i < details.size(); i++) {
			if (code.equals(((DynamicMainDTO) details.get(i)).get("code"))) {
				return (DynamicMainDTO) details.get(i);
			}
		}
		return null;
	}

	@Test
	public void licenceRecordsAreListedEditedAndSaved() throws Exception {
		MockHttpServletRequest list = request(new String[0]);
		assertEquals("success", run("listAction", list, new MockHttpServletResponse()).getName());
		// listAction leaves the records in "voulist", and the seeded record comes first.
		assertEquals("财政服务器", ((Map) ((List) list.getAttribute("voulist")).get(0)).get("name"));

		// the add form: the table's columns but billid, the modules with fasp always checked
		MockHttpServletRequest add = request(new String[] {"actiontype", "add"});
		run("editAction", add, new MockHttpServletResponse());
		// The edit action leaves the form fields in the session under BaseAction.EDIT_FORM_LIST,
		// not in the request.
		ConfigElement fields = (ConfigElement) session.getAttribute(BaseAction.EDIT_FORM_LIST);
		assertTrue(fields.containsKey("moudels") && !fields.containsKey("billid"));
		List details = (List) ((Map) add.getAttribute("voumap")).get("details");
		assertEquals(Boolean.TRUE, module(details, "fasp").get("checkdisabled"));
		assertNull(module(details, "pay").get("checked"));

		// a new record takes its billid from S_SYSLICENSE; the checked modules are joined
		MockHttpServletRequest save = request(new String[] {"billid", "", "name", "测试服务器", "begindate", "2024-01-01"});
		// Passing an array gives moudels two values, as a multi-select would post them.
		save.addParameter("moudels", new String[] {"2", "3"});
		run("saveAction", save, new MockHttpServletResponse());
		assertEquals(2, ((DynamicMainDTO) save.getAttribute("vou")).getBillid());
		Map row = jdbc.queryForMap("select * from T_SYSLICENSE where BILLID=2");
		assertEquals("2,3", row.get("MOUDELS"));
		// ORG was not posted, so the new row stores null for it.
		assertNull(row.get("ORG"));

		MockHttpServletRequest edit = request(new String[] {"actiontype", "edit", "submenu", "7", "selectedbillids", "2"});
		run("editAction", edit, new MockHttpServletResponse());
		details = (List) ((Map) edit.getAttribute("voumap")).get("details");
		assertEquals(Boolean.TRUE, module(details, "pay").get("checked"));
		assertEquals("测试服务器", ((Map) edit.getAttribute("voumap")).get("name"));

		// saving the record again changes it in place; no module checked clears them
		run("saveAction", request(new String[] {"billid", "2", "name", "新名称"}), new MockHttpServletResponse());
		row = jdbc.queryForMap("select * from T_SYSLICENSE where BILLID=2");
		assertEquals("新名称", row.get("NAME"));
		// MOUDELS was not posted in this save, so it is cleared to null.
		assertNull(row.get("MOUDELS"));
		// BEGINDATE was not posted either yet keeps its value, and the count of 2 shows the save
		// updated row 2 rather than inserting a third.
		assertEquals("2024-01-01", row.get("BEGINDATE"));
		assertEquals(2, jdbc.queryForInt("select count(*) from T_SYSLICENSE"));
	}

	@Test
	public void issuingALicenceIsRefusedWhateverThePassword() throws Exception {
		// The empty password and a non-empty one must both get the same refusal.
		String[] passwords = {"", "any password"};
		for (int i = 0; i < passwords.length; i++) {
			MockHttpServletRequest request = request(new String[] {"selectedbillids", "1", "macaddress", "00-1A-2B-3C-4D-5E",
					"password", passwords[i], "istest", "1"});
			MockHttpServletResponse response = new MockHttpServletResponse();
			ActionForward forward = run("createCertAction", request, response);
			assertEquals("生成证书失败！原因：生成证书的密码错误，请重试！", request.getAttribute("error"));
			// A refusal redirects to the index page.
			assertEquals("/system/license/index", forward.getPath());
			assertTrue(forward.getRedirect());
			// An empty body and no Content-disposition header show that no certificate file was
			// sent.
			assertEquals(0, response.getContentAsByteArray().length);
			assertFalse(response.containsHeader("Content-disposition"));
		}
	}
}

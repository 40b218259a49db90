/*
 * Checks that a main-menu system check run through SysCheckBO finds the check's bean by the name
 * in a class-model setting, runs it, and stores its findings as rows of t_pubsyscheckresult. It
 * then checks that a SQL-model setting fills its pattern from the query's columns. A
 * StaticApplicationContext holds the named DAO and BO beans that the lookup resolves, while
 * SysCheckDAO and SysCheckBO are built by hand on the same data source. The second run rewrites
 * setting 41 in place, so both checks report into one result table.
 */
package gov.calridor.fasp.ifmis.system.syscheck.bo;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.portal.termial.RCPConsole;
import com.zenmelin.framework.portal.termial.RCPConsoleManager;

import gov.calridor.fasp.ifmis.system.syscheck.dao.IfmisCheckDAO;
import gov.calridor.fasp.ifmis.system.syscheck.dao.SysCheckDAO;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The system check of a main menu: SysCheckDAO finds the bean named by a class-model setting
 * with DBUtil.getBeanByName, runs its check (here the import-template check of IfmisCheckBO), turns
 * each result into a map with DTOUtil.Object2HashMap and inserts the maps into
 * t_pubsyscheckresult.
 */
public class SysCheckBOTest {

	@Test
	public void aClassCheckFoundByBeanNameStoresItsResults() throws Exception {
		DriverManagerDataSource ds = new DriverManagerDataSource("stubs.oracle.OracleStubDriver",
				"jdbc:oraclestub:mem:syscheck;DB_CLOSE_DELAY=-1", "sa", "");
		// Fixture rows go in through this template on the same data source the DAOs are given, so
		// the check reads exactly these settings and items.
		JdbcTemplate db = new JdbcTemplate(ds);
		db.execute("insert into t_diccolumn (columnid, tablecode, columncode) values (7, 'T_X', 'CODE')");
		// Item 1 points at column 7, which exists and has a name, so it passes the import-template
		// check.
		db.execute("insert into t_importformatitem (billid, formatid, fieldid, fieldname) values (1, 0, 7, 'code')");
		// Item 2 has no field name and points at column 99, which is not in t_diccolumn, so it
		// fails both tests.
		db.execute("insert into t_importformatitem (billid, formatid, fieldid, fieldname) values (2, 0, 99, null)");
		// Model 2 makes the check a class check: classname is the bean name looked up in the
		// context below, method is the check to run, and mainmenu 2000 matches the menu passed to
		// checkResult.
		db.execute("insert into t_pubsyschecksetting (billid, mainmenu, title, model, classname, method, description)"
				+ " values (41, '2000', 'import', 2, 'app.syscheck.IfmisCheckBO', 'sysCheckImport', 'setting')");

		StaticApplicationContext ctx = new StaticApplicationContext();
		// DBUtil is registered in the same context as the check beans, since the lookup by bean
		// name goes through it.
		ctx.registerSingleton("DBUtil", DBUtil.class);
		MutablePropertyValues dao = new MutablePropertyValues();
		dao.addPropertyValue("dataSource", ds);
		ctx.registerSingleton("app.syscheck.IfmisCheckDAO", IfmisCheckDAO.class, dao);
		MutablePropertyValues bo = new MutablePropertyValues();
		// The reference wires the BO to the DAO registered just above by that name, and refresh
		// resolves it.
		bo.addPropertyValue("ifmisCheckDAO", new RuntimeBeanReference("app.syscheck.IfmisCheckDAO"));
		ctx.registerSingleton("app.syscheck.IfmisCheckBO", IfmisCheckBO.class, bo);
		// Without refresh the singletons stay bare definitions and no bean could be found by name.
		ctx.refresh();

		SysCheckDAO sysCheckDAO = new SysCheckDAO();
		sysCheckDAO.setDataSource(ds);
		SysCheckBO sysCheckBO = new SysCheckBO();
		sysCheckBO.setSysCheckDAO(sysCheckDAO);
		RCPConsole console = RCPConsoleManager.createConsole(new MockHttpServletRequest());
		// One setting matches menu 2000, so the console counts it as step 0 of 1.
		sysCheckBO.checkResult(console, "2000", new ArrayList());

		// Progress text: done/total, then the menu's label and the setting's title.
		assertEquals("0/1   平台系统>>import", console.getMessage()[0]);
		List rows = db.queryForList("select billid, settingid, result, description from t_pubsyscheckresult");
		// Both findings of item 2 land in one row, and item 1 adds none.
		assertEquals(1, rows.size());
		Map row = (Map) rows.get(0);
		assertEquals(1, ((Number) row.get("billid")).intValue());
		assertEquals(41, ((Number) row.get("settingid")).intValue());
		// The row joins item 2's two findings with ';', the empty name first and the missing
		// column second; the description is joined the same way.
		assertEquals("导入模板中字段fieldid=99的名称为空;表及表字段中不存在columnid=99", row.get("result"));
		assertEquals("字段名称为空，请检查t_importformatitem表中fieldname字段;columnid请检查报错字段在平台中表及表字段中是否存在",
				row.get("description"));

		// a SQL check's values stand as plain text in its pattern
		db.execute("update t_pubsyschecksetting set title = 'price', model = 1, sql = 'select ''US$5'' as NAME from dual',"
				+ " pattern = '价格${NAME}' where billid = 41");
		// queryForObject needs exactly one row, so the rerun has replaced the earlier result;
		// ${NAME} takes the value US$5 as it stands, and the $ is not read as a group reference.
		sysCheckBO.checkResult(console, "2000", new ArrayList());
		assertEquals("价格US$5", db.queryForObject("select result from t_pubsyscheckresult", String.class));
	}
}

/*
 * Builds a five-row table in an in-memory Oracle-stub database and wires ImportFromTableBO to an
 * ImportFromTableDAO on it. The test checks the where clause AppUtil makes from three SQLDTO
 * conditions, then that findVou pages the table with that clause and the workflow condition
 * together.
 */
package gov.calridor.fasp.ifmis.system.importmod.importfromtable.bo;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.system.importmod.importfromtable.dao.ImportFromTableDAO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The list of an import table: ImportFromTableBO.findVou turns the query SQLDTOs into a where
 * clause with AppUtil.createSQLDTOWhere (SQLUtil.Collction2SQL), merges it with the workflow
 * condition and pages the table through ImportFromTableDAO.
 */
public class ImportFromTableBOTest {

	/**
	 * One query condition. A null operator or a null value is left null; the clause below shows
	 * these become "=" and "is null".
	 */
	private static SQLDTO condition(String item, String operator, String value) {
		SQLDTO dto = new SQLDTO();
		dto.setItem(item);
		dto.setOperator(operator);
		dto.setValue(value);
		return dto;
	}

	@Test
	public void queryConditionsBecomeTheWhereClauseOfTheList() {
		DriverManagerDataSource ds = new DriverManagerDataSource("stubs.oracle.OracleStubDriver",
				"jdbc:oraclestub:mem:importfromtable;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcTemplate db = new JdbcTemplate(ds);
		db.execute("create table t_impdemo (billid number(10), code varchar2(10), name varchar2(20),"
				+ " superid number(10), impflag number(2))");
		// Only row 1 meets all the conditions: row 2 has superid 5, row 3 code 02, row 4 name
		// plain, and row 5 impflag 3.
		db.execute("insert into t_impdemo values (1,'01','o''k one',null,null)");
		db.execute("insert into t_impdemo values (2,'01','o''k two',5,null)");
		db.execute("insert into t_impdemo values (3,'02','o''k',null,null)");
		db.execute("insert into t_impdemo values (4,'01','plain',null,null)");
		db.execute("insert into t_impdemo values (5,'01','o''k five',null,3)");

		AppUtil appUtil = new AppUtil();
		ImportFromTableDAO dao = new ImportFromTableDAO();
		dao.setDataSource(ds);
		ImportFromTableBO bo = new ImportFromTableBO();
		bo.setAppUtil(appUtil);
		bo.setImportFromTableDAO(dao);

		List conditions = new ArrayList();
		// The single quote in the value comes out doubled in the clause.
		conditions.add(condition("name", "like", "%o'k%"));
		conditions.add(condition("code", null, "01"));
		conditions.add(condition("superid", "=", null));
		assertEquals("(name like '%o''k%') and (code = '01') and (superid is null)",
				appUtil.createSQLDTOWhere(conditions).trim());

		PaginationDTO page = new PaginationDTO();
		page.setCurrpage(1);
		page.setRows(10);
		// One row matches, and its billid is read back as the string "1".
		page = bo.findVou(0, conditions, "impflag is null", "t_impdemo", page);
		assertEquals(1, page.getTotalrows());
		assertEquals("1", ((Map) page.getResult().get(0)).get("billid"));

		// Without query conditions only impflag is null applies, and rows 1 to 4 meet it.
		assertEquals(4, bo.findVou(0, new ArrayList(), "impflag is null", "t_impdemo", page).getTotalrows());
	}
}

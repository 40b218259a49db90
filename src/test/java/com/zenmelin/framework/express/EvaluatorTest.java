/*
 * Evaluates expressions built from nested function calls, ${name} placeholders and plain text
 * against a context map, on the system data source that the lookups query. Each assertion pins one
 * rule of Evaluator.getResult. Placeholders are filled from the map, inner calls feed outer ones,
 * and an unknown function name is left as text with its arguments filled in.
 */
package com.zenmelin.framework.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class EvaluatorTest {

	@Test
	public void nestedCallsAndPlainTextAreEvaluatedAndAnUnknownFunctionStaysText() throws Exception {
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:express;DB_CLOSE_DELAY=-1", "sa", ""));
		Map context = new HashMap();
		context.put("guid", "d4e5f6");
		context.put("year", "2011");

		assertEquals("002", new Evaluator("queryprogramcode(null,${guid})").getResult(context));
		// The inner call finds a value for the guid, the middle one finds a name for it, and
		// substring keeps the first two characters of that name.
		assertEquals("教育", new Evaluator("substring(queryprogramname(queryprogramisbn(x,${guid})),0,2)")
				.getResult(context));
		// a code that is not a standard code is found by the guid given beside it
		assertEquals("002", new Evaluator("queryprogramforifmis(NOSUCH,FZXMD4E5F6)").getResult(context));
		assertEquals("002", new Evaluator("queryprogramcode(NOSUCH,${guid})").getResult(context));
		assertEquals("year 2011", new Evaluator("year ${year}").getResult(context));
		// No row has code 999, so the lookup yields null rather than text.
		assertNull(new Evaluator("queryidbycode(999,PROGRAM)").getResult(context));
		assertEquals("nosuch(2011)", new Evaluator("nosuch(${year})").getResult(context));
		// c matches neither a nor b, so decode falls through to its last, unpaired argument, ZZZ.
		assertEquals("ZZZ", new Evaluator("decode(c,a,AAA,b,BBB,ZZZ)").getResult(context));
		// each year converts by its own rows
		CommonJdbcDaoSupport.instanceDao().update("insert into mdl_ele_convertcode (elementcode, year, province, outercode, faspcode)"
				+ " values ('AGENCY', '2012', '33', 'W101', '201')");
		// 2011 still maps W101 to 101 after the 2012 row is added, so the year picks which rows
		// apply.
		assertEquals("101", new Evaluator("convertcodetofasp(W101,AGENCY,2011)").getResult(context));
		assertEquals("201", new Evaluator("convertcodetofasp(W101,AGENCY,2012)").getResult(context));
	}
}

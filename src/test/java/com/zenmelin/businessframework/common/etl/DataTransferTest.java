package com.zenmelin.businessframework.common.etl;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.express.Evaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * DataTransfer mapping source rows to target values, with the rules (Evaluator and the functions
 * of express/functions over mdl_ele_datalog) that a mapping may carry.
 */
public class DataTransferTest {

	private static Map mapping(String from, String to, String rule) {
		Map m = new HashMap();
		m.put("FROMFIELD", from);
		m.put("TOFIELD", to);
		if (rule != null)
			m.put("ELRULE", new Evaluator(rule));
		return m;
	}

	@Test
	public void rowsAreMappedAndRulesEvaluatedOnTheTables() throws Exception {
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:etl;DB_CLOSE_DELAY=-1", "sa", ""));
		Map row = new HashMap();
		row.put("CODE", "002");
		row.put("AGENCY", "W101");
		List from = new ArrayList();
		from.add(row);
		List mappings = Arrays.asList(new Object[] {
				mapping("CODE", "code", null),
				mapping("CODE", "id", "queryidbycode(${CODE},PROGRAM)"),
				mapping("CODE", "name", "QueryNameByCodeForYongyou(substring(${AGENCY},1,4),AGENCY)"),
				mapping("NOTHERE", "remark", null),
				mapping("CODE", null, null) });

		List to = new DataTransfer().transformList(from, mappings, null);
		// a mapping without a target field is left out; a missing source value becomes ""
		assertEquals(Arrays.asList(new Object[] { "002", "1002", "财政厅", "" }), to.get(0));

		// the mapping sets whose field name holds the text (data.sql's two agency mappings)
		HashMap filter = new HashMap();
		filter.put("code", "");
		filter.put("fromcode", "");
		filter.put("tocode", "");
		filter.put("filedname", "AGENCY");
		assertEquals(2, new EtlServer().queryEtlInfo(filter).size());
		// one set and one mapping by their codes, and the columns of a table without rows
		assertEquals("单位编码映射", new EtlServer().getOneEtlTable("agency").get("name"));
		assertEquals("101", new EtlServer().getOneEtlInfo("agency", "W101").get("tocode"));
		assertEquals(4, new EtlServer().findAllColumn("T_BUSIMPORTDEMO").size());
	}

	@Test
	public void deletingAMappingSetAsksEveryAdapterUntilOneRefuses() {
		ClientEtlServer client = new ClientEtlServer();
		// without any adapter the answer is false
		assertEquals(Boolean.FALSE, client.afterDelEtlTable("agency").get("flag"));
		client.setAdapter(new EtlServerAdapter() {
			public Map afterDelEtlTable(String code) {
				Map m = new HashMap();
				m.put("flag", Boolean.valueOf(!"agency".equals(code)));
				m.put("message", "in use: " + code);
				return m;
			}
		});
		assertEquals("in use: agency", client.afterDelEtlTable("agency").get("message"));
		assertEquals(Boolean.TRUE, client.afterDelEtlTable("program").get("flag"));
	}
}

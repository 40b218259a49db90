/*
 * Saves one cell range and four formulas through the RCP endpoints of /business/demo, then loads
 * each formula by code, binds it to a three-row RecordSet and checks the computed value. compute
 * fixes the order: load the formula, attach a new FormulasCell, bind the rows, then execute with
 * an empty parameter map. The range's saved item id is read back so that the average formula can
 * refer to it by number.
 */
package com.zenmelin.businessframework.common.formulas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Formulas and cell ranges saved over RCP on /business/demo, loaded back and computed over bound
 * rows with the functions registered in t_portalbusformulasfn.
 */
public class FormulasComponentTest {

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
	}

	private static Object compute(String code, RecordSet rows) {
		Formulas f = new FormulasComponent().loadFormulasByCode(code);
		f.setFormulasCell(new FormulasCell());
		f.getFormulasCell().bind(rows);
		return f.execution(new HashMap());
	}

	/**
	 * Values are Integer objects, so a single cell read back compares equal to new Integer(10).
	 */
	private static Map row(int a, int b) {
		Map m = new LinkedHashMap();
		m.put("a", new Integer(a));
		m.put("b", new Integer(b));
		return m;
	}

	@Test
	public void savedFormulasComputeOverTheBoundRows() throws Exception {
		assertEquals("true", IfmisWebapp.text(IfmisWebapp.portal(null, "/business/demo/formulascell_704.rcp", new String[] {
				"method", "saveFormulasCell", "paramjson", "[{\"code\":\"t_first2\",\"columns\":\"a,1\",\"lines\":\"0,1\","
				+ "\"wherefn\":\"" + QueryCellAllFn.class.getName() + "\"}]"})));
		// The item id assigned to t_first2 is spliced into the t_ave formula text as cells(id).
		int cells = new FormulasCellComponent().loadFormulasCellByCode("t_first2").getItemid();
		String[][] formulas = {{"t_sum", "sum(col(1))"}, {"t_ave", "ave(cells(" + cells + "))"}, {"t_cell", "cell(1,0)"}, {"t_row", "row(2)"}};
		for (int i = 0; i < formulas.length; i++) {
			assertEquals("true", IfmisWebapp.text(IfmisWebapp.portal(null, "/business/demo/formulas_703.rcp", new String[] {
					"method", "saveFormulas", "paramjson", "[{\"code\":\"" + formulas[i][0] + "\",\"formula\":\"" + formulas[i][1] + "\"}]"})));
		}

		RecordSet rows = new RecordSet();
		rows.add(row(1, 10));
		rows.add(row(2, 20));
		rows.add(row(3, 30));
		assertEquals(new BigDecimal("60"), compute("t_sum", rows));
		assertEquals(new BigDecimal("8.25"), compute("t_ave", rows));
		assertEquals(new Integer(10), compute("t_cell", rows));
		assertEquals(row(3, 30), compute("t_row", rows));

		// A range whose condition names no class cannot be read.
		FormulasCellDTO bad = new FormulasCellDTO();
		// loadWherefn fails with a RuntimeException whose message names the class it could not
		// create.
		bad.setWherefn("no.such.Condition");
		try {
			bad.loadWherefn();
			fail();
		} catch (RuntimeException e) {
			assertEquals("公式列取值条件no.such.Condition无法创建", e.getMessage());
		}
	}
}

/*
 * Condition that accepts every cell: query ignores all of its arguments, including null ones, and
 * returns true.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.daosupport.RecordSet;

/**
 * 公式列取值条件“全部”：配置范围内的每个单元格都取值。登记在 t_portalbusformulascellfn（code all）。
 */
public class QueryCellAllFn implements IFormulasQueryCellFn {

	public boolean query(RecordSet rs, int c, String cname, int l, Object d, Object v, int lt, int ct) {
		return true;
	}
}

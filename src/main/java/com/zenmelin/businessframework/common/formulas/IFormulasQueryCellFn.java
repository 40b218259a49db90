package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.daosupport.RecordSet;

/**
 * 公式列的取值条件：FormulasCell.queryCell 对配置范围内的每个单元格调用一次，
 * 返回 true 的单元格值进入结果。实现类登记在 t_portalbusformulascellfn（code, classname）。
 */
public interface IFormulasQueryCellFn {
	/**
	 * @param rs 绑定的数据集
	 * @param c 单元格在配置列中的序号
	 * @param cname 单元格的列名
	 * @param l 单元格在配置行中的序号
	 * @param d 单元格所在的行（Map）
	 * @param v 单元格的值
	 * @param lt 调用者给的行参数，未给时为 -1
	 * @param ct 调用者给的列参数，未给时为 -1
	 * @return 是否取该单元格的值
	 */
	public boolean query(RecordSet rs, int c, String cname, int l, Object d, Object v, int lt, int ct);
}

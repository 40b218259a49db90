/*
 * Finds the columns, across all dictionary tables, whose sourcetable names the given table,
 * ignoring case. It returns each one as a full ColumnDTO with its owning table attached.
 */
package gov.calridor.fasp.dic.column.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据字典中的列（bean fasp.dic.column.columnBO）。
 */
public class ColumnBO extends DicDAOSupport {

	/**
	 * @param tablecode 来源表编码
	 * @return 代码取自该表的列（ColumnDTO，带所属的表）
	 */
	public List findColumnBySourceTable(String tablecode) throws AppException {
		List refs = getJdbcTemplate().query(
				"select tablecode, columncode from t_diccolumn where upper(sourcetable) = upper(?) order by tablecode, columnid",
				new Object[] { tablecode }, CODE_ROW_MAPPER);
		// Caches owning tables so that a table referenced by several columns is loaded with its
		// columns only once.
		Map tables = new HashMap();
		List result = new ArrayList();
		for (Iterator it = refs.iterator(); it.hasNext();) {
			Map ref = (Map) it.next();
			String owner = (String) ref.get("tablecode");
			TableDTO table = (TableDTO) tables.get(owner);
			if (table == null) {
				table = queryTable(owner);
				// A referencing tablecode with no t_dictable entry is skipped instead of failing.
				if (table == null) {
					continue;
				}
				tables.put(owner, table);
			}
			String columncode = (String) ref.get("columncode");
			for (Iterator ic = table.getColumns().iterator(); ic.hasNext();) {
				ColumnDTO column = (ColumnDTO) ic.next();
				// Names match ignoring case. The result keeps the reference query's order, by
				// owner table and then by columnid.
				if (columncode.equalsIgnoreCase(column.getColumncode())) {
					result.add(column);
				}
			}
		}
		return result;
	}
}

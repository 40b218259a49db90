/*
 * Returns a table's dictionary columns in columnid order, or an empty list when the table code is
 * null or not defined.
 */
package gov.calridor.fasp.dic.column.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典中的列。
 */
public class ColumnBPO extends DicDAOSupport {

	/**
	 * @param tablecode 表编码
	 * @return 表的列（ColumnDTO），按columnid排序
	 */
	public List findColumnByTableCode(String tablecode) throws AppException {
		TableDTO table = queryTable(tablecode);
		if (table == null) {
			return new ArrayList();
		}
		// A new list, so callers can change it without touching the table's column set.
		return new ArrayList(table.getColumns());
	}
}

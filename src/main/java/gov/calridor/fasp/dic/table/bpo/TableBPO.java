/*
 * Answers the table-by-code lookup by handing the code to the inherited queryTable and returning
 * its result unchanged.
 */
package gov.calridor.fasp.dic.table.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.table.dto.TableDTO;

/**
 * 数据字典中的表（t_dictable、t_diccolumn）。
 */
public class TableBPO extends DicDAOSupport implements ITableService {

	public TableDTO findTableByCode(String tablecode) throws AppException {
		return queryTable(tablecode);
	}
}

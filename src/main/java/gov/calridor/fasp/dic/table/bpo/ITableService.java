package gov.calridor.fasp.dic.table.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.dto.TableDTO;

/**
 * 数据字典中的表。
 */
public interface ITableService {

	/**
	 * @param tablecode 表编码
	 * @return 表及其列，没有时为null
	 */
	public TableDTO findTableByCode(String tablecode) throws AppException;
}

/*
 * Declares the data-access operations for the import module. These cover running raw SQL against
 * staging tables, resolving element codes to IDs, drawing sequence values, and reading imported
 * rows back by creator, voucher type or batch number. Callers pass table names in through TableDTO
 * or ImportFormatDTO.
 */
package gov.calridor.fasp.ifmis.system.importmod.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;

public interface IImportDAO {

	Object updateImport(String sql, TableDTO tableDTO,
			List columnList, List importList);

	/**
	 * 检查导入数据中属性值的正确性。
	 *
	 * @param columnDTO
	 * @param elementCode
	 *            要检查的元素代码
	 * @return 元素ID
	 * @throws AppException
	 */
	public long checkElement(ColumnDTO columnDTO, String elementCode)
			throws AppException;

	/**
	 * 批量执行导入数据的更新语句。
	 *
	 * @param sql
	 *            要执行的SQL语句
	 */
	public abstract Object updateImportForBatch(String sql);

	void deleteImport(String sql);

	List findImport(String tableName);

	List findAllByCondition(String tableName, String query);

	/**
	 * The implementation treats this argument as a table name and derives the sequence name from
	 * it.
	 */
	public int getSequence(String sequenceCode);

	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,
			int creater, List arrColumn);

	public List findImportByBatch(ImportFormatDTO importFormatDTO, int batchno);

	public List findImportForObjListByBatch(ImportFormatDTO importFormatDTO, int batchno);

}

package gov.calridor.fasp.ifmis.system.importmod.format.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;

/**
 * 该业务接口实现对凭证导入格式字段映射记录的增删改查。
 */
public interface IImportFormatItemBPO {

	public List findImportFormatItemByFormat(ImportFormatDTO importformat)
			throws AppException;

	/**
	 * 批量添加字段映射记录
	 * 
	 * @param importformatitems
	 * @return
	 * @throws AppException
	 */
	public List createImportFormatItems(List importformatitems)
			throws AppException;

	/**
	 * 批量删除字段映射记录
	 * 
	 * @param importformatitems
	 * @throws AppException
	 */
	public void deleteImportFormatItems(List importformatitems)
			throws AppException;

	/**
	 * 批量更新字段映射记录
	 * 
	 * @param importformatitems
	 * @return
	 * @throws AppException
	 */
	public List updateImportFormatItems(List importformatitems)
			throws AppException;
}

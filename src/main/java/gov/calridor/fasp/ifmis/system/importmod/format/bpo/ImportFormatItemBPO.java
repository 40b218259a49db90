/*
 * Service class for the field-mapping records of voucher import formats. Each public method passes
 * its argument to the ImportFormatItemBO injected through the setter and returns what that call
 * returns, adding no logic of its own. The setter must run before any other method, since the BO
 * field starts out null.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.bo.ImportFormatItemBO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;

/**
 * 该业务接口实现对凭证导入格式字段映射记录对象的增删改查。
 */
public class ImportFormatItemBPO implements IImportFormatItemBPO {
	/**
	 * Business object that every method delegates to; stays null until setImportFormatItemBO runs.
	 */
	private ImportFormatItemBO importFormatItemBO;

	/**
	 * 设置importFormatItemBO
	 * 
	 * @param importFormatItemBO
	 */
	public void setImportFormatItemBO(ImportFormatItemBO importFormatItemBO) {
		this.importFormatItemBO = importFormatItemBO;
	}

	/**
	 * @param importformat
	 * @return 字段映射记录列表
	 * @throws AppException
	 */
	public List findImportFormatItemByFormat(ImportFormatDTO importformat)
			throws AppException {

		// The format DTO is passed straight through, and the list is whatever the BO builds for
		// that format.
		return importFormatItemBO.findImportFormatItemByFormat(importformat);
	}

	/**
	 * 批量添加凭证导入格式字段映射记录
	 * 
	 * @param importformatitems
	 * @return
	 * @throws AppException
	 */
	public List createImportFormatItems(List importformatitems)
			throws AppException {

		return importFormatItemBO.createImportFormatItems(importformatitems);
	}

	/**
	 * 批量删除凭证导入格式字段映射记录
	 * 
	 * @param importformatitems
	 * @throws AppException
	 */
	public void deleteImportFormatItems(List importformatitems)
			throws AppException {

		importFormatItemBO.deleteImportFormatItems(importformatitems);
	}

	/**
	 * 批量更新凭证导入格式字段映射记录
	 * 
	 * @param importformatitems
	 * @return
	 * @throws AppException
	 */
	public List updateImportFormatItems(List importformatitems)
			throws AppException {

		return importFormatItemBO.createImportFormatItems(importformatitems);
	}

}

package gov.calridor.fasp.ifmis.system.importmod.format.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.bo.ImportFormatBO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;
import java.util.Map;

/**
 * 凭证导入格式的业务处理类，委托ImportFormatBO完成凭证导入格式的添加删除修改查询。
 */
public class ImportFormatBPO implements IImportFormatBPO {

	private ImportFormatBO importFormatBO;

	/**
	 * 设置importFormatBO
	 * 
	 * @param importFormatBO
	 */
	public void setImportFormatBO(ImportFormatBO importFormatBO) {
		this.importFormatBO = importFormatBO;
	}

	/**
	 * 调用BO中方法，获取凭证vchTypeList
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findVchTypeList() throws AppException {

		return importFormatBO.findVchTypeList();

	}

	/**
	 * 调用BO中方法，获取凭证所有模板
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findImportFormats() throws AppException {

		return importFormatBO.findImportFormats();

	}

	/**
	 * 调用BO中方法，批量添加凭证导入格式记录
	 * 
	 * @param importformats
	 * @return
	 * @throws AppException
	 */
	public List createImportFormat(List importformats) throws AppException {

		return importFormatBO.createImportFormat(importformats);

	}

	/**
	 * 调用BO中方法，批量删除凭证导入格式记录
	 * 
	 * @param importformats
	 * @throws AppException
	 */
	public void deleteImportFormat(List importformats) throws AppException {

		importFormatBO.deleteImportFormat(importformats);
	}

	/**
	 * 调用BO中方法，批量更新凭证导入格式记录
	 * 
	 * @param importformats
	 * @return
	 * @throws AppException
	 */
	public List updateImportFormat(List importformats) throws AppException {

		return importFormatBO.updateImportFormat(importformats);

	}

	/**
	 * 根据格式ID获取凭证导入格式记录
	 * 
	 * @param billCode
	 * @return
	 * @throws AppException
	 */
	public ImportFormatDTO findImportFormatByPK(long billCode)
			throws AppException {

		return importFormatBO.findImportFormatByPK(billCode);
	}

	/**
	 * 根据单据类型id和单据类别标志获取凭证导入格式记录
	 * 
	 * @param vchtypeid
	 * @param vchtypeflag
	 * @return
	 * @throws AppException
	 */
	public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid,
			String vchtypeflag) throws AppException {

		return importFormatBO.findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
	}

	/**
	 * 将凭证导入格式对象封装成Map
	 * 
	 * @param importformat
	 * @return Map
	 * @throws AppException
	 */
	public Map findImportFormat(ImportFormatDTO importformat)
			throws AppException {

		return importFormatBO.findImportFormat(importformat);
	}

	/**
	 * @param vchtypeid
	 * @return ImportFormatDTO对象
	 * @throws AppException
	 */
	public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid)
			throws AppException {

		return importFormatBO.findImportFormatByVchTypeID(vchtypeid, null);
	}

	public List findAllOperationTable() throws AppException {
		return importFormatBO.findAllOperationTable();
	}

	public List findColumnsByTableCode(ImportFormatDTO importFormat)
			throws AppException {
		return importFormatBO.findColumnsByTableCode(importFormat);
	}
}

package gov.calridor.fasp.ifmis.system.importmod.format.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;
import java.util.Map;

/**
 * 凭证导入格式的业务接口，提供凭证导入格式的增删改查功能。
 */
public interface IImportFormatBPO {

	public List findColumnsByTableCode(ImportFormatDTO importFormat)
			throws AppException;

	public List findAllOperationTable() throws AppException;

	/**
	 * 获取vchTypeList
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findVchTypeList() throws AppException;

	/**
	 * 查找凭证导入格式
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findImportFormats() throws AppException;

	/**
	 * 根据凭证导入格式对象列表添加凭证导入格式记录
	 * 
	 * @param importformats
	 * @return
	 * @throws AppException
	 */
	public List createImportFormat(List importformats) throws AppException;

	/**
	 * 根据凭证导入格式对象列表删除凭证导入格式记录
	 * 
	 * @param importformats
	 * @throws AppException
	 */
	public void deleteImportFormat(List importformats) throws AppException;

	/**
	 * 根据凭证导入格式对象列表更新凭证导入格式记录
	 * 
	 * @param importformats
	 * @return
	 * @throws AppException
	 */
	public List updateImportFormat(List importformats) throws AppException;

	/**
	 * 根据单据主键获取凭证导入格式记录
	 * 
	 * @param billCode
	 * @return
	 * @throws AppException
	 */
	public ImportFormatDTO findImportFormatByPK(long billCode)
			throws AppException;

	/**
	 * 根据单据类型id和单据类别标志获取一条记录
	 * 
	 * @param vchtypeid
	 * @param vchtypeflag
	 * @return
	 * @throws AppException
	 */
	public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid,
			String vchtypeflag) throws AppException;

	/**
	 * 将凭证导入格式对象封装为Map
	 * 
	 * @param importformat
	 * @return
	 * @throws AppException
	 */
	public Map findImportFormat(ImportFormatDTO importformat)
			throws AppException;

	/**
	 * 根据单据类型主键获取一个ImportFormatDTO对象，查询时单据类别标志默认为null
	 * 
	 * @param vchtypeid
	 * @return
	 * @throws AppException
	 */
	public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid)
			throws AppException;
}

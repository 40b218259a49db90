/*
 * Implements IImportBPO by forwarding each call unchanged to the injected ImportBO, which holds
 * all parsing, SQL building and error translation. setImportBO must run before any call, since
 * every method dereferences importBO directly. findAllByCondition, findImportByVchtypeIdAndCreater
 * and findImportByBatch drop the throws clause the interface allows, so they can only pass on
 * unchecked failures.
 */
package gov.calridor.fasp.ifmis.system.importmod.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.bo.ImportBO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ImportBPO  implements IImportBPO {
	private ImportBO importBO;
	
	
	public void setImportBO(ImportBO importBO) {
		this.importBO = importBO;
	}

	// 解析导入文件
	public List doParser(InputStream inputStream,Map tableColumnMap,String filetype)throws AppException {
		return importBO.doParser(inputStream, tableColumnMap, filetype);
	}
	
	// 第二种导入格式的解析方法
	public List doParser1(InputStream inputStream,Map tableColumnMap,String filetype)throws AppException {
		return importBO.doParser1(inputStream, tableColumnMap, filetype);
	}
	
	// 存放在第一步的生成导入格式
	public List doFileImport(ImportFormatDTO importFormatDTO, List importList, List arrColumn)throws AppException {
		return importBO.doFileImport(importFormatDTO, importList, arrColumn);
	}
	/**
	 * 对单据执行导入操作
	 */
	public List doImport(ImportFormatDTO importFormatDTO, int userID,List inputList)
			throws AppException
	{
		// The result may be null, not just empty: ImportBO returns null when no method matches the
		// configured name, and an empty list when the class or method name is blank.
		return importBO.doImport(importFormatDTO, userID, inputList);
	}
	//批量更新导入
	public List updateImport(ImportFormatDTO importFormatDTO, List importList,String[] columnList)throws AppException{
		return importBO.updateImport(importFormatDTO, importList, columnList);
	}

	//批量更新导入
	public List updateImportForBatch(ImportFormatDTO importFormatDTO, String fieldName, String fieldValue)throws AppException{
		return importBO.updateImportForBatch(importFormatDTO, fieldName, fieldValue);
	}

	
	//批量删除导入
	public List deleteImport(ImportFormatDTO importFormatDTO)throws AppException{
		return importBO.deleteImport(importFormatDTO);
	}
	
	public boolean deleteImportByCondition(ImportFormatDTO importFormatDTO, List importList, List arrColumn)throws AppException{
		// False means the delete statement failed at runtime; a non-numeric key value still
		// surfaces as an exception rather than false.
		return importBO.deleteImportByCondition(importFormatDTO,importList,arrColumn);
	}

	//找出所有导入
	public List findImport(ImportFormatDTO importFormatDTO)throws AppException {
		return importBO.findImport(importFormatDTO);
	}

	public List findAllByCondition(int menuId,
			Collection queryList, ImportFormatDTO importFormatDTO){
		// Returns null when the format has no fromtablecode.
		return importBO.findAllByCondition(menuId, queryList, importFormatDTO);
	}
	
	public List findImportByVchtypeIdAndCreater(
			ImportFormatDTO importFormatDTO, int creater,List arrcolumn){
		// Returns null when the format's tovchtypeid is 0, so callers must check before iterating.
		return importBO.findImportByVchtypeIdAndCreater(importFormatDTO, creater,arrcolumn);
	}

	public List findImportByBatch(ImportFormatDTO importFormatDTO,int batchno) {
		return importBO.findImportByBatch(importFormatDTO,batchno);
	}
	public List findImportForObjListByBatch(ImportFormatDTO importFormatDTO,int batchno)throws AppException {
		return importBO.findImportForObjListByBatch(importFormatDTO, batchno);
	}
	
	//检查某一字段的唯一性
	public List checkFieldDistinct(ImportFormatDTO importFormatDTO,String fieldName,int batchno)throws AppException{
		return importBO.checkFieldDistinct(importFormatDTO, fieldName, batchno);
	}
	
}

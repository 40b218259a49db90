/*
 * Declares the service contract for the import module: parsing an uploaded stream into rows,
 * staging those rows in the import table named by an ImportFormatDTO, then querying, updating and
 * deleting the staged rows or handing them to the configured business method. Every method
 * declares AppException, so callers handle one checked exception type.
 */
package gov.calridor.fasp.ifmis.system.importmod.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IImportBPO {
	
	public List doParser(InputStream inputStream,Map tableColumnMap,String filetype)throws AppException;
	public List doFileImport(ImportFormatDTO importFormatDTO, List importList,List arrColumn)throws AppException;
	/**
	 * Deletes the staged rows it is given, then returns whatever the configured business method
	 * returns.
	 */
	public List doImport(ImportFormatDTO importFormatDTO, int userID, List inputList)throws AppException;
	public List updateImport(ImportFormatDTO importFormatDTO, List importList,String[] columnList)throws AppException;
	public List updateImportForBatch(ImportFormatDTO importFormatDTO, String fieldName, String fieldValue)throws AppException;
	public List deleteImport(ImportFormatDTO importFormatDTO)throws AppException;
	/**
	 * Returns false when the delete statement fails at runtime rather than throwing.
	 */
	public boolean deleteImportByCondition(ImportFormatDTO importFormatDTO, List importList,List arrColumn)throws AppException;
	public List findImport(ImportFormatDTO importFormatDTO)throws AppException;
	public List findAllByCondition(int menuId,
			Collection queryList, ImportFormatDTO importFormatDTO)throws AppException;
	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,
			int creater, List arrColumn)throws AppException;
	public List findImportByBatch(ImportFormatDTO importFormatDTO,int batchno)throws AppException;
	public List findImportForObjListByBatch(ImportFormatDTO importFormatDTO,int batchno)throws AppException;
	
	//检查某一字段的唯一性
	public List checkFieldDistinct(ImportFormatDTO importFormatDTO,String fieldName,int batchno)throws AppException;
	public List doParser1(InputStream inputStream,Map tableColumnMap,String filetype)throws AppException;
}

/*
 * Stages imported voucher rows in a per-format import table and drives them from there: doParser
 * and doParser1 hand a file stream to the Importer, doFileImport has it write the parsed rows and
 * then reads the table back, and doImport deletes the rows being imported before passing them to a
 * business-object method named in the format. The update, delete and find methods build SQL
 * against the format's fromtablecode and hand it to ImportDAO. All collaborators arrive through
 * setters and must be set before use.
 */
package gov.calridor.fasp.ifmis.system.importmod.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.system.importmod.Importer;
import gov.calridor.fasp.ifmis.system.importmod.dao.ImportDAO;
import gov.calridor.fasp.ifmis.system.importmod.format.bo.ImportFormatBO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;

import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessResourceFailureException;

public class ImportBO  {
	
	/**
	 * Parses uploaded files and writes parsed rows into the import table.
	 */
	private Importer importer;
	private ImportDAO importDAO;
	private ImportFormatBO importFormatBO;
	/**
	 * Supplies the key column of the import table for the delete in doImport.
	 */
	private IDictionaryService dictionaryService;
	private AppUtil appUtil;

	public void setImporter(Importer importer) {
		this.importer = importer;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public void setImportDAO(ImportDAO importDAO) {
		this.importDAO = importDAO;
	}
	public void setImportFormatBO(ImportFormatBO importFormatBO) {
		this.importFormatBO = importFormatBO;
	}
	
	// 解析导入文件
	public List doParser(InputStream inputStream,Map tableColumnMap,String filetype)throws AppException {
		return importer.doParser(inputStream, tableColumnMap, filetype);
	}
	// 第二种导入格式的解析方法
	public List doParser1(InputStream inputStream,Map tableColumnMap,String filetype)throws AppException {
		return importer.doParser1(inputStream, tableColumnMap, filetype);
	}
	
	// 存放在第一步的生成导入格式
	public List doFileImport(ImportFormatDTO importFormatDTO, List importList, List arrColumn)throws AppException {
		long starttime = System.currentTimeMillis();
		long batchno = 0;
		try {
			// Each listed failure from the write is rethrown as AppException with code "0" and the
			// original message, and an AppException passes through unchanged, so callers see one
			// checked exception type.
			batchno = importer.doFileImport(importFormatDTO, importList, arrColumn);
		} catch (DataAccessResourceFailureException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessage());
		} catch (AppException e) {
			e.printStackTrace();
			throw e;
		} catch (HibernateException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessage());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessage());
		}
		// The returned list comes from a fresh query on the format's table, not from importList.
		List rtnList = importDAO.findImportByVchtypeid(importFormatDTO.getFromtablecode(),importList, arrColumn);

		long endtime = System.currentTimeMillis();
	
		return rtnList;
	}
	/**
	 * 对单据执行导入操作
	 */
	public List doImport(ImportFormatDTO importFormatDTO, int userID,List inputList)
			throws AppException {
		ArrayList result = null;
		try{
			// 执行方法前判断类名和方法名是否为空
			if (null == importFormatDTO.getClassname()||"".equals(importFormatDTO.getClassname())||null ==importFormatDTO.getFunctionname()||"".equals(importFormatDTO.getFunctionname())){
				return new ArrayList();
			}
			
			// 删除此次导入的单据
			String tableCode =importFormatDTO.getFromtablecode();
			TableDTO tableDTO = dictionaryService.findTableByCode(tableCode);
			String pkColumn = tableDTO.getKeycolumn().toLowerCase();
			StringBuffer deletesql = new StringBuffer();
			// Deletes every row whose key matches one of the incoming maps; the closing 0 absorbs
			// the trailing comma, e.g. keys 12 and 15 give "delete T where id in (12,15,0)", and
			// an empty list gives "in (0)".
			deletesql.append("delete ").append(tableCode).append(" where ")
				.append(pkColumn).append(" in (");
			Iterator it = inputList.iterator();
			while(it.hasNext()){
				HashMap hmVoucher =(HashMap) it.next();
				// Each map must hold the key under its lower-cased column name; a missing or
				// non-numeric value fails here and is turned into AppException by the catch below.
				deletesql.append(toNumericLiteral(hmVoucher.get(pkColumn).toString())).append(",");
			}
			deletesql.append("0)");

			// 通过反射调用配置的业务对象方法
			Object bpoObj = DBUtil.getBeanByName(importFormatDTO.getClassname()); 
			Method method = null;
			try { 
				// Spring's findMethodWithMinimalParameters picks the method of that name with the
				// fewest parameters, and the call below passes three arguments, so that method
				// must accept (ImportFormatDTO, int or Integer, List).
				method = BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(), importFormatDTO.getFunctionname()); 
			} catch (Exception e) {
				e.printStackTrace(); 
				throw new AppException("0", e.getMessage());
			} 
			// The lookup runs before the delete, so when no method matches nothing is removed.
			if (method == null){ 
				return result; 
				} 
			
			importDAO.deleteImport(deletesql.toString());

			Object[] paras = {importFormatDTO,
						new Integer( userID),
						inputList};
			// The target must return an ArrayList or null, otherwise the cast fails and surfaces
			// as AppException.
			result = (ArrayList)method.invoke(bpoObj, paras);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			// Access failures become the unchecked AppRuntimeException, unlike the other paths.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new AppRuntimeException(cause.getMessage(), cause);
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			// Reports the message thrown inside the business method rather than that of the
			// reflective wrapper.
			throw new AppException("0",e.getCause().getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new AppException("0",cause.getMessage());
		}
		return result; 
	}
	
	
	public List findImport(ImportFormatDTO importFormatDTO) {
		return importDAO.findImport(importFormatDTO.getFromtablecode());
	}
	
	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,	int creater,List arrColumn) {
		// A tovchtypeid of 0 yields null rather than a query.
		if(importFormatDTO.getTovchtypeid()!=0)
		return importDAO.findImportByVchtypeIdAndCreater(importFormatDTO,	creater,arrColumn);
		else return null;
	}

	/**
	 * 根据条件进行过滤
	 */
	public List findAllByCondition(int menuId,
			Collection queryList, ImportFormatDTO importFormatDTO) {
		String query = "";
		// Merges the WHERE fragments built from the query DTOs into one condition string; appUtil
		// must have been injected through setAppUtil.
		query = appUtil.MergeWhere(query, appUtil.createSQLDTOWhere(new ArrayList(queryList)));
		if (null != importFormatDTO.getFromtablecode()
				&& !"".equals(importFormatDTO.getFromtablecode()))
			return importDAO.findAllByCondition(importFormatDTO.getFromtablecode(), query);
		else
			return null;
	}
	
	
	public List updateImport(ImportFormatDTO importFormatDTO, List importList, String[] columnList)throws AppException {
		List rtnList = new ArrayList();
		// Builds " update T set c1=?,c2=? where  billid = ?", so columnList must hold at least one
		// name.
		String sql = new StringBuffer().append(" update ").append(importFormatDTO.getFromtablecode()).append(" set ").toString();
		sql = new StringBuffer().append(sql).append(columnList[0]).append("=?").toString();
		for(int i=1,loop=columnList.length; i< loop; i++){
			sql = new StringBuffer().append(sql).append(",").append(columnList[i]).append("=?").toString();
		}
		
		// Parameter names follow placeholder order, trimmed and lower-cased, with billid last,
		// e.g. {"AMT","REMARK"} gives {"amt","remark","billid"}.
		String[] column= new String[columnList.length +1];
		for(int i=0,loop1=columnList.length; i< loop1; i++){
			column[i] = columnList[i].trim().toLowerCase();
		}
		sql = new StringBuffer().append(sql).append(" where  billid = ?").toString();
		column[columnList.length] = "billid".trim();
		// 去掉金额中的千分位逗号
		for(int i=0;i<importList.size();i++){
			HashMap hmVou =(HashMap)importList.get(i);
			// The maps are changed in place, so the returned list is the caller's own list with,
			// e.g., "1,234.50" now stored as "1234.50".
			if(hmVou.get("amt") != null && hmVou.get("amt")!="" ){
				hmVou.put("amt",hmVou.get("amt").toString().replaceAll(",", ""));
			}
			if(hmVou.get("balvalue") != null && hmVou.get("balvalue")!="" ){
				hmVou.put("balvalue",hmVou.get("balvalue").toString().replaceAll(",", ""));
			}
		}
		importDAO.updateData(importList, sql, column);
		
		return importList;
	}
	
	
	
	public List updateImportForBatch(ImportFormatDTO importFormatDTO, String fieldName, String fieldValue)
	throws AppException {
		// fieldValue is appended as written, so text values must carry their own quotes, and with
		// no WHERE clause every row of the table is set; the result is always null.
		String sql = new StringBuffer().append(" update ").append(importFormatDTO.getFromtablecode()).append(" set ")
							 .append(fieldName).append("=").append(fieldValue).toString();
		importDAO.updateImportForBatch(sql);
		return null;
	}
	
	public List deleteImport(ImportFormatDTO importFormatDTO) throws AppException {
		// Removes every row of the format's import table; the result is always null.
		String sql = new StringBuffer().append(" delete from ").append(importFormatDTO.getFromtablecode()).toString();
		importDAO.deleteImport(sql);
		return null;
	}
	
	// 按条件删除导入数据
	public boolean deleteImportByCondition(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException {
		Map map = importFormatBO.findImportFormat(importFormatDTO);
		// The key column comes from the "table" entry of the format lookup, not from the
		// dictionary service used in doImport.
		TableDTO tableDTO=(TableDTO) map.get("table");
		String sql = new StringBuffer().append(" delete from ").append(importFormatDTO.getFromtablecode()).append(" where 1=1 ").toString();
		// With an empty importList the statement stays "where 1=1" and deletes every row of the
		// table.
		if(importList.size()>0){
			sql = new StringBuffer().append(sql).append(" and ").append(tableDTO.getKeycolumn()).append(" in (").toString();
			for (int i = 0; i < importList.size(); i++) {
				Map importMap = (Map)importList.get(i);
				if(i>0){
					// Key values are read under the lower-cased column name; a non-numeric one
					// throws NumberFormatException here, outside the try, so it propagates instead
					// of giving false.
					sql = new StringBuffer().append(sql).append(",").append(toNumericLiteral(importMap.get(tableDTO.getKeycolumn().toLowerCase()))).toString();	
				}else{
					sql = new StringBuffer().append(sql).append(toNumericLiteral(importMap.get(tableDTO.getKeycolumn().toLowerCase()))).toString();	
				}
			}
			sql = new StringBuffer().append(sql).append(")").toString();
		}
		try {
			importDAO.deleteImport(sql);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public List findImportByBatch(ImportFormatDTO importFormatDTO,int batchno) {
		return importDAO.findImportByBatch(importFormatDTO,batchno);
	}
	public List findImportForObjListByBatch(ImportFormatDTO importFormatDTO,int batchno) {
		return importDAO.findImportForObjListByBatch(importFormatDTO,batchno);
	}
	
	// 数据权限服务
	public IDataRightBPO dataRightBPO = null;
	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}
	
	//检查某一字段的唯一性
	public List checkFieldDistinct(ImportFormatDTO importFormatDTO,String fieldName,int batchno)
	{
		return (importDAO.checkFieldDistinct(importFormatDTO, fieldName, batchno));
	}

	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}

	// 将主键值转换为数值字面量
	private static String toNumericLiteral(Object value) {
		if (value == null) {
			return "null";
		}
		return new BigDecimal(value.toString().trim()).toPlainString();
	}

}

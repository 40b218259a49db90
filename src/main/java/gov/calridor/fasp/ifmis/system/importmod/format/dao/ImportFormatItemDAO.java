/*
 * Reads and writes the item rows of import formats in table T_ImportFormatItem. The finder runs
 * raw SQL and turns each returned map into an ImportFormatItemDTO. Saving and deleting work like
 * the format DAO: each DTO becomes a field map keyed on billid, and is either updated or inserted
 * with a sequence id.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.framework.util.DTOUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class ImportFormatItemDAO extends HibernateVouDAO  implements IImportFormatItemDAO {
	private String[] pkcolumn = {"billid"};
	private static String tableName = "T_ImportFormatItem";

	@SuppressWarnings("unchecked")
	public List findImportFormatItemByFormat(long formatID)
	{
	  // Rows come back sorted by columnname, and that order is kept in the returned list.
	  String sqlstring =  "select * from T_ImportFormatItem a where a.formatid =" + 
				
               formatID+ " order by a.columnname";
		   List itmeList =this.executeQuery(sqlstring,null);
		   try {
		   if((itmeList  != null) && (itmeList.size() > 0)){
			  for(int i = 0;i < itmeList.size(); i++){
			        ImportFormatItemDTO it = new ImportFormatItemDTO();
				  // BeanUtils.populate copies each map entry whose key matches a DTO property, and
				  // the DTO then replaces the map at the same index.
				  HashMap hm = (HashMap)itmeList.get(i);
				  BeanUtils.populate(it, hm);
				  itmeList.set(i, it);
				  
			  }
		   }
		   } catch (IllegalAccessException e) {
			// A reflection failure is only printed and the list is still returned, so rows from
			// the failing one onward stay as maps.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	     return itmeList;
	}

	public List createImportFormatItems(List importformatitems) throws AppException {
		for (int i = 0; i < importformatitems.size(); ++i) {
			ImportFormatItemDTO importFormatItemDTO = (ImportFormatItemDTO)importformatitems.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(importFormatItemDTO);
			hmVou.put("tableName", tableName);

			// Billid above zero means an existing row to update; zero or below gets a sequence id,
			// set on both map and DTO, and is inserted.
			if (importFormatItemDTO.getBillid() > 0) {
				updateData(hmVou, pkcolumn);
			} else {
				Integer newBillid = new Integer(getSequence(tableName));
				hmVou.put("billid", newBillid);
				importFormatItemDTO.setBillid(newBillid.intValue());

				insertData(hmVou);
			}

			importformatitems.set(i, importFormatItemDTO);
		}

		return importformatitems;
	}

	public void deleteImportFormatItems(List importformatitems) throws AppException {
		for (int i = 0; i < importformatitems.size(); ++i) {
			ImportFormatItemDTO importFormatItemDTO = (ImportFormatItemDTO)importformatitems.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(importFormatItemDTO);
			hmVou.put("tableName", tableName);
			deleteData(hmVou, pkcolumn);
		}
	}
}

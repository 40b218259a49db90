/*
 * Loads, validates and saves the column mappings (items) of an import format. Loading reads a
 * format's items from the DAO and links each one to the matching column of the format's source
 * table. Create and update both validate every item first and then hand the whole list to the
 * DAO's create method. The DAO and the dictionary service are injected through setters.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dao.IImportFormatItemDAO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;

import java.util.Iterator;
import java.util.List;

/**
 * The business of ImportFormatitem.
 * 
 */
public class ImportFormatItemBO {

	private IImportFormatItemDAO importFormatItemDAO;
	private IDictionaryService dictionaryService;

	public ImportFormatItemBO() {
	}

	public void setImportFormatItemDAO(IImportFormatItemDAO importFormatItemDAO) {
		this.importFormatItemDAO = importFormatItemDAO;
	}

	/**
	 * According to ImportFormatDTO, return List of entities of
	 * ImportFormatItemDTO.
	 * 
	 * @throws AppException
	 */
	public List findImportFormatItemByFormat(ImportFormatDTO importformat)
			throws AppException {
		// Items are fetched by the format's billid; columns come from its source table.
		List importformatitemList = importFormatItemDAO
				.findImportFormatItemByFormat(importformat.getBillid());

		List columnList = dictionaryService.findColumnByTableCode(importformat
				.getFromtablecode());
		ImportFormatItemDTO importFormatItem;
		ColumnDTO column;

		// attach the matching column of the source table to each item
		for (int i = 0; i < importformatitemList.size(); i++) {
			importFormatItem = (ImportFormatItemDTO) importformatitemList
					.get(i);
			// An item matches a column when its field id equals the column id. If several columns
			// match, the last one wins; items with no match are left unchanged.
			for (int j = 0; j < columnList.size(); j++) {
				column = (ColumnDTO) columnList.get(j);
				if (importFormatItem.getFieldid() == column.getColumnid()) {
					importFormatItem.setColumndto(column);
				}
			}
		}

		return importformatitemList;
	}

	/**
	 * Create entities of ImportFormatitemDTO and cascade the detail of
	 * ImportFormatItem to DB.
	 * 
	 * @throws AppException
	 */
	public List createImportFormatItems(List importformatitems)
			throws AppException {
	    // All items are checked before the DAO call, so one invalid item stops the whole batch.
	    Iterator it = importformatitems.iterator();
	    while(it.hasNext()){
	        ImportFormatItemDTO item = (ImportFormatItemDTO) it.next();
	        checkImportFormatItem(item);
	    }
		return importFormatItemDAO.createImportFormatItems(importformatitems);
	}

	/**
	 * Delete entities of ImportFormatitemDTO.
	 * 
	 * @throws AppException
	 */
	public void deleteImportFormatItems(List importformatitems)
			throws AppException {
		importFormatItemDAO.deleteImportFormatItems(importformatitems);
	}

	/**
	 * Update entities of ImportFormatitemDTO and cascade the detail of
	 * ImportFormatItem to DB.
	 * 
	 * @throws AppException
	 */
	public List updateImportFormatItems(List importformatitems)
			throws AppException {
	    // Update follows the same path as create: validation, then the same DAO create call.
	    Iterator it = importformatitems.iterator();
	    while(it.hasNext()){
	        ImportFormatItemDTO item = (ImportFormatItemDTO) it.next();
	        checkImportFormatItem(item);
	    }
		return importFormatItemDAO.createImportFormatItems(importformatitems);
	}
	/**
	 * Column number and field id must be non-zero. Neither may repeat among the other stored items
	 * of the same format, ignoring the item with the same billid. For example, with stored item
	 * billid 1 (column 2, field 7), saving billid 3 with column 2 throws 20009, and with field 7
	 * throws 20010.
	 */
	private void checkImportFormatItem(ImportFormatItemDTO importformatitem) throws AppException{
	    if(0 ==importformatitem.getColumnname()){
	        throw new AppException("20006", "列号不能为空！", " ", "columnname"); 	    	
	    }
	    if(0 ==importformatitem.getFieldid()){
	        throw new AppException("20008", "字段名称不能为空！", " ", "fieldid");		   
	    }	
	    List arrItems = importFormatItemDAO.findImportFormatItemByFormat(importformatitem.getFormatid());
	    for(Iterator it=arrItems.iterator();it.hasNext();){
	        ImportFormatItemDTO item = (ImportFormatItemDTO) it.next();
	        if(item.getBillid() == importformatitem.getBillid()) continue;	        
	        if(item.getColumnname() == importformatitem.getColumnname())
	            throw new AppException("20009", "列名不能重复！", " ", "columnname");
	        if(item.getFieldid() == importformatitem.getFieldid())
	            throw new AppException("20010", "字段名不能重复！", " ", "fieldid");
	    }
	}
	
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

}

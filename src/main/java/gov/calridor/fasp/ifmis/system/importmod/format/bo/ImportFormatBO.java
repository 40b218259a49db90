/*
 * Manages import formats, each linking a source table, a target table and a voucher type, plus the
 * item mappings that belong to it. Reads go through the DAO and are then filled in.
 * setImportFormat looks up the source table name, the target table name and the voucher type
 * through the table and voucher services, and logs any reference it cannot find.
 * setImportFormatItems has ImportFormatItemBO load the items with their source columns attached.
 * Creates validate every format before anything is written, and updates copy incoming values onto
 * the stored record first; all collaborators come in through setters and must be set before use.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.importmod.format.dao.IImportFormatDAO;
import gov.calridor.fasp.ifmis.system.importmod.format.dao.IImportFormatItemDAO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.bpo.IImportLogBPO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.dto.ImportLogDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The business of ImportFormat.
 * 
 */
public class ImportFormatBO {

	private IDictionaryService dictionaryService;
	private IImportFormatDAO importFormatDAO;
	/**
	 * Used only when deleting, to remove the items of each format.
	 */
	private IImportFormatItemDAO importFormatitemDAO;
	private ITableService tableService;
	private IVoucherTypeBPO voucherType;
	/**
	 * Loads a format's items with their source-table columns attached.
	 */
	private ImportFormatItemBO importFormatItemBO;

	public ImportFormatBO() {
	}

	public void setVoucherType(IVoucherTypeBPO voucherType) {
		this.voucherType = voucherType;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public void setTableService(ITableService tableService) {
		this.tableService = tableService;
	}

	public void setImportFormatDAO(IImportFormatDAO importFormatDAO) {
		this.importFormatDAO = importFormatDAO;
	}

	/**
	 * 根据表编码查表字段列表
	 * 
	 * @return ArrayList
	 * @throws AppException
	 */
	public List findColumnsByTableCode(ImportFormatDTO importFormat)
			throws AppException {
	    /*
	     * 增加过滤使用字段功能
	     */
	    List columns = dictionaryService
				.findColumnByTableCode(importFormat.getFromtablecode());
	    // Only columns whose used flag is 1 are returned; all others are dropped.
	    List rtnColumns = new ArrayList();
	    Iterator it = columns.iterator();
	    while(it.hasNext()){
	        ColumnDTO column = (ColumnDTO) it.next();
	        if(column.getUsed() == 1) rtnColumns.add(column);
	    }
		
		return rtnColumns;
	}

	/**
	 * Query all voucher types.
	 * 
	 * @throws AppException
	 */
	public List findVchTypeList() throws AppException {
		// The filter is passed to the voucher type service as a raw clause, so only types with
		// status 1 are listed.
		return voucherType.findVchTypeList(" where c.status=1 ");
	}

	/**
	 * Query all operation table include basic table, operation table, budget
	 * table. But, be careful, this method just return real operation table.
	 * Return a list of TableDTO.
	 * 
	 * @throws AppException
	 */
	public List findAllOperationTable() throws AppException {

		// table class is bustable.
		int tableClassID = dictionaryService.getIDByAlias("TABLECLASS",
				"BUSTABLE");

		List allTableService = dictionaryService
				.findTableByTableClass(tableClassID);
		List physTableList = new ArrayList();
		for (Iterator it = allTableService.iterator(); it.hasNext();) {
			TableDTO tabledto = (TableDTO) it.next();
			// Of the tables in the BUSTABLE class, only those with table type 1 are kept.
			if (tabledto.getTabletype() == 1) {
				physTableList.add(tabledto);
			}
		}

		return physTableList;
	}

	/**
	 * Query an ImportFormatDTO instance by its identifier.
	 * 
	 * @throws AppException
	 */
	public ImportFormatDTO findImportFormatByPK(long billid)
			throws AppException {
		ImportFormatDTO importFormat = importFormatDAO
				.findImportFormatByPK(billid);
		// The result of setImportFormat is ignored here, so a format with an unresolvable
		// reference is still returned, only without the missing names.
		setImportFormat(importFormat);
		setImportFormatItems(importFormat);
		return importFormat;
	}

	/**
	 * Query all entities of ImportFormatDTO.
	 * 
	 * @throws AppException
	 */
	public List findImportFormats() throws AppException {
		List arr = importFormatDAO.findImportFormats();
		List importFormatList = new ArrayList();

		for (int i = 0; i < arr.size(); i++) {
			ImportFormatDTO im = (ImportFormatDTO) arr.get(i);
			// Formats whose source table, target table or voucher type cannot be found are left
			// out of the list.
			if (setImportFormat(im) != null)
				importFormatList.add(im);
		}
		return importFormatList;
	}

	/**
	 * Create entity of ImportFormatDTO to DB.
	 * 
	 * @throws AppException
	 */
	public List createImportFormat(List importformats) throws AppException {
		
		// Every format is checked before the DAO call, so one invalid format stops the whole batch
		// before anything is written.
		Iterator iter = importformats.iterator();
		while(iter.hasNext()){
			ImportFormatDTO importformat = (ImportFormatDTO)iter.next();
			checkImportFormat(importformat);
		}
		
		return importFormatDAO.createImportFormat(importformats);
	}
	/**
	 * Checks the required fields in a fixed order: name, voucher type, target table, source table,
	 * then file type. The first one missing throws with its own error code and the field name. A
	 * voucher type id of 0 counts as missing.
	 */
	private void checkImportFormat(ImportFormatDTO importformat)
			throws AppException {

		  
	    if(null == importformat.getName()){
		    	throw new AppException("20001", "请输入格式名称！", " ", "name"); 	    	
	    }
	    if(0 ==importformat.getTovchtypeid()){		    
	    	throw new AppException("20007", "请输入交易凭证！", " ", "tovchtypeid");
	    }	   	    
	    if(null == importformat.getTotablecode()){		   
	    	throw new AppException("20002", "请输入数据库业务表！", " ", "totablecode"); 	    		    	
	    }
	    if(null == importformat.getFromtablecode()){
	    	throw new AppException("20003", "请输入数据库来源表！", " ", "fromtablecode");		   
	    }	    
	    if(null == importformat.getType()){
	    	throw new AppException("20004", "请输入导入数据文件类型！", " ", "type");		  
	    }
	    
	    // The name must be unique among stored formats, ignoring the stored record with the same
	    // billid. For example, with stored A(billid 5) and B(billid 6), saving billid 5 as "B"
	    // throws 20008, while saving it as "A" passes.
	    List allImportFormat = importFormatDAO.findImportFormats();

		for (Iterator it = allImportFormat.iterator(); it.hasNext();) {
			ImportFormatDTO item = (ImportFormatDTO) it.next();
			if(item.getBillid() == importformat.getBillid()) continue;	
			if (item.getName().equals(importformat.getName()))
				throw new AppException("20008", "格式名不能重复！", " ", "name");
		}
	}
	

	/**
	 * Delete entity of ImportFormatDTO.
	 * 
	 * @throws AppException
	 */
	public void deleteImportFormat(List importformats) throws AppException {

		// Each format's items are deleted before the formats themselves. This relies on each DTO's
		// item list being filled, as findImportFormatByPK does.
		for (int i = 0; i < importformats.size(); i++) {
			ImportFormatDTO importformatdto = (ImportFormatDTO) importformats
					.get(i);
			importFormatitemDAO.deleteImportFormatItems(importformatdto
					.getItems());
		}
		importFormatDAO.deleteImportFormat(importformats);
	}

	/**
	 * Update entity of ImportFormatDTO from DB.
	 * 
	 * @throws AppException
	 */
	public List updateImportFormat(List importformats) throws AppException {
	    /*
	     * 先读数据库，然后把相应的值拷贝到对象中。
	     */
	    List oldImportFormats = new ArrayList();
	    // Each incoming format is copied onto its stored record. Formats with no stored record are
	    // skipped without error.
	    for(Iterator it=importformats.iterator();it.hasNext();){
	        ImportFormatDTO newImp = (ImportFormatDTO) it.next();
	        ImportFormatDTO oldImp = importFormatDAO
	        .findImportFormatByPK(newImp.getBillid());
	        if(null != oldImp) {
	            newImp.copyTo(oldImp);
	            oldImportFormats.add(oldImp);
	        }
	    }
	    // The merged records are saved through the same DAO method that createImportFormat uses.
	    return importFormatDAO.createImportFormat(oldImportFormats);
	}

	/**
	 * 根据凭证类型来查找ImportFormat.
	 * 
	 * @param vchtypeid
	 * @param vchtypeflag
	 * @return ImportFormatDTO
	 * @throws AppException
	 */
	public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid,
			String vchtypeflag) throws AppException {
		List arr = importFormatDAO.findImportFormatByVchTypeID(vchtypeid,
				vchtypeflag);
		// A null or empty DAO result means no format for this voucher type.
		if (null == arr || arr.isEmpty()) {
			return null;
		}

		for (Iterator it = arr.iterator(); it.hasNext();) {
			ImportFormatDTO importformat = (ImportFormatDTO) it.next();
			// The first format with state 1, in DAO order, is returned with its items; if none has
			// state 1, the result is null.
			if (importformat.getState() == 1) {
				setImportFormatItems(importformat);
				return importformat;
			}
		}
		return null;
	}

	private void setImportFormatItems(ImportFormatDTO importformat)
			throws AppException {

		importformat.setItems(importFormatItemBO
				.findImportFormatItemByFormat(importformat));
	}

	/**
	 * @param importformat
	 * @return HashMap
	 * @throws AppException
	 *             Description:To find all fields of one table and columns array
	 *             and format of table field and columns array.
	 */
	public Map findImportFormat(ImportFormatDTO importformat)
			throws AppException {
		// Returns a map with four keys: "arrColumn" holds every source-table column, "columns"
		// holds the columns used by the items, "table" holds the source table, and
		// "importformatitemlist" holds the items.
		TableDTO table = tableService.findTableByCode(importformat
				.getFromtablecode());
		List arrColumn = dictionaryService.findColumnByTableCode(importformat
				.getFromtablecode());
		List importformatitemList = importFormatItemBO
				.findImportFormatItemByFormat(importformat);
		List arrReturn = new ArrayList();

		HashMap hmRecord = new HashMap();
		// Matched columns are added in item order. A column matched by two items appears twice in
		// "columns".
		for (int i = 0; i < importformatitemList.size(); i++) {
			ImportFormatItemDTO item = (ImportFormatItemDTO) importformatitemList
					.get(i);
			for (Iterator it = arrColumn.iterator(); it.hasNext();) {
				ColumnDTO colu = (ColumnDTO) it.next();
				if (item.getFieldid() == colu.getColumnid()) {
					// The column code is lower-cased in place, so the same objects in "arrColumn"
					// change too.
					colu.setColumncode(colu.getColumncode().toLowerCase());
					arrReturn.add(colu);
				}
			}
		}

		hmRecord.put("arrColumn", arrColumn);
		hmRecord.put("columns", arrReturn);
		hmRecord.put("table", table);
		hmRecord.put("importformatitemlist", importformatitemList);

		return hmRecord;
	}

	/**
	 * Fills in the table and voucher type names. It returns null at the first reference it cannot
	 * resolve, after logging the missing code. If the source table lookup throws, it returns null
	 * without logging. Exceptions from the later two lookups propagate.
	 */
	private ImportFormatDTO setImportFormat(ImportFormatDTO importFormat)
			throws AppException {
		try {
			TableDTO table = tableService.findTableByCode(importFormat
					.getFromtablecode());
			if (table == null) {
				setImportLog(importFormat.getFromtablecode());
				return null;
			}

			importFormat.setFromtablename(table.getName());
		} catch (Exception e) {
			return null;
		}

		TableDTO table = tableService.findTableByCode(importFormat
				.getTotablecode());
		if (table == null) {
			setImportLog(importFormat.getTotablecode());
			return null;
		}
		importFormat.setTotablename(table.getName());

		// The voucher type id is passed to the lookup as a string.
		VoucherTypeDTO vch = voucherType.findVchTypeByID(importFormat
				.getTovchtypeid()
				+ "");
		if (vch == null) {
			setImportLog(importFormat.getTovchtypeid() + "");
			return null;
		}
		importFormat.setVchtypename(vch.getName());
		importFormat.setVchtypedto(vch);

		return importFormat;
	}

	/**
	 * Writes a log entry dated today as yyyyMMdd, with the message followed by a fixed suffix. Any
	 * AppException from the log service is swallowed, so a logging failure does not reach the
	 * caller.
	 */
	public void setImportLog(String message) {
		try {
			IImportLogBPO importLogBPO = ServiceFactory.getImportLogBPO();
			ImportLogDTO importLogDTO = new ImportLogDTO();
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			importLogDTO.setItime(df.format(date));
			importLogDTO.setIlog(message + "此信息不存在!");
			importLogBPO.insertImportLog(importLogDTO);
		} catch (AppException appException) {
		}
	}

	public void setImportFormatitemDAO(IImportFormatItemDAO importFormatitemDAO) {
		this.importFormatitemDAO = importFormatitemDAO;
	}

	public void setImportFormatItemBO(ImportFormatItemBO importFormatItemBO) {
		this.importFormatItemBO = importFormatItemBO;
	}

}

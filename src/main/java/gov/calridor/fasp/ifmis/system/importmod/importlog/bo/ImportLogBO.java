/*
 * Business layer for import log records: insertImportLog gives a DTO a new sequence id and the
 * T_IMPORTLOG table name, turns it into a map and passes it to ImportLogDAO.insertData. The other
 * methods pass straight through to the DAO, which must be injected through setImportLogDAO before
 * any call.
 */
package gov.calridor.fasp.ifmis.system.importmod.importlog.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.importlog.dao.ImportLogDAO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.dto.ImportLogDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.HashMap;
import java.util.List;

public class ImportLogBO  {
	private ImportLogDAO importLogDAO;
	private String tableName="T_IMPORTLOG";

	public void setImportLogDAO(ImportLogDAO importLogDAO){
		this.importLogDAO = importLogDAO;
	}

	public void insertImportLog(ImportLogDTO importLogDTO)throws AppException {
		// The id comes from the sequence the DAO derives from this table name. tableName is set as
		// well because insertData looks up the target table under the map key "tableName".
		importLogDTO.setItemid(importLogDAO.getSequence(tableName));
		importLogDTO.setTableName(tableName);
		HashMap hm=DTOUtil.Object2HashMap(importLogDTO);
		importLogDAO.insertData(hm);
	}

	public void deleteImportLog(String[] billidStr)throws AppException {
		importLogDAO.deleteData(tableName, billidStr);
	}

    public List hasImport(String filename, int userid) {
        return importLogDAO.hasImport(filename,userid);        
    }

    public void deletehasImport(String filename, int userid) {
        importLogDAO.deletehasImport(filename,userid);                
    }
    
}

/*
 * Implements IImportLogBPO by forwarding each call unchanged to an ImportLogBO, which must be set
 * through setImportLogBO first. It adds no logic of its own, so behaviour changes belong in the BO
 * or the DAO.
 */
package gov.calridor.fasp.ifmis.system.importmod.importlog.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.importlog.bo.ImportLogBO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.dto.ImportLogDTO;

import java.util.List;

public class ImportLogBPO implements IImportLogBPO{
	private ImportLogBO importLogBO;

	public void setImportLogBO(ImportLogBO importLogBO){
		this.importLogBO = importLogBO;
	}

	public void deleteImportLog(String[] billidStr)throws AppException {
		importLogBO.deleteImportLog(billidStr);
	}

	public void insertImportLog(ImportLogDTO importLogDTO)throws AppException {
		importLogBO.insertImportLog(importLogDTO);
	}

    /**
     * Null rather than a list means this user has no log row for the filename.
     */
    public List hasImport(String filename, int userid) {
        return importLogBO.hasImport(filename,userid);        
    }

    public void deletehasImport(String filename, int userid) {
        importLogBO.deletehasImport(filename,userid);        
    }

}

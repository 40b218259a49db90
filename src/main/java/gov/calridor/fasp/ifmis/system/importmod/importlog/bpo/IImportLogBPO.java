/*
 * Service contract for import log records: insert a log, delete logs by fid, and check for or
 * clear earlier imports of a file by one user.
 */
package gov.calridor.fasp.ifmis.system.importmod.importlog.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.importlog.dto.ImportLogDTO;

import java.util.List;

public interface IImportLogBPO {

	public void insertImportLog(ImportLogDTO importLogDTO)throws AppException;

	public void deleteImportLog(String[] billidStr)throws AppException;

    /**
     * The implementation chain returns the matching rows, or null when there are none, never an
     * empty list.
     */
    public List hasImport(String filename, int userid) ;

    public void deletehasImport(String filename, int userid) ;

}

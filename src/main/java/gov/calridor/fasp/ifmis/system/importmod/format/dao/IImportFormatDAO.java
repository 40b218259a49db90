/*
 * Declares persistence operations for import format records: saving or deleting lists of them, and
 * loading one by key, all of them, or those matching a voucher type id and an optional flag.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.util.List;

public abstract interface IImportFormatDAO
{
  public abstract List createImportFormat(List importformats)
    throws AppException;

  public abstract void deleteImportFormat(List importformats)
    throws AppException;

  public abstract ImportFormatDTO findImportFormatByPK(long billid)
    throws AppException;

  public abstract List findImportFormats()
    throws AppException;

  public abstract List findImportFormatByVchTypeID(int vchtypeid, String vchtypeflag)
    throws AppException;
}

/*
 * Declares loading the item rows of one import format by its id, and saving or deleting lists of
 * items; only the finder declares no AppException.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public abstract interface IImportFormatItemDAO
{
  
	public abstract List findImportFormatItemByFormat(long formatID);

  public abstract List createImportFormatItems(List importformatitems)
    throws AppException;

  public abstract void deleteImportFormatItems(List importformatitems)
    throws AppException;
}

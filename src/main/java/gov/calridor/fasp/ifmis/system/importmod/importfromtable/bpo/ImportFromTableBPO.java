/*
 * Delegates every query, update, delete and import call of the interface to the ImportFromTableBO
 * in importFromTableBO and adds no logic of its own beyond one default. The BO must be set through
 * setImportFromTableBO before any call, because each method uses the field directly.
 */
package gov.calridor.fasp.ifmis.system.importmod.importfromtable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.importfromtable.bo.ImportFromTableBO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public class ImportFromTableBPO implements IImportFromTableBPO {

	/**
	 * Filled through the setter; while it is null every delegating method throws
	 * NullPointerException.
	 */
	protected ImportFromTableBO importFromTableBO;

	public PaginationDTO findVou(int menuid, List querylist, String querywf,
			String tableName, PaginationDTO page) {
		return importFromTableBO.findVou(menuid, querylist, querywf, tableName,
				page);
	}

	public void deleteImport(List importList, String table) throws AppException {
		importFromTableBO.deleteImport(importList, table);
	}

	public List updateImport(List importList, String[] column, String table)
			throws AppException {
		return importFromTableBO.updateImport(importList, column, table);
	}

	public Collection doImportVou(String tableName, int vchtypeid, int userid)
			throws AppException {
		return importFromTableBO.doImportVou(tableName, vchtypeid, userid);
	}

	/**
	 * The four-argument import always passes wrtBack as true, so it acts like the five-argument
	 * form called with true.
	 */
	public Collection doImportVou(List importDatas, String tableName,
			int vchtypeid, int userid) throws AppException {
		return importFromTableBO.doImportVou(importDatas, tableName, vchtypeid,
				userid, true);
	}

	public Collection doImportVou(List importDatas, String tableName,
			int vchtypeid, int userid, boolean wrtBack) throws AppException {
		return importFromTableBO.doImportVou(importDatas, tableName, vchtypeid,
				userid, wrtBack);
	}

	public ImportFromTableBO getImportFromTableBO() {
		return importFromTableBO;
	}

	public void setImportFromTableBO(ImportFromTableBO importFromTableBO) {
		this.importFromTableBO = importFromTableBO;
	}
}

/*
 * Declares raw-SQL deletion, temporary-table ID loading and sequence lookup for table import.
 */
package gov.calridor.fasp.ifmis.system.importmod.importfromtable.dao;

import java.util.Collection;

public interface IImportFromTableDAO {

	 int delete(String queryString);
	 
	 public void insertIDs(String idKey,Collection ids);
	 
	 public int getSequence(String seqField);
}

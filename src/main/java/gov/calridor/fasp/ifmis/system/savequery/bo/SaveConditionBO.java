/*
 * Thin pass-through from the action layer to SaveConditionDAO, which must be injected through the
 * setter before save or delete is called.
 */
package gov.calridor.fasp.ifmis.system.savequery.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.savequery.dao.SaveConditionDAO;

public class SaveConditionBO {
	private SaveConditionDAO saveConditionDAO;

	public void setSaveConditionDAO(SaveConditionDAO saveConditionDAO) {
		this.saveConditionDAO = saveConditionDAO;
	}
	
	/**
	 * Replaces rather than appends, since the DAO deletes first.
	 */
	public void save(String[] arrquery, String linkname, int userid) throws AppException{
		saveConditionDAO.save(arrquery, linkname,userid);
	}
	
	public void delete(String linkname, int userid) throws AppException{
		saveConditionDAO.delete(linkname,userid);
	}

}

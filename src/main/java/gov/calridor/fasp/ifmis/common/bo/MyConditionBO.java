/*
 * Passes condition lookups, checks, saves, resets and deletes straight through to MyConditionDAO
 * with no added logic, each keyed by linkname and user id.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.dao.MyConditionDAO;

import java.util.List;

public class MyConditionBO {
	
	/**
	 * Set by setMyConditionDAO; every method dereferences it, so calling one before injection
	 * throws NullPointerException.
	 */
	MyConditionDAO myConditionDAO = null;

	public void setMyConditionDAO(MyConditionDAO myConditionDAO) {
		this.myConditionDAO = myConditionDAO;
	}
	
	public List findConditionByUserid(String linkname,int userid) {
		return myConditionDAO.findConditionByUserid(linkname,userid);
	}

	public void delMyCondition(String linkname, int userid) {
		myConditionDAO.delMyCondition(linkname,userid);
		
	}

	public void reSetMyCondition(String linkname, int userid) {
		myConditionDAO.reSetMyCondition(linkname,userid);
	}
	
	/**
	 * AppException from the DAO is passed on unchanged; the other methods declare no checked
	 * exception.
	 */
	public void saveMyCondition(List list) throws AppException {
		myConditionDAO.saveMyCondition(list);
	}

	public List findDefCondition(String linkname, int userid) {
		return myConditionDAO.findDefCondition(linkname,userid);
	}

	public boolean chkHasMyCon(String linkname, int userid) {
		return myConditionDAO.chkHasMyCon(linkname,userid);
	}
	
	public boolean chkHasMyCondition(String linkname, int userid) {
		return myConditionDAO.chkHasMyCondition(linkname,userid);
	}
	
	public void delByColid(String linkname, int userid, String colid) {
		myConditionDAO.delByColid(linkname,userid,colid);
	}
}

/*
 * Passes the error-manager setting read straight through from ErrorLogManagerDAO. The DAO starts
 * null and must be set first.
 */
package gov.calridor.fasp.ifmis.system.saveerror.bo;

import gov.calridor.fasp.ifmis.system.saveerror.dao.ErrorLogManagerDAO;

import java.util.List;

public class ErrorLogManagerBO {
	ErrorLogManagerDAO errorLogManagerDAO =null;

	public void setErrorLogManagerDAO(ErrorLogManagerDAO errorLogManagerDAO) {
		this.errorLogManagerDAO = errorLogManagerDAO;
	}
	
	public List getErrorManager(){
		return errorLogManagerDAO.getErrorManager();
	}
}

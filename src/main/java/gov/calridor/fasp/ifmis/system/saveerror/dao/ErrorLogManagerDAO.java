/*
 * Fetches paramdata from the t_pubsystemset row whose paramcode is ifmis_errormanager, using a
 * query with no bind arguments.
 */
package gov.calridor.fasp.ifmis.system.saveerror.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.List;

public class ErrorLogManagerDAO extends VouDAO {

	public List getErrorManager(){
		String sql = "select paramdata from t_pubsystemset t where t.paramcode = 'ifmis_errormanager'";
		return executeQuery(sql,null);
	}
}

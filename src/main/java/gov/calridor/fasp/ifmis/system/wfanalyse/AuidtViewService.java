/*
 * Reads the list stored under "rs" in the given map and hands it to the "main" bean from
 * ServiceFactory, returning that bean's audit-info list.
 */
package gov.calridor.fasp.ifmis.system.wfanalyse;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.AbstractIfmisComponentService;
import gov.calridor.fasp.ifmis.system.wfanalyse.util.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuidtViewService extends AbstractIfmisComponentService {

	/**
	 * 查看审批流程
	 * @param map
	 * @return
	 * @throws Exception
	 */
	public List  AuidtViews(HashMap map) throws Exception {

		// The value under "rs" must be an ArrayList; any other type fails this cast.
		List listRs = (ArrayList)map.get("rs");
		Main main = (Main) ServiceFactory.getBean("main");
		return main.findAuditInfo(listRs);
	}

}

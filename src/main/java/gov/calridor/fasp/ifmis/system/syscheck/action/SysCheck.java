/*
 * Component service behind the system-check screen. beginCheck runs the checks for a menu id
 * through SysCheckBO and returns the findings and error counts, with menu ids and type codes
 * replaced by display text. insertLog records a check for a comma-separated menu list, and the two
 * query methods wrap BO lists into RecordSets. All work goes through the BO from ServiceFactory
 * and the menus in the session's usermenu attribute.
 */
package gov.calridor.fasp.ifmis.system.syscheck.action;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.AbstractIfmisComponentService;
import gov.calridor.fasp.ifmis.system.syscheck.bo.SysCheckBO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;

public class SysCheck extends AbstractIfmisComponentService {

	public Map beginCheck(String menuid) throws AppException, IOException, JSONException {
		List list = new ArrayList();
		Map m = new HashMap();
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		List userMenus = (List) request.getSession().getAttribute("usermenu");
		// A null or empty menuid returns an empty map with neither data nor error.
		if(null!=menuid && !"".equals(menuid)){
			sysCheckBO.checkResult(console, menuid,userMenus);
			list = sysCheckBO.getcheckResult();
			String temp = "";
			String name = "";
			for(int i=0;i<list.size();i++){
				Map map = (Map)list.get(i);
				String tempmainmenu = map.get("mainmenu").toString();
				// temp stays empty, so this condition holds on every row and a name is looked up
				// for each one.
				if(temp.equals("") || !temp.equals(tempmainmenu)){
					name = sysCheckBO.getMenuNameById(userMenus,tempmainmenu);
				}
				map.put("mainmenu", name);
				String type = sysCheckBO.getType(map.get("type").toString());
				map.put("type", type);
				
			}
			List errorList = sysCheckBO.getErrorCount(menuid);
			// Error rows are relabelled only when the check produced findings; both lists still go
			// into the map.
			if(errorList!=null && list.size()>0){
				for(int j=0;j<errorList.size();j++){
					Map map = (Map)errorList.get(j);
					String tempmainmenu = map.get("menu").toString();
					if(temp.equals("") || !temp.equals(tempmainmenu)){
						name = sysCheckBO.getMenuNameById(userMenus,tempmainmenu);
					}
					map.put("menu", name);
				}
			}
			m.put("error", new RecordSet(errorList));
			m.put("data", new RecordSet(list));
			console.println("检测结束");
		}
		
		return m;
	}
	
//记录检测日志
	public void insertLog(String menuid) throws AppException{
		List menuList = new ArrayList();
		String[] arrMenu = new String[0];
		// E.g. "12,15" becomes ["12", "15"]; an empty string gives one empty element.
		arrMenu = menuid.split(",");
		for (int i = 0, j = arrMenu.length; i < j; i++) {
			menuList.add(arrMenu[i]);
        }
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		sysCheckBO.insertLog(menuList);
	}
	
	public RecordSet sysCheckQuery(String menuid) {
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		List list = sysCheckBO.sysCheckQuery(menuid);
		RecordSet rs = new RecordSet();
		rs.setCycleCol(true);
		rs.setPerjson(false);
		// A null or empty list yields an empty RecordSet rather than null.
		if(list!=null && list.size()>0){
			rs.addAll(list);
		}			
		return rs;
	}
	
	public RecordSet sysCheckQueryLog(String code, String name, String start_checkdate, String end_checkdate){
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		List list = sysCheckBO.sysCheckQueryLog(code,name,start_checkdate,end_checkdate);
		RecordSet rs = new RecordSet();
		rs.setCycleCol(true);
		rs.setPerjson(false);
		if(list!=null && list.size()>0){
			rs.addAll(list);
		}			
		return rs;
	}

	/**
	 * Returns null; this component has no load step here.
	 */
	public Map loadComponent(HttpServletRequest arg0,HttpServletResponse arg1, Map arg2) throws Exception {
		return null;
	}
	
	


}

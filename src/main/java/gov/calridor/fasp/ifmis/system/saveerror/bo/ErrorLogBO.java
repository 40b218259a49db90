/*
 * Business layer over ErrorLogDAO for error log records: it rewrites the incoming query condition
 * before paging, turns menus, users and the two fixed code tables into itemid/code/name maps for
 * selection lists, and expands paged DTOs into display maps. Status and type labels come from two
 * static maps filled once at class load. getStatusData, getErrorTypeData and convertList read
 * those maps. errorLogDAO must be set through its setter before any data method runs. Save, update
 * and delete pass straight to the DAO.
 */
package gov.calridor.fasp.ifmis.system.saveerror.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.system.saveerror.dao.ErrorLogDAO;
import gov.calridor.fasp.ifmis.system.saveerror.dto.ErrorLogDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ErrorLogBO {
	
	private ErrorLogDAO errorLogDAO;
	
	
	
	public void setErrorLogDAO(ErrorLogDAO errorLogDAO) {
		this.errorLogDAO = errorLogDAO;
	}

	/**
	 * Keys are status codes as strings "0" to "4". convertList looks a label up with
	 * String.valueOf of the DTO status, so any other status gets a null label.
	 */
	private static Map statusMap = new HashMap();
	private static Map typeMap;
	static{
		statusMap.put("0","待审核");
		statusMap.put("1","已提交");
		statusMap.put("2","已开发");
		statusMap.put("3","待发版");
		statusMap.put("4","已解决");
		
		typeMap = new HashMap();
		typeMap.put("404","404错误");
		typeMap.put("500","500错误");
		typeMap.put("505","505错误");
	}
	
	public PaginationDTO getErrorLog(String sql ,PaginationDTO page){
		// Every occurrence of "system" becomes "mainmenu", including any inside quoted values, so
		// a system filter hits the mainmenu column.
		if(sql!=null && !"".equals(sql) && sql.indexOf("system") != -1){
			sql = sql.replaceAll("system","mainmenu");
		}
		// The 19 characters taken are "errortime='" (11) plus the next 8. For example,
		// "errortime='12345678'" becomes "errortime like '12345678%'", because the escaped % in
		// the replacement is literal. The length check keeps substring in range.
		if(sql!=null && !"".equals(sql) && sql.indexOf("errortime='") != -1 && sql.indexOf("errortime='")+19 <= sql.length()){
			
			int ind = sql.indexOf("errortime='");
			String str = sql.substring(ind,ind+19);
			String str1 = str.replaceAll("=", " like ");
			String str2 = str1+"\\%";
			sql = sql.replaceFirst(str,str2);
		}
		// Only the exact text "status= '0'", with that spacing, is matched. It becomes "(status=
		// '0' or status is null)", so rows with no status count as status 0.
		if(sql!=null && !"".equals(sql) && sql.indexOf("status") != -1){
			sql = sql.replaceFirst("(status= '0')","(status= '0' or status is null)");
		}
		
		return errorLogDAO.getErrorLog(sql,page);
	}
	
	/**
	 * Keeps only level-1 menus whose name is not "-" and uses menuid as both itemid and code. A
	 * null levelno is skipped rather than unboxed.
	 */
	public List getSystemData(List userMenus){
		List list = new ArrayList();
		Iterator t = userMenus.iterator();
		while(t.hasNext()){
			MenuDTO menu = (MenuDTO)t.next();
			Map hm = new HashMap();
			if(!"-".equals(menu.getName())&& menu.getLevelno()!=null && menu.getLevelno().intValue()==1){
				hm.put("itemid",String.valueOf(menu.getMenuid()));
				hm.put("code",String.valueOf(menu.getMenuid()));
				hm.put("name",menu.getName());
				list.add(hm);
			}
		}
		SpComparator comparator = new SpComparator("code",1);
		Collections.sort(list,comparator);
		return list;
	}
	
	public List getUserData(){
		List list = new ArrayList();
		List ls = errorLogDAO.getUserData();
		for(int i=0,len=ls.size();i<len;i++){
			UserDTO user = (UserDTO)ls.get(i);
			Map hm = new HashMap();
			hm.put("itemid",String.valueOf(user.getUserid()));
			hm.put("code",user.getCode());
			hm.put("name",user.getName());
			list.add(hm);
		}
		// Sorted on itemid, the userid as a string, rather than on code.
		SpComparator comparator = new SpComparator("itemid",1);
		Collections.sort(list,comparator);
		return list;
	}
	
	public List getStatusData(){
		List list = new ArrayList();
		// HashMap order is unspecified, so the sort on code gives the list its order.
		// getErrorTypeData does not sort, so its order follows the HashMap.
		Iterator t = statusMap.entrySet().iterator();
		while(t.hasNext()){
			Map.Entry entry = (Map.Entry)t.next();
			Map hm = new HashMap();
			hm.put("itemid",entry.getKey());
			hm.put("code",entry.getKey());
			hm.put("name",entry.getValue());
			list.add(hm);
		}
		SpComparator comparator = new SpComparator("code",1);
		Collections.sort(list,comparator);
		return list;
	}
	
	public List getErrorTypeData(){
		List list = new ArrayList();
		Iterator t = typeMap.entrySet().iterator();
		while(t.hasNext()){
			Map.Entry entry = (Map.Entry)t.next();
			Map hm = new HashMap();
			hm.put("itemid",entry.getKey());
			hm.put("code",entry.getKey());
			hm.put("name",entry.getValue());
			list.add(hm);
		}
		return list;
	}

	public void saveErrorLog(ErrorLogDTO dto) throws AppException {
		errorLogDAO.saveErrorLog(dto);
	}
	
	public void updateErrorlog(HashMap hm,String logid){
		errorLogDAO.updateErrorlog(hm,logid);
	}
	
	public void deleteErrorlog(String logids){
		errorLogDAO.deleteErrorlog(logids);
	}
	
	/**
	 * Each row's overrides go over the DTO's own field map through putAll, so the status label,
	 * the trimmed errorlog, the user name and the menu name replace the raw values. If no user or
	 * menu matches, that key keeps whatever Object2HashMap produced.
	 */
	public List convertList(List list,List userMenus){
		List newList = new ArrayList();
		for(int i=0,len=list.size();i<len;i++){
			Map newMap = new HashMap();
			ErrorLogDTO dto = (ErrorLogDTO)list.get(i);
			newMap.put("status",statusMap.get(String.valueOf(dto.getStatus())));
			newMap.put("statusid",String.valueOf(dto.getStatus()));
			newMap.put("errorlog",dto.getErrorlog()==null?null:dto.getErrorlog().trim());
			// The full user list is queried again for every row, so n rows cost n queries.
			List ls = errorLogDAO.getUserData();
			for(int j=0,jlen=ls.size();j<jlen;j++){
				UserDTO userdto=(UserDTO)ls.get(j);
				if(dto.getUserid()==userdto.getUserid()){
					newMap.put("userid",userdto.getName());
				}
			}
			Iterator t = userMenus.iterator();
			while(t.hasNext()){
				MenuDTO menu = (MenuDTO)t.next();
				if(dto.getMainmenu()==menu.getMenuid()){
					newMap.put("mainmenu",menu.getName());
				}
			}
			Map tempMap = DTOUtil.Object2HashMap(dto);
			tempMap.putAll(newMap);
			newList.add(tempMap);
		}
		return newList;
	}
	
	
}

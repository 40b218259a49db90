/*
 * Prepares menu data for the system check screens and hands the actual checking and querying to
 * SysCheckDAO. checkResult turns a comma-separated list of main-menu IDs into an ID-to-name map
 * and passes it on to SysCheckDAO.checkResult. The name for each ID comes from the user's MenuDTO
 * list, or is fixed for ID "2000". The other helpers build menu rows, ID lists and names from the
 * same MenuDTO list. The remaining methods forward straight to the DAO.
 */
package gov.calridor.fasp.ifmis.system.syscheck.bo;

import com.zenmelin.framework.portal.termial.RCPConsole;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.system.syscheck.dao.SysCheckDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * @describe: 系统检测
 * 
 */
public class SysCheckBO {

	private SysCheckDAO sysCheckDAO;

	public void setSysCheckDAO(SysCheckDAO sysCheckDAO) {
		this.sysCheckDAO = sysCheckDAO;
	}

	/**
	 * Only IDs the user holds a menu for, plus "2000", are checked. For mainmenu "2000,1001,9999"
	 * and a user owning menu 1001, the map is {2000, 1001} and 9999 is dropped silently. Because
	 * hm is a HashMap, the DAO visits the menus in no fixed order.
	 */
	public void checkResult(RCPConsole console, String mainmenu, List userMenus)
			throws AppException {
		//获取一级菜单的主菜单id
		String[] menuid = getMenuId(mainmenu);
		//存放一级菜单主菜单id及菜单名字
		Map hm = new HashMap();
		//遍历数组，将菜单的一级主菜单ID及名字与用户的权限进行比较，取得匹配的主菜单id及菜单名称
		int len = menuid.length;
		l1: for (int i = 0; i < len; i++) {
			String tempmenuid = menuid[i];
			// ID "2000" needs no permission match and always gets the fixed platform name.
			if (tempmenuid.equals("2000")) {
				hm.put(tempmenuid, "平台系统");
				continue;
			}
			Iterator it = userMenus.iterator();
			while (it.hasNext()) {
				MenuDTO menu = (MenuDTO) it.next();
				if (tempmenuid.equals(String.valueOf(menu.getMenuid()))) {
					hm.put(tempmenuid, menu.getName());
					// Stops at the first matching menu, so a duplicate menu ID in userMenus cannot
					// overwrite the name.
					continue l1;
				}
			}
		}
		sysCheckDAO.checkResult(console, hm);
	}
	/**
	 * 
	 * @param mainmenu 主菜单id
	 * @return
	 */
	public String[] getMenuId(String mainmenu){
		String[] menuid;
		if(mainmenu.indexOf(",")>-1){
			menuid = mainmenu.split(",");
		}else{
			menuid = new String[] { mainmenu };
		}
		return menuid;
	}
	public List getcheckResult() throws AppException {
		return sysCheckDAO.getCheckResult();
	}

	/**
	 * Returns flat rows for a menu picker, with the synthetic "2000" platform row first. Every row
	 * has superitemid "0", level "0" and isleaf "1", so none nests under another.
	 */
	public List getMenu(List userMenus) throws AppException {
		//存放菜单权限信息
		List list = new ArrayList();
		Map hm = new HashMap();
		hm.put("itemid", "2000");
		hm.put("code", "2000");
		hm.put("name", "平台系统");
		hm.put("superitemid", "0");
		hm.put("level", "0");
		hm.put("isleaf", "1");
		list.add(hm);
		//遍历用户的权限，获得一级菜单
		Iterator i = userMenus.iterator();
		while (i.hasNext()) {
			MenuDTO menu = (MenuDTO) i.next();
			//一级菜单的层级为1，名称不为“-”
			if (!("-".equals(menu.getName())) && menu.getLevelno() != null
					&& menu.getLevelno().intValue() == 1) {
				Map mp = new HashMap();
				mp.put("itemid", String.valueOf(menu.getMenuid()));
				mp.put("code", String.valueOf(menu.getMenuid()));
				mp.put("name", menu.getName());
				mp.put("superitemid", "0");
				mp.put("level", "0");
				mp.put("isleaf", "1");
				list.add(mp);
			}
		}
		return list;
	}

	/**
	 * Joins the main menu's own ID with the IDs of its direct children at levelno 2, trailing
	 * comma removed. For example, "1001" with children 100101 and 100102 gives
	 * "1001,100101,100102". If no menu matches, the buffer is empty and the substring call throws,
	 * so the ID must appear in userMenus.
	 */
	public String getMenuId(List userMenus, String mainmenu) {
		StringBuffer buf = new StringBuffer();
		Iterator i = userMenus.iterator();
		while (i.hasNext()) {
			MenuDTO menu = (MenuDTO) i.next();
			if (mainmenu.equals(String.valueOf(menu.getMenuid()))) {
				buf.append(menu.getMenuid()).append(",");
			} else {
				//判断该菜单层级是不是为2，层级为2的菜单，属于三级菜单
				if (mainmenu.equals(String.valueOf(menu.getParentid()))) {
					if (menu.getLevelno() != null && menu.getLevelno().intValue() == 2) {
						buf.append(menu.getMenuid()).append(",");
					}
				}
			}
		}
		return buf.toString().substring(0, buf.toString().length() - 1);
	}

	public String getMenuNameById(List userMenus, String mainmenu) {
		String s = "";
		if (mainmenu.equals("2000")) {
			s = "平台系统";
		} else {
			Iterator i = userMenus.iterator();
			while (i.hasNext()) {
				MenuDTO menu = (MenuDTO) i.next();
				// The loop does not break, so the last menu with this ID sets the name; "" is
				// returned when none matches.
				if (mainmenu.equals(String.valueOf(menu.getMenuid()))) {
					s = menu.getName();
				}
			}
		}
		return s;
	}

	public List getErrorCount(String menuid) {
		return sysCheckDAO.getErrorCount(menuid);
	}

	/**
	 * Maps "1" to version check and "2" to configuration item verification; every other value
	 * means error validation. type must be non-null.
	 */
	public String getType(String type) {
		if (type.equals("1")) {
			return "版本检测";
		} else if (type.equals("2")) {
			return "配置项核对";
		}
		return "错误验证";
	}

	public List getAllSetting() {
		return sysCheckDAO.getAllSetting();
	}

	public List getAllLog() {
		return sysCheckDAO.getAllLog();
	}

	public boolean insertLog(List menuid) throws AppException {
		return sysCheckDAO.insertLog(menuid);
	}

	public List sysCheckQuery(String menuid) {
		return sysCheckDAO.sysCheckQuery(menuid);
	}

	public List sysCheckQueryLog(String code, String name,
			String start_checkdate, String end_checkdate) {
		return sysCheckDAO
				.sysCheckQueryLog(code, name, start_checkdate, end_checkdate);
	}

}

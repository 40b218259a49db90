/*
 * Declares the menu queries a portal component service offers: the current user's menus, top-level
 * and full menu lists, the menus under one main menu id, and a lookup of a menu's level-2 ancestor
 * within a given list.
 */
package com.zenmelin.businessframework.common.pubmenu;

import com.zenmelin.framework.portal.component.ComponentService;

import gov.calridor.fasp.ca.menu.MenuDTO;

import java.io.IOException;
import java.util.List;

public interface IPubMenuService extends ComponentService {

	public List getSecondMenu(String fid);

	public List getLevelno(String menuId, String levelNo);

	public List getProgram();

	public List getOneList(String menuid);

	public List getUserMenus(Integer menuId) throws Exception;

	public List getFirstMenu() throws Exception;
	
	public List getAllMenu() throws Exception;
	
	public MenuDTO getsubmenuDTO(List userMenus, MenuDTO menu,int levelno) throws IOException;
	
	public List getUserMenus() throws Exception;
	
	
	public List getUserMenus1() throws Exception;

}

/*
 * Builds portal menu data for the current user. getUserMenus1 loads the user's menus from the CA
 * service once per HTTP session, drops menus whose id appears in the organisation's rows from
 * findBundleMenuID or whose deploytag is 0, and caches the result as the session attribute
 * "usermenu"; getFirstMenu, getUserMenus(Integer) and getAllMenu all read from it. getFirstMenu
 * and getAllMenu then pass their lists through verifyLicenseMenus, which can drop
 * license-controlled menus. loadComponent uses the "style" config value to choose which of these
 * lists it puts into the config map.
 */
package com.zenmelin.businessframework.common.pubmenu;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.portal.util.SpringContextAdapter;

import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.AbstractIfmisComponentService;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.jdbc.core.RowMapper;

public class PubMenuService extends AbstractIfmisComponentService implements IPubMenuService{

	/**
	 * Shared JDBC helper; of the shown methods, only getProgram uses it.
	 */
	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();

	public PubMenuService() {
		super();
	}

	/**
	 * Keeps only level-1 menus; a menu with a null levelno is skipped rather than treated as level
	 * 1.
	 */
	public List getFirstMenu() throws Exception{
		List userMenus = this.getUserMenus1();
		List mainMenus =new ArrayList ();
		Iterator i = userMenus.iterator();

	while (i.hasNext()) {
		MenuDTO menu = (MenuDTO) i.next();
			if(menu.getLevelno()!=null&&menu.getLevelno().intValue()==1){			
				mainMenus.add(menu);
			}
			
			
		}
		mainMenus=this.verifyLicenseMenus(mainMenus);
		return mainMenus;
	}
		
	/**
	 * Returns one map per descendant of the given main menu, with parentid and menuid as strings
	 * and the client module under "url". Level-2 menus match on their own parentid; deeper menus
	 * match when their level-2 ancestor has that parentid. For example, for menuId 10, a level-4
	 * menu whose chain runs 4 to 3 to 2 ends at a level-2 menu with parentid 10, so it is
	 * included. A null menuId throws on intValue().
	 */
	public List getUserMenus(Integer menuId) throws Exception{
		List addlist = new ArrayList();
		List userMenus = this.getUserMenus1();
		for(int i=0;i<userMenus.size();i++){
			MenuDTO menu = (MenuDTO) userMenus.get(i);
			Map map = new HashMap();
				// Skips the main menu itself; level-1 menus and menus with a null levelno match
				// neither branch below.
				if(menu.getMenuid()!=menuId.intValue()){
					if((menu.getLevelno()!=null&&menu.getLevelno().intValue()==2)){					
					if(menu.getParentid()==menuId.intValue()){
						map.put("name", menu.getName());
						map.put("parentid", String.valueOf(menu.getParentid()));
						map.put("menuid", String.valueOf(menu.getMenuid()));
						map.put("code", menu.getCode());
						map.put("isleaf", menu.getIsleaf());
						map.put("url", menu.getClientmodule());
						addlist.add(map);
					}			
				}else if(menu.getLevelno()!=null&&menu.getLevelno().intValue()>2){
					// Returns null when a parent in the chain is not in the list, and such menus
					// are left out.
					MenuDTO submenuDTO = getsubmenuDTO(userMenus, menu,menu.getLevelno());
					if(submenuDTO!=null&&submenuDTO.getParentid()==menuId.intValue()){
						map.put("name", menu.getName());
						map.put("parentid", String.valueOf(menu.getParentid()));
						map.put("menuid", String.valueOf(menu.getMenuid()));
						map.put("code", menu.getCode());
						map.put("isleaf", menu.getIsleaf());
						map.put("url", menu.getClientmodule());
						addlist.add(map);
					}
			}
		}
	}
		return addlist;
	}
	
	
	/**
	 * Returns every cached menu as a MenuDTO, not as a map, after the license filter.
	 */
	public List getAllMenu() throws Exception{
		List userMenus = this.getUserMenus1();
		List mainMenus =new ArrayList ();
		Iterator i = userMenus.iterator();
		while (i.hasNext()) {
			MenuDTO menu = (MenuDTO) i.next();
			Map map = new HashMap();
					map.put("name", menu.getName());
					map.put("parentid", String.valueOf(menu.getParentid()));
					map.put("menuid", String.valueOf(menu.getMenuid()));
					map.put("code", menu.getCode());
					map.put("isleaf", menu.getIsleaf());
					map.put("url", menu.getClientmodule());
			mainMenus.add(menu);
		}
		mainMenus=this.verifyLicenseMenus(mainMenus);
		return mainMenus;
	}
		
	// Walks up the parent chain from the given level to the level-2 ancestor
	public MenuDTO getsubmenuDTO(List userMenus, MenuDTO menu,int levelno) throws IOException{
		// For levelno L this takes L-2 single steps. For example, levelno 5 runs i = 3, 4, 5,
		// moving 5 to 4 to 3 to 2. A parent that is not found yields null, and the null then stays
		// null because the level-3 branch checks menu != null. A levelno below 3 returns null.
		MenuDTO tempmenuDTO = menu;
		if(levelno==3){
			for(int i=0;i<userMenus.size();i++){
			MenuDTO premenuDTO = (MenuDTO) userMenus.get(i);
			if(menu!=null&&menu.getParentid()==premenuDTO.getMenuid()){
				return premenuDTO;
			}
		}
		}else 	if(levelno>3){
			for(int i=3;i<=levelno;i++){
				tempmenuDTO = getsubmenuDTO(userMenus,tempmenuDTO,3);
			}
			return tempmenuDTO;
		}
		
		return null;
		
	}

	
  /**
   * Filters menus with a LicenseManager loaded by reflection. getVerifyMoudels lists menu ids
   * under license control, and the keys of getMainMenus are the ids granted. A controlled menu is
   * kept only if it is granted; every other menu passes. For example, id 120 is dropped if "120"
   * is in verifyMoudels but is not a key of menuxmls.
   */
  private List verifyLicenseMenus(List userMenus) {
	  	
	    

		Map menuxmls = new HashMap();
	    List verifyMoudels = new ArrayList();

		// Stays true, so the list is returned unfiltered, when the class cannot be loaded, when a
		// call fails with a checked cause, or when getMainMenus returns an empty map.
		boolean isAllLoad = true; 
			try {
			
				Object licenseManager = Class.forName(
						"gov.calridor.fasp.ifmis.system.license.util.LicenseManager").newInstance();
				
		        Method method = licenseManager.getClass().getMethod("getMainMenus", null);
		         menuxmls = (Map) method.
		            invoke(licenseManager, null);
		        method = licenseManager.getClass().getMethod("getVerifyMoudels", null);
		        
		         verifyMoudels= (List) method.
		            invoke(licenseManager, null);
		         
		         if(menuxmls.size()>0)
		        	 isAllLoad = false;
			}catch (InvocationTargetException e) {
		    	// A runtime failure inside the license calls is rethrown with its message only.
		    	// Any other cause is swallowed, leaving isAllLoad true.
		    	if(e.getTargetException() instanceof RuntimeException)
		    		throw new RuntimeException(e.getTargetException().getMessage());
		    }catch(Exception e) {
				e.printStackTrace();
				
			}
		 if(isAllLoad){
			 return userMenus;
		 }
		 List mainMenus =new ArrayList ();
		 Iterator i = userMenus.iterator();
		 while (i.hasNext()) {
				MenuDTO menu = (MenuDTO) i.next();
				// Ids are compared as strings, so both license collections must hold the decimal
				// form of menuid.
				if(verifyMoudels.contains(menu.getMenuid()+"")){
					if(menuxmls.keySet().contains(menu.getMenuid()+"")){
						mainMenus.add(menu);
					}else{
						continue;
					}
				}else{
					mainMenus.add(menu);
				}
					
			
			}
    return mainMenus;
  }


	public List getUserMenus() throws Exception{
		// Stays 0 when there is no authenticated user, and 0 is then passed to findMenuForUser.
		int accuserid=0;
		if(null!=SecureUtil.getAuthUser()){
			accuserid =SecureUtil.getAuthUser().getAccuserid();
		}
		return ((ICaService)SpringContextAdapter.getBean("fasp.ca.CaServiceBPO")).findMenuForUser((byte) 3,accuserid);
	}


	public List getUserMenus1() throws Exception{
      HttpSession session=this.getRequest().getSession();
      List userMenus;
      // Uses the organisation of the authenticated user when one is present with a non-zero
      // accuserid; otherwise it falls back to the current user's organid.
      String bdgagency =SecureUtil.getAuthUser()!=null&&SecureUtil.getAuthUser().getAccuserid()!=0?SecureUtil.getAuthUser().getUser().getOrganid()+"":SecureUtil.getCurrentUser().getOrganid()+"";
    
     
      userMenus =(List) session.getAttribute("usermenu");
      // The database is queried only on a session's first call; later calls return the cached
      // list, including any changes made to it.
      if(userMenus==null){
    	    userMenus = this.getUserMenus();
          	VouDAO vouDao =ServiceFactory.getVouDAO();
          	List bundleMenuList = vouDao.findBundleMenuID(bdgagency);        
	   	 	MenuDTO menu;
			List removes = new ArrayList();
			for (Iterator i = (userMenus).iterator(); i.hasNext(); ) {
				menu = (MenuDTO)i.next();
				for(int j=0;j<bundleMenuList.size();j++){
					Map tem = (Map)bundleMenuList.get(j);
					// Matches case-insensitively against each row's "menuid", which is cast to
					// String; a row without that key is ignored.
					if(tem.get("menuid")!=null&&(menu.getMenuid()+"").equalsIgnoreCase((String)tem.get("menuid"))){
						removes.add(menu);		
						break;
					}	
				}
				if(menu.getDeploytag()==0){
					removes.add(menu);
				}
				
			}		 
			// A menu can be added to removes twice, once for a bundle match and once for deploytag
			// 0; removeAll drops it either way.
			userMenus.removeAll(removes);
							
			getRequest().getSession().setAttribute("usermenu",userMenus);
			
      }
		return userMenus;  
	}
	
	
	public List getLevelno(String menuId, String levelNo) {
		return null;
	}
	
	

	public List getSecondMenu(String fid) {
		return null;
	}
	
	
	
	public Map getAllPubMenu() {
		return null;
	}


	public List getProgram() {
		String sql = "select * from portal_t_program";
		return dao.query(sql, new RowMapper(){

			public Object mapRow(ResultSet arg0, int arg1) throws SQLException {

				return null;
			}
			
		});
		
	}


	public List getAllmeList() {
		return null;
	}


	public List getOneList(String menuid) {
		return null;
	}


	/**
	 * Puts the raw mainmenu and submenu parameters into config and stores the style in the
	 * session. Any style other than "new" yields level-1 menus plus, when mainmenu is non-empty,
	 * its descendant tree. The "new" style yields the full list. The config map is changed in
	 * place and also returned.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		config.put("mainmenu", request.getParameter("mainmenu"));
		config.put("submenu", request.getParameter("submenu"));
		getSession().setAttribute("style", config.get("style"));
		if(!"new".equals(config.get("style"))){
			config.put("firstMenu", this.getFirstMenu());
			if(request.getParameter("mainmenu")!=null&&!"".equals(request.getParameter("mainmenu")))
				config.put("treedata", this.getUserMenus(Integer.valueOf(request.getParameter("mainmenu"))));
			getSession().setAttribute("stylecss", "/style/ifmis_style.css");
		}else{
			getSession().setAttribute("stylecss", "/style/styleblue/nomal.css?");
			config.put("all", this.getAllMenu());
		}
		return config;
	}


}

/*
 * Renders a page's configured function buttons as a JSP tag. The end-tag handler takes the button
 * list from the request attribute UserUIConfigElement_MenuFunction, or else from the MenuFunction
 * child of UIConfigElement. It drops each button the current user lacks rights for, checked
 * through hasFuncRight, and keeps those whose SCOPE matches the tag's btscope. Kept buttons add
 * HTML inside the div named by divid and JS inside one script block, while a separate hidden div
 * collects right-menu entries. The tag also writes btscope, and sometimes LINKNAME, into the
 * UIConfigElement object held by the request.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.StringUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能按钮标签页实现类
 * 
 */
public class MenuFunctionTag extends CommonTag{
	private final static Log logger = LogFactory.getLog(MenuFunctionTag.class);	

	private String divid = "";

	/**
	 * Starting scope for the loop; a report code in the request can replace it for the rest of
	 * that loop.
	 */
	private String btscope = "";
	
	public int doEndTag(){
		StringBuffer outHTML = new StringBuffer("");
		
		//配置空间按钮中间含有的JS脚本不进行重新编码处理
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");

		ConfigElement menuFunction = null;
		if (request.getAttribute("UserUIConfigElement_MenuFunction") != null){			
			menuFunction = (ConfigElement) request.getAttribute("UserUIConfigElement_MenuFunction");
		}else if (configElement != null){
			menuFunction = (ConfigElement) configElement.get("MenuFunction");
		}
		
		String reportcode = request.getParameter("reportcode");

		// Stops without output when there is no page config, or when a button list exists but
		// holds no items.
		if (configElement == null || (menuFunction != null && menuFunction.size() ==0)) {				
				logger.error("没有配置页面");
				return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;				
		}
		// A null list gets here only when the page config has no MenuFunction child and no
		// user-specific list was set.
		if(menuFunction == null){				
			logger.error("该页面没有配置功能按钮");
			return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;			
		}
		
		//获取菜单ID
		int menuid = 0;
		// The submenu request parameter wins over the request attribute; an unparsable value is
		// logged and menuid stays 0, which hasFuncRight then uses for its menu checks.
		try {
			if (request.getParameter("submenu") != null){
				menuid = Integer.parseInt(request.getParameter("submenu"));
			}else if (request.getAttribute("submenu") != null){
				menuid = Integer.parseInt((String)request.getAttribute("submenu"));
			}
		} catch (NumberFormatException e) {
			logger.error("功能菜单中读取菜单ID错误");
		}
		
		
		// Each list entry is read as a Map under these keys; the loop treats null, and for
		// TABINDEX also an empty string, as not set.
		List fields = menuFunction.getAttributeList(new String[]{"LINKNAME", "NAME", 
				"NAMETHML", "ITEMID", "JS", "SCOPE","RIGHTMENU",
				"FUNCRIGHT", "TABINDEX" });

		outHTML.append("<div id='" + this.getDivid() + "'> \n");
		
		StringBuffer js = new StringBuffer();		
		StringBuffer tabIndexJs = new StringBuffer();	//选项卡序号js
		StringBuffer rightMenu = new StringBuffer();
		
		tabIndexJs.append("var tabMenufun = new Object();\n");
		rightMenu.append("<div id='tabrightmenu' style='display:none'>");
		String scope = this.getBtscope();
		
		for (int i = 0; i < fields.size(); i++) {			
			Map m = (Map) fields.get(i);
			// Tab-order entries are written before the rights check, so a button the user cannot
			// use still gets an entry, e.g. NAME save with TABINDEX 2 gives tabMenufun['save'] =
			// '2';
			if (m.get("TABINDEX") != null && !"".equals(m.get("TABINDEX"))){
				// 选项卡序号js
				tabIndexJs.append("tabMenufun['")
						.append(m.get("NAME")).append("'] = '")
						.append(m.get("TABINDEX")).append("';\n");
			}
			
			// An item with a blank FUNCRIGHT passes; otherwise one of the user's roles must
			// qualify.
			if (!this.hasFuncRight((String)m.get("FUNCRIGHT"), menuid)){
				//当前用户没有该按钮的功能权限
				continue;
			}
			
			// Setting scope here means the report code also filters every later
			// item in this loop. LINKNAME must be present on every item that reaches this line.
			if (reportcode != null && m.get("LINKNAME").toString().equals("/report/*")){
				scope = reportcode;
				// This put changes the shared UIConfigElement rather than the item, so later
				// readers of that request attribute see it.
				configElement.put("LINKNAME", "/report/*");
			}
			// With no scope, only items without SCOPE are emitted. Otherwise only items whose
			// SCOPE equals scope are emitted.
			if("".equals(scope)){
				//froms标签如果没有配置scope,页面加载全部按钮.
				if (m.get("NAMETHML") != null && m.get("SCOPE") == null) {						
					outHTML.append(m.get("NAMETHML")).append("\n");
				}
				//从自定义配置文件中读取自定义对应的JS代码片段

				if (m.get("JS") != null && m.get("SCOPE") == null) {
					js.append(m.get("JS")).append("\n");	
				}		
			}else{
				if (m.get("NAMETHML") != null && m.get("SCOPE") != null 
						&& m.get("SCOPE").equals(scope) ) {						
					outHTML.append(m.get("NAMETHML")).append("\n");
				}
				//从自定义配置文件中读取自定义对应的JS代码片段
				if (m.get("JS") != null && m.get("SCOPE") != null 
						&& m.get("SCOPE").equals(scope)) {
					js.append(m.get("JS")).append("\n");					
				}	
			}
			//tab右键菜单
			if (m.get("RIGHTMENU") != null && "1".equals(m.get("RIGHTMENU").toString()) 
					&& m.get("NAMETHML") != null){
				// Full-width bars are stripped from the button HTML before it is copied into the
				// right-click menu; the entry is added whatever the scope check decided.
				String inHtml = m.get("NAMETHML").toString().replaceAll("｜", "");
				rightMenu.append("<div class='select'>").append(inHtml).append("</div>");
			}
		}

		// Stores the final scope, which may be the report code, on the config element before it is
		// handed to getFuncConfigString.
		configElement.put("btscope", scope);
		outHTML.append(this.getFuncConfigString(configElement, 
				request, "configFunctionButton", "配置功能菜单")).append("</div>");
		
		rightMenu.append("</div>");
		
		outHTML.append(" <script>\n ");
		outHTML.append("<!--功能按钮自定义函数start-->\n");
		// Script order is button JS, then the tabMenufun map, then the makeHideJS output.
		outHTML.append(js);
		outHTML.append(tabIndexJs);
		
		outHTML.append(this.makeHideJS());
		outHTML.append("<!--功能按钮自定义函数end-->\n");
		
		outHTML.append(" </script>\n ");
		try {	
			// The right-click menu div is printed after the closing script, outside the divid
			// wrapper.
			this.out.println(outHTML);
			this.out.println(rightMenu);
			if (logger.isErrorEnabled()) {
			}
		} catch (IOException e) {
			// Write failures surface as unchecked exceptions, ending the tag with an error.
			throw new RuntimeException(e.toString());
		}
		
		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}
	
	/**
	 * 是否有相关的功能权限
	 * @param funcRight 按钮配置的功能权限
	 * @param menuid 菜单ID
	 * @return 是否有权限
	 */
	private boolean hasFuncRight(String funcRight, int menuid){
		// Starts as allowed, so a null or blank funcRight grants access; once a real right list is
		// present the user is denied unless a role matches, and an exception during lookup also
		// leaves the result false.
		boolean ishasRight = true;
		try{
			if (funcRight != null && funcRight.trim().length() > 0){
				ishasRight = false;
				//查找相关的角色信息
				UserBO userBO = (UserBO)ServiceFactory.getBean("fasp.ca.UserBO");	
				FuncRightBO funcRightBO = (FuncRightBO)ServiceFactory.getBean("fasp.ca.FuncRightBO");
				List roles = null;
				
				int accuserid = SecureUtil.getAuthUser().getAccuserid();
				int userid = SecureUtil.getCurrentUser().getUserid();
				// An accuserid of 0 means roles come from the user alone; otherwise they come from
				// the pairing of userid and accuserid.
				if (accuserid ==0){
					roles = userBO.findValidRolesInUser(userid);
				}else{
					roles = userBO.findAccRoleByUser(userid, accuserid);
				}
				for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
					RoleDTO roleDTO = (RoleDTO) iterator.next();
					boolean exsit = false;
					//判定该角色信息是否功能权限信息相关
					exsit = funcRightBO.checkFuncInRole(roleDTO.getRoleid(), menuid);
					// A role counts only if it carries the right for menuid and StringUtil.indexOf
					// finds its code in funcRight; the first such role ends the search.
					if (exsit){
						if (StringUtil.indexOf(funcRight, roleDTO.getCode())){
							ishasRight = true;
							break;
						}
					}					
				}

			}
		}catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	    return ishasRight;
	}

	
	private String makeHideJS(){
		// Returns an empty string, so appending it adds nothing to the script.
		return "";
	}
	
	public String getDivid() {
		return divid;
	}
	public void setDivid(String divid) {
		this.divid = divid;
	}

	public String getBtscope() {
		return btscope;
	}

	public void setBtscope(String btscope) {
		this.btscope = btscope;
	}	
}

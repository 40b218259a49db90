/*
 * Reads the menu configuration from request attributes and records a user's changed menu in the
 * request. The full UI configuration is read from one attribute, and the menu child is returned
 * through clone(). A changed menu goes under a separate attribute, so a later getMenuFunction does
 * not return it. The no-argument overloads use the request given to setRequest, which must be
 * called first.
 */
package gov.calridor.fasp.ifmis.system.ui;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import javax.servlet.http.HttpServletRequest;

/**
 * 用户定义的此连接上的配置JavaElement，目前只包括菜单配置元素设置
 * 
 *
 */
public class UserUIConfigElementSetting {
	
	/**
	 * 界面配置文件标识
	 */
	public final static String UIConfigElement = "UIConfigElement";
	
	/**
	 * 菜单配置
	 */
	public final static String MenuFunction = "MenuFunction";
	
	/**
	 * 用户修改后的菜单配置
	 */
	public final static String UserUIConfigElement_MenuFunction = "UserUIConfigElement_MenuFunction";
	
	
	/**
	 * Used only by the no-argument overloads; until setRequest is called, getMenuFunction() fails
	 * with a NullPointerException.
	 */
	private HttpServletRequest request = null;
	
	/**
	 * @return Returns the request.
	 */
	public HttpServletRequest getRequest() {
		return this.request;
	}

	/**
	 * @param request
	 *            The request to set.
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	
	/**
	 * The request must already carry a UIConfigElement attribute with a MenuFunction child, or the
	 * chained calls throw NullPointerException.
	 */
	public ConfigElement getMenuFunction(HttpServletRequest request){
		ConfigElement configElement=(ConfigElement)request.getAttribute(UIConfigElement);
		ConfigElement menuFunction= (ConfigElement) configElement.get(MenuFunction);
		return (ConfigElement)menuFunction.clone();
		
	}
    
	/**
	 * A null menu returns false and leaves the request untouched; otherwise the attribute is
	 * overwritten and true is returned.
	 */
	public boolean setMenuFunction(HttpServletRequest request,ConfigElement menuFunctions){		
        if ( null == menuFunctions ) {
        	return false;
        }
        request.setAttribute(UserUIConfigElement_MenuFunction,menuFunctions);
        return true;
	}
	
	public ConfigElement getMenuFunction(){
		return getMenuFunction(getRequest());
	}
	
	public boolean setMenuFunction(ConfigElement menuFunctions){
		return setMenuFunction(getRequest(),menuFunctions);
	}
}

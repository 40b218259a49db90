package com.zenmelin.framework.portal.server;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 权限适配器，里面实现了过滤原则：
 * 1.将页面组件与对象关联 。将可操作的对象与具备的权限绑定在一起。<br>
 * 2.哪些页面是允许查看的，把不允许查看的过滤掉。<br>
 * 3.用户具备哪些权限，哪些操作是允许，而哪些是禁止的。<br>
 * 
 *
 */
public interface PermissionsAdapter {

	/**
	 * 过滤权限：某些用户是不能访问某些页面的
	 * @param pageidentifier
	 * @param request
	 * @return
	 */
	public boolean permissions2Page(String pageidentifier,HttpServletRequest request);
	
	/**
	 * 向页面上的组件增加权限信息，以便根据用户权限选择是否显示该组件给用户或禁用按钮等行为
	 * @param clist - 需要进行权限控制的组件列表，对于不在该列表的组件不进行权限控制
	 * @param pageidentifier - 正在访问的页面的pageidentifier，用于过滤出来只对可以操作的组件进行过滤。
	 * @param request - 访问该页面的请求
	 * @return - 返回处理之后的结果集，删除用户没有权限的
	 */
	public List permissions2Component(List clist,String pageidentifier,HttpServletRequest request);
}

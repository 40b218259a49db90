<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ page import="gov.calridor.fasp.ca.menu.MenuDTO, java.util.HashMap, java.util.List, java.util.Map"%>
<%-- After sign-in, and /bba/index.do: the signed-in user (session attribute currentuser) and the
     user's menus (usermenu, MenuDTOs), each menu with a screen (clientmodule) as a link to it with
     the main menu and the sub-menu that the actions read (mainmenu, submenu). --%>
<% gov.calridor.fasp.ca.user.UserDTO user = (gov.calridor.fasp.ca.user.UserDTO) session.getAttribute("currentuser");
	List menus = (List) session.getAttribute("usermenu");
	Map parents = new HashMap();
	for (int i = 0; menus != null && i < menus.size(); i++) {
		MenuDTO menu = (MenuDTO) menus.get(i);
		parents.put(new Integer(menu.getMenuid()), new Integer(menu.getParentid()));
	} %>
<html>
<head><title>IFMIS</title></head>
<body>
<div id="currentuser"><%= user == null ? "" : user.getCode() + " " + user.getName() %></div>
<ul id="usermenu">
<% for (int i = 0; menus != null && i < menus.size(); i++) {
	MenuDTO menu = (MenuDTO) menus.get(i);
	Integer mainmenu = new Integer(menu.getMenuid());
	while (parents.get(mainmenu) != null && parents.containsKey(parents.get(mainmenu))) {
		mainmenu = (Integer) parents.get(mainmenu);
	}
	String link = menu.getClientmodule();
	if (link == null) { %>
<li><%= menu.getName() %></li>
<% } else { %>
<li><a href="<%= request.getContextPath() + link + (link.indexOf('?') < 0 ? "?" : "&") + "mainmenu=" + mainmenu + "&submenu=" + menu.getMenuid() %>"><%= menu.getName() %></a></li>
<% }
} %>
</ul>
</body>
</html>

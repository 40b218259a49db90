<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- View of SysCheckAction's forwards: each request attribute that its methods set, when set. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<%= attributes(request, new String[] {"actiontype", "json", "jsonelements", "mainMenus", "mainmenu", "submenu", "syslog", "sysset", "vou", "voulist", "voumap"}) %>

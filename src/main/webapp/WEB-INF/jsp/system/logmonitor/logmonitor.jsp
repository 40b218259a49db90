<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- View of LogMonitorAction's forwards: each request attribute that its methods set, when set. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<%= attributes(request, new String[] {"currentDate", "dateFroRe", "errorInfo", "filepath", "info", "json", "logserverport", "mainMenus", "mainmenu", "menuidFroRe", "menunameFroRe", "sameURL", "spendtime", "submenu", "success", "timeFroRe", "visitCount"}) %>

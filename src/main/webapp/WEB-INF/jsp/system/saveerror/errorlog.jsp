<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- View of ErrorLogAction's forwards: each request attribute that its methods set, when set. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<%= attributes(request, new String[] {"actiontype", "json", "jsonelements", "mainmenu", "submenu", "vou", "voulist", "voumap"}) %>

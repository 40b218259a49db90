<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- View of CodeShowAction's forwards: each request attribute that its methods set, when set. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<%= attributes(request, new String[] {"ErrorEessage", "checkmenuid", "codeShowDTO", "list", "mainListSetList", "mainMenus", "ownerinfo"}) %>

<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- View of ProgramAction's forwards: each request attribute that its methods set, when set. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<%= attributes(request, new String[] {"bdgagencyid", "bdgmanagedivisionid", "codeType", "codeformat", "inQueryFlag", "isQuery", "json", "mainmenu", "result", "sqlparam", "submenu", "tablecode"}) %>

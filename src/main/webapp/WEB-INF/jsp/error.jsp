<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- The global exception page (AppExceptionHandler): the error, what the handler put in the
     request, and whom to tell (ErrorLogManager: the setting ifmis_errormanager, lines as <br/>). --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<% Throwable error = (Throwable) request.getAttribute("org.apache.struts.action.EXCEPTION"); %>
<div id="error"><%= error == null ? "" : escape(String.valueOf(error.getMessage())) %></div>
<%= attributes(request, new String[] {"appcode", "errortime", "fromurl", "postdata", "ipport", "mainmenu", "submenu"}) %>
<div id="errormanager"><%= gov.calridor.fasp.ifmis.system.saveerror.action.ErrorLogManager.getErrorManager() %></div>

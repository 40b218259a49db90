<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- What UIConfigFilter gives the pages of /system/ui/tags/* besides the tags' configuration: the
     page, its voucher type, its print templates with their seals, the codes shown with the names
     in the main menu (parameter mainmenu) and whether codes are shown, the query's SQL. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<%= attributes(request, new String[] {"LINKNAME", "vchcode", "PRINTCONFIG", "CODESHOWCONFIG", "CODESHOWFLAG", "sql_param"}) %>

<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The main list of /system/ui/tags/* drawn by NewDataTableTag, with one row as JSON text. --%>
<% request.setAttribute("rows", "[{billid:1,billcode:'ZF0001',bdgagency:2,amt:1200}]"); %>
<ui:newdatatable id="tmain" tabletype="MainList" data="rows"/>

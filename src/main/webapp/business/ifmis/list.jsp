<%@ page contentType="text/html;charset=GBK" %>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/business-ifmis-ui.tld" %>
<%-- Demo page of the ifmis UI tags, the JSP of the portal page /business/ifmisui: the tags take
     this JSP's path (/business/ifmis/list.jsp) as the page address. The data table's rows are the
     JSON text of the request attribute that "data" names. --%>
<% request.setAttribute("rows", "[{\"agency\":1,\"amount\":100.5}]"); %>
<div id="queryform"></div>
<ui:queryform formid="queryform"/>
<ui:datatable id="grid1" tabletype="MainList" data="rows"/>

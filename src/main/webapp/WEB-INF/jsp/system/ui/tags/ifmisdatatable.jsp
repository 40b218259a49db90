<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ifmisui" uri="/WEB-INF/tld/ifmis-ifmisui.tld" %>
<%-- The main list of /system/ui/tags/* drawn by IfmisDatatableTag: the columns of the page's
     configuration (usecache: the cached one; else found by the requested path), the rows a list
     made here, the agency translated to its code and name. --%>
<%
java.util.List rows = new java.util.ArrayList();
java.util.Map row = new java.util.HashMap();
row.put("billid", "1");
row.put("billcode", "ZF0001");
row.put("bdgagency", "2");
row.put("amt", "1200");
rows.add(row);
request.setAttribute("rows", rows);
%>
<ifmisui:ifmisdatatable id="tmain" tabletype="MainList" dataList="rows" usecache="<%= request.getParameter(\"usecache\") != null %>"/>

<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The main list of /system/ui/tags/* (DataTableTag): its rows, payment applications made here
     (parameter rows, 3 unless given), go to the tag as a list, which it buffers for the session;
     the rows past the buffer's read limit are fetched from /common/datatablecache/getDataFromCache.do
     with the dataid of the first chunk. The first detail list's rows are JSON text. --%>
<%
int count = request.getParameter("rows") == null ? 3 : Integer.parseInt(request.getParameter("rows"));
java.util.List rows = new java.util.ArrayList();
for (int i = 1; i <= count; i++) {
	java.util.Map row = new java.util.HashMap();
	row.put("billid", String.valueOf(i));
	row.put("billcode", "ZF" + i);
	row.put("bdgagency", "2");
	row.put("amt", String.valueOf(100 * i));
	rows.add(row);
}
request.setAttribute("rows", rows);
request.setAttribute("details", "[{billid:1,budgetproj:1,amt:100}]");
%>
<ui:datatable id="tmain" tabletype="MainList" dataList="rows" showcheckbox="true" maxline="10"/>
<ui:datatable id="tdetail" tabletype="DetailList" data="details"/>

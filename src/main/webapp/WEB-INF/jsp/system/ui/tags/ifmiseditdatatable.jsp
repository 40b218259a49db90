<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ifmisui" uri="/WEB-INF/tld/ifmis-ifmisui.tld" %>
<%-- The first detail list of /system/ui/tags/* as an editable table (IfmisEditDatatableTag): the
     amount may be edited. --%>
<% request.setAttribute("details", "[{billid:1,budgetproj:1,amt:100}]"); %>
<ifmisui:ifmiseditdatatable id="tdetail" tabletype="DetailList" data="details" editCols="amt" usecache="true"/>

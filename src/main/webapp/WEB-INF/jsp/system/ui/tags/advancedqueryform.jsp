<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The advanced query form of /system/ui/tags/* (AdvancedQueryFormTag). --%>
<form id="advancedqueryform"><ui:advancedqueryform formid="advancedqueryform" actionid="/system/ui/tags/datatable.do"/></form>

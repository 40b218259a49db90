<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The main edit form of /system/ui/tags/* (MainEditFormTag), filled from the selected row of tmain. --%>
<form id="maineditform"><ui:maineditform formid="maineditform" parsetype="link" pagetype="add" tableName="tmain"/></form>

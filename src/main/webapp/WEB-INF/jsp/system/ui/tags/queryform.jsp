<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The query form of /system/ui/tags/* (QueryFormTag). --%>
<form id="queryform" name="queryform"><ui:queryform formid="queryform"/></form>

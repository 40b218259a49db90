<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The basic settings button of /system/ui/tags/* (CommonConfigTag). --%>
<ui:commonconfig/>

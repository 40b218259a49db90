<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The tab pages of /system/ui/tags/* (TabPageTag), switching the list tmain. --%>
<ui:tabpage id="tabpage" datatable="tmain" tabPageType="1"/>

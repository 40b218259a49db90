<%@ page contentType="text/html;charset=GBK" %>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/business-fasp-ui.tld" %>
<div id="queryform"></div>
<ui:queryform formid="queryform"/>
<ui:datatable id="grid1" tabletype="MainList"/>

<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The navigation tree of the agencies (LeftTreeTag), querying the list tmain. --%>
<ui:lefttree elment="bdgagency" name="预算单位"/>

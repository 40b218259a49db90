<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- Selectors of the agency of /system/ui/tags/*'s voucher type (ElementTreeTag): one agency, and
     several (type m). --%>
<ui:elementtree id="bdgagency"/>
<ui:elementtree id="budgetproj" type="m"/>

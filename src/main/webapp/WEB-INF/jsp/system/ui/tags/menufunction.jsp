<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The function buttons of /system/ui/tags/* (MenuFunctionTag). With the parameter hide (a
     button's name), the user's own set of buttons leaves that one out: UserUIConfigElementSetting
     hands out a copy of the page's buttons and keeps the changed set for this request. --%>
<%
if (request.getParameter("hide") != null) {
	gov.calridor.fasp.ifmis.system.ui.UserUIConfigElementSetting setting = new gov.calridor.fasp.ifmis.system.ui.UserUIConfigElementSetting();
	setting.setRequest(request);
	gov.calridor.fasp.ifmis.system.configspace.ConfigElement buttons = setting.getMenuFunction();
	buttons.remove(request.getParameter("hide"));
	setting.setMenuFunction(buttons);
}
%>
<ui:menufunction divid="menu"/>

<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The edit form of /system/ui/tags/* for the element value of the parameter elementvalue ("pay"
     unless given), built by EditFormByLableBO and filled from the selected row of tmain; the tag
     EditFormTag itself writes nothing. --%>
<% String elementvalue = request.getParameter("elementvalue") == null ? "pay" : request.getParameter("elementvalue"); %>
<form id="editform"><ui:editform formid="editform" elementvalue="<%= elementvalue %>"/>
<%= gov.calridor.fasp.ifmis.common.ServiceFactory.getEditFormByLable().getEditformHtml(request, "editform",
		(String) request.getAttribute("LINKNAME"), elementvalue, "tmain", false) %>
</form>

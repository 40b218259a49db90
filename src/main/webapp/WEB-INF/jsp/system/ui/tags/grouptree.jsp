<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- An organisation tree (GroupTreeTag) of the agencies, made here. --%>
<%
java.util.List nodes = new java.util.ArrayList();
int[][] ids = {{1, 0}, {2, 1}, {3, 0}};
String[] names = {"财政局", "财政局办公室", "教育局"};
for (int i = 0; i < ids.length; i++) {
	gov.calridor.fasp.ifmis.system.ui.dto.GroupTreeNodeDTO node = new gov.calridor.fasp.ifmis.system.ui.dto.GroupTreeNodeDTO();
	node.setId(ids[i][0]);
	node.setPid(ids[i][1]);
	node.setName(names[i]);
	nodes.add(node);
}
request.setAttribute("agencies", nodes);
%>
<ui:grouptree id="d" SImgPath="/images/dtree/" action="null" collection="agencies"/>

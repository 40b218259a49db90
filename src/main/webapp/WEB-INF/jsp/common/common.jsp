<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- View of CommonAction's forwards: each request attribute that its methods set, when set. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<%= attributes(request, new String[] {"allCount", "auditInfos", "code", "codeType", "codeformat", "elementcode", "elementcolumn", "elementname", "elements", "json", "jsonelements", "onlyselectbottom", "payees", "programAttr", "programInfo", "selvalue", "start", "step", "submenu", "superid", "url"}) %>

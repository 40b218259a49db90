<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- View of ImportConfigAction's forwards: each request attribute that its methods set, when set. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<%@ include file="/WEB-INF/jsp/system/importmod/columns.jspf" %>
<%= attributes(request, new String[] {"columnMap", "error", "filename", "filepath", "importFormatDTO", "isNegativeMap", "json", "mainmenu", "nullAbleMap", "nullableMap", "returnList", "rightnum", "state", "stateMap", "submenu", "success", "tableMap", "totalNum", "typeMap", "vchCondition", "vchflagStr", "vchtypeMap", "vchtypeid", "voucherTypeDTO"}) %>
<%= columns(request, new String[] {"columnList", "tableColumnList"}) %>

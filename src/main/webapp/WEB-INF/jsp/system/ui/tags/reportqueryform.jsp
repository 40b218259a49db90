<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The query form of a report's parameters (ReportQueryFormTag); the report, a definition of the
     report engine, is made here: an agency (an element) and a date. --%>
<%
com.jiuqi.ezReport.report.Report report = new com.jiuqi.ezReport.report.Report();
report.loadFromStream(new java.io.ByteArrayInputStream(("parameter.count=2\n"
		+ "parameter.0.name=bdgagency\nparameter.0.title=预算单位\nparameter.0.datatype=5\n"
		+ "parameter.1.name=billdate\nparameter.1.title=制单日期\nparameter.1.datatype=2\n").getBytes("UTF-8")));
request.setAttribute("report", report);
%>
<form id="reportform"><ui:reportqueryform formid="reportform" report="report"/></form>

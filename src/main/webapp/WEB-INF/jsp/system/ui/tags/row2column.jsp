<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ui" uri="/WEB-INF/tld/ifmis-ui.tld" %>
<%-- The row-to-column buttons of the list tmain (Row2ColumnTag). --%>
<ui:row2column dataid="tmain" showdivname="editdiv" columnNum="2"/>

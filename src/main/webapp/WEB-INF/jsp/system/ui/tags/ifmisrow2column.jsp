<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="ifmisui" uri="/WEB-INF/tld/ifmis-ifmisui.tld" %>
<%-- The row-to-column buttons of the ifmisdatatable tmain (IfmisRow2ColumnTag). --%>
<ifmisui:ifmisrow2column dataid="tmain" showdivname="editdiv"/>

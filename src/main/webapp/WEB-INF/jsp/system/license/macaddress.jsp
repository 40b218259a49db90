<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- View of LicenseAction.getMacAddress: the physical addresses of this server (MacAddressUtil), which
     a licence is issued for. --%>
<%@ include file="/WEB-INF/jsp/attributes.jspf" %>
<div id="macaddress"><%= escape(text(gov.calridor.fasp.ifmis.system.license.util.MacAddressUtil.getMacAddresses())) %></div>

<%@ page contentType="text/plain;charset=GBK" %><%-- The answer of a business action: its "json" request attribute. --%><%= request.getAttribute("json") %>

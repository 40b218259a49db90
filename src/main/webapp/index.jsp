<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- After sign-in: the signed-in user (session attribute currentuser). --%>
<% gov.calridor.fasp.ca.user.UserDTO user = (gov.calridor.fasp.ca.user.UserDTO) session.getAttribute("currentuser"); %>
<html>
<head><title>IFMIS</title></head>
<body>
<div id="currentuser"><%= user == null ? "" : user.getCode() + " " + user.getName() %></div>
</body>
</html>

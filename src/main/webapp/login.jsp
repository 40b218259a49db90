<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%-- Sign-in form (Acegi's AuthenticationProcessingFilter at /j_acegi_security_check). --%>
<html>
<head><title>登录</title></head>
<body>
<% if (request.getParameter("login_error") != null) {
	Exception error = (Exception) session.getAttribute("ACEGI_SECURITY_LAST_EXCEPTION"); %>
<div id="login_error">登录失败：<%= error == null ? "" : error.getMessage() %></div>
<% } %>
<form action="<%= request.getContextPath() %>/j_acegi_security_check" method="post">
  用户名 <input type="text" name="j_username"/>
  密码 <input type="password" name="j_password"/>
  <input type="submit" value="登录"/>
</form>
</body>
</html>

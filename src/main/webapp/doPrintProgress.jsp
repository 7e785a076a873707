<%-- View Planogram: shown while the rstool servlet makes the planogram's image (action=png, the default) or
     print (action=print); the page hands its parameters (moniker, server, user, password, w, h, ...) on to rstool. --%>
<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" import="java.net.URLEncoder,java.util.Enumeration" %>
<%
  String action = "print".equals(request.getParameter("action")) ? "print" : "png";
  StringBuilder tool = new StringBuilder("rstool?action=" + action);
  for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
  {
    String name = (String) e.nextElement();
    if (!name.equals("action"))
      tool.append("&amp;" + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(request.getParameter(name), "UTF-8"));
  }
  String moniker = String.valueOf(request.getParameter("moniker")).replace("&", "&amp;").replace("<", "&lt;");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<meta http-equiv="refresh" content="0; url=<%= tool %>">
<title>Planogram <%= moniker %></title>
</head>
<body>
<p>The planogram <%= moniker %> is being prepared.</p>
<p><a href="<%= tool %>">Open it</a> if it does not show.</p>
</body>
</html>

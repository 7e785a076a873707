<%-- Run SAS Report: the reports of the object type (type) listed by the rstool servlet (action sas, list); each
     one runs through rstool's sas submit for the object (object), with the caller's server, user and session. --%>
<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" import="java.net.URL,java.net.URLEncoder,javax.xml.parsers.DocumentBuilderFactory,org.w3c.dom.Element,org.w3c.dom.NodeList" %>
<%!
  static String text(Element e, String tag)
  {
    return e.getElementsByTagName(tag).item(0).getTextContent().trim();
  }

  static String html(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
%>
<%
  String type = String.valueOf(request.getParameter("type"));
  String object = request.getParameter("object");
  String login = request.getQueryString();
  URL list = new URL(request.getRequestURL().toString().replaceAll("selectReport.jsp$", "rstool") + "?action=sas&list=true&xml=true&" + login);
  NodeList jobs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(list.openStream()).getElementsByTagName("sasjob");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>SAS Reports</title>
</head>
<body>
<h1>SAS reports for <%= html(object == null ? type : type + " " + object) %></h1>
<ul>
<%
  for (int i = 0; i < jobs.getLength(); i++)
  {
    Element job = (Element) jobs.item(i);
    if (!text(job, "type").equalsIgnoreCase(type))
      continue;
    String code = (object == null ? "" : "%let rsm_obj_moniker=%nrstr(" + object + ");\n") + "%include \"" + text(job, "path") + "\";";
%>
<li><a href="rstool?action=sas&amp;submit=true&amp;code=<%= URLEncoder.encode(code, "UTF-8") %>&amp;<%= html(login) %>"><%= html(text(job, "name")) %></a> <%= html(text(job, "desc")) %></li>
<%
  }
%>
</ul>
</body>
</html>

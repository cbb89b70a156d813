<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="org.springframework.web.util.HtmlUtils" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Sorry, the page could not be shown</h1>
<% Object message = request.getAttribute("javax.servlet.error.message"); if (message != null) { %>
<p><%= HtmlUtils.htmlEscape(message.toString()) %></p>
<% } %>
<p><a href="lib-basicSearch.htm">Back to the search page</a></p>
</body>
</html>

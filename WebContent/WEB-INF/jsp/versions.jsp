<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="edu.du.penrose.systems.kepi.Constants, java.io.InputStream, org.springframework.util.StreamUtils, org.springframework.web.util.HtmlUtils" %>
<% InputStream versions = Constants.getVersionsFileURL().openStream(); %>
<html>
<head><title>Versions</title></head>
<body>
<h1>Versions</h1>
<pre><%= HtmlUtils.htmlEscape(StreamUtils.copyToString(versions, java.nio.charset.StandardCharsets.UTF_8)) %></pre>
<% versions.close(); %>
</body>
</html>

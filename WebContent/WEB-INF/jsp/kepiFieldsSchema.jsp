<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="edu.du.penrose.systems.kepi.Constants, java.nio.file.*, org.springframework.web.util.HtmlUtils" %>
<html>
<head><title>Search fields schema</title></head>
<body>
<h1>Schema of the search-field description file</h1>
<pre><%= HtmlUtils.htmlEscape(new String(Files.readAllBytes(Paths.get(Constants.getApplicationConfigPath() + Constants.SOLR_KEPI_SCHEMA_FILE)), "UTF-8")) %></pre>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="edu.du.penrose.systems.kepi.search.web.data.SolrSearchResults, org.springframework.web.util.HtmlUtils" %>
<% SolrSearchResults results = (SolrSearchResults) session.getAttribute("solrSearchResults"); %>
<html>
<head><title>Search results as XML</title></head>
<body>
<h1>The last search's results, as the search server sent them</h1>
<% if (results == null) { %>
<p>No search yet: <a href="lib-basicSearch.htm">search</a> first.</p>
<% } else { %>
<pre><%= HtmlUtils.htmlEscape(results.getRawSolrResults()) %></pre>
<% } %>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="edu.du.penrose.systems.kepi.search.web.data.*, edu.du.penrose.systems.kepi.util.FormUtilities, org.springframework.web.util.HtmlUtils" %>
<% SolrSearchResults results = (SolrSearchResults) session.getAttribute("solrSearchResults"); %>
<html>
<head><title>Search results</title><link rel="stylesheet" href="<%= request.getContextPath() %>/kepi.css"/></head>
<body>
<h1>Search results</h1>
<p><a href="searchSolr.htm?updateSearch=yes">Change the search</a> | <a href="setDisplayFields.htm">Choose the fields shown</a> | <a href="lib-basicSearch.htm">Home</a></p>
<% if (results == null) { %>
<p>No search yet: <a href="searchSolr.htm">search</a> first.</p>
<% } else { SolrSearchCmd cmd = results.getSolrSearchCommand(); %>
<p><%= FormUtilities.getPagingHtmlString(results, true, "searchSolr.htm") %></p>
<%
		for (int i = 0; i < results.getNumberOfDoucmentsReturned(); i++) {
			SolrDocumentDescription document = results.getSolrDocumentDescription(i);
%>
<table class="document">
<%			for (String name : cmd.getFieldsToDisplay()) { %>
<tr><th align="left"><%= HtmlUtils.htmlEscape(cmd.getPrimaryFieldLabel(name)) %></th><td><%= HtmlUtils.htmlEscape(document.getPrimaryField(name).getFieldValueCleanTextForDisplay()) %></td></tr>
<%			} %>
</table>
<hr/>
<%		} %>
<p><%= FormUtilities.getPagingHtmlString(results, true, "searchSolr.htm") %></p>
<% } %>
</body>
</html>

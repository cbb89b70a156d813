<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd, edu.du.penrose.systems.kepi.search.web.data.solrField.*, java.util.Iterator, org.springframework.web.util.HtmlUtils" %>
<% SolrSearchCmd cmd = (SolrSearchCmd) request.getAttribute("command"); %>
<html>
<head><title>Search by field</title><link rel="stylesheet" href="<%= request.getContextPath() %>/kepi.css"/></head>
<body>
<h1>Search by field</h1>
<form method="post" action="searchSolr.htm">
<input type="hidden" name="logicalOperator" value="AND"/>
<% if (request.getParameter("startRow") != null) { /* a page link: search that page again */ %>
<input type="hidden" name="startRow" value="<%= cmd.getStartRow() %>"/>
<input type="hidden" name="numRows" value="<%= cmd.getNumberOfRows() %>"/>
<% } %>
<table>
<tr><th></th><th></th><th>Show</th></tr>
<%
	for (Iterator<CompoundSolrSearchField> fields = cmd.getCompoundSearchFieldIterator(); fields.hasNext();) {
		PrimarySolrSearchFieldInf field = fields.next().getPrimarySearchField();
		if (!field.isForValueRetreivalOnly()) {
%>
<tr><th align="left"><%= HtmlUtils.htmlEscape(field.getFieldLabel()) %></th>
	<td><input name="<%= field.getFieldName() %>" value="<%= HtmlUtils.htmlEscape(field.getFieldValueCleanTextForDisplay()) %>" size="40"/></td>
	<td><input type="checkbox" name="_DISPLAY_<%= field.getFieldName() %>" <%= field.isDisplayInResults() ? "checked" : "" %>/></td></tr>
<%
		}
	}
%>
</table>
<input type="submit" value="Search"/>
</form>
<% if (request.getParameter("startRow") != null) { %><script type="text/javascript">document.forms[0].submit();</script><% } %>
<p><a href="lib-basicSearch.htm">Home</a></p>
</body>
</html>

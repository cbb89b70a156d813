<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd, edu.du.penrose.systems.kepi.search.web.data.solrField.*, java.util.Iterator, org.springframework.web.util.HtmlUtils" %>
<% SolrSearchCmd cmd = (SolrSearchCmd) request.getAttribute("command"); %>
<html>
<head><title>Fields shown</title><link rel="stylesheet" href="<%= request.getContextPath() %>/kepi.css"/></head>
<body>
<h1>Fields shown in the results</h1>
<form method="post" action="setDisplayFields.htm">
<%
	for (Iterator<CompoundSolrSearchField> fields = cmd.getCompoundSearchFieldIterator(); fields.hasNext();) {
		PrimarySolrSearchFieldInf field = fields.next().getPrimarySearchField();
%>
<input type="checkbox" name="<%= field.getFieldName() %>" <%= field.isDisplayInResults() ? "checked" : "" %>/> <%= HtmlUtils.htmlEscape(field.getFieldLabel()) %><br/>
<%	} %>
<input type="submit" name="setAll" value="Set all"/> <input type="submit" name="clearAll" value="Clear all"/> <input type="submit" value="Show these fields"/>
</form>
<p><a href="displayNonFacetSearchResults.htm">Back to the results</a></p>
</body>
</html>

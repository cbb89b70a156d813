<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ page import="edu.du.penrose.systems.kepi.search.web.data.SolrSearchCmd, edu.du.penrose.systems.kepi.search.web.data.solrField.*, org.springframework.web.util.HtmlUtils" %>
<%
	SolrSearchCmd cmd = (SolrSearchCmd) request.getAttribute("command");
	DateSolrSearchFieldInf begin = cmd.getDateSpanSearchFields().getBeginDateField();
	DateSolrSearchFieldInf end = cmd.getDateSpanSearchFields().getEndDateField();
	SolrSearchFieldInf exact = cmd.getDateSearchField().getPrimarySearchField();
%>
<html>
<head><title>Advanced search</title><link rel="stylesheet" href="<%= request.getContextPath() %>/kepi.css"/></head>
<body>
<h1>Advanced search</h1>
<form:form commandName="command" method="post" action="newPenroseSearch.htm">
<form:errors path="startFacetSearchFieldValue" cssClass="error" element="div"/>
<table>
<tr><th align="left">Search</th><td><form:select path="startFacetSearchFieldName" items="${command.startFieldOptions}"/>
	<form:input path="startFacetSearchFieldValue" size="40"/></td></tr>
<tr><th align="left">Years</th><td><%= HtmlUtils.htmlEscape(begin.getFieldLabel()) %> <input name="<%= begin.getFieldName() %>" value="<%= HtmlUtils.htmlEscape(begin.getFieldValue()) %>" size="6"/>
	<%= HtmlUtils.htmlEscape(end.getFieldLabel()) %> <input name="<%= end.getFieldName() %>" value="<%= HtmlUtils.htmlEscape(end.getFieldValue()) %>" size="6"/> (for example 1900 and 1950)</td></tr>
<tr><th align="left">or exact date</th><td><%= HtmlUtils.htmlEscape(exact.getFieldLabel()) %> <input name="<%= exact.getFieldName() %>" value="<%= HtmlUtils.htmlEscape(exact.getFieldValueCleanTextForDisplay()) %>" size="12"/> (MM-dd-yyyy, or a year)</td></tr>
<tr><th align="left">Sort by</th><td><form:select path="sortField" items="${command.sortFieldOptions}"/> <form:select path="sortOrder" items="${command.sortOrderOptions}"/></td></tr>
<tr><th align="left">Facets</th><td><form:select path="currentFacetField" items="${command.facetFieldOptions}"/></td></tr>
<tr><td></td><td><form:checkbox path="displayOfflineContent"/> Include non-digital content in results.</td></tr>
<tr><td></td><td><input type="submit" value="Search"/> <input type="submit" name="Clear" value="Clear"/></td></tr>
</table>
</form:form>
<p><a href="lib-basicSearch.htm">Home</a> | <a href="lib-viewAll.htm">Results</a></p>
</body>
</html>

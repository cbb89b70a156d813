<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="edu.du.penrose.systems.kepi.search.web.data.*, edu.du.penrose.systems.kepi.search.web.data.solrField.PrimarySolrSearchFieldInf, edu.du.penrose.systems.kepi.util.FormUtilities, java.util.Iterator, org.springframework.web.util.HtmlUtils" %>
<html>
<head>
<title>Details</title>
<link rel="stylesheet" href="<%= request.getContextPath() %>/kepi.css"/>
<script type="text/javascript">var requestInfo = { webAppName: "<%= request.getContextPath().substring(1) %>" };</script>
<script type="text/javascript" src="<%= request.getContextPath() %>/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DetailsPage/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DetailsPage.nocache.js"></script>
</head>
<body>
<p><a href="lib-viewAll.htm">Back to the results</a> | <a href="lib-basicSearch.htm">Home</a></p>
<div id="pagingInfo"></div>
<%
	SolrSearchResults results = (SolrSearchResults) session.getAttribute("solrSearchResults");
	String current = (String) session.getAttribute("detailsCurrentDocument");
	SolrDocumentDescription document = (results == null || current == null) ? null : results.getSolrDocumentDescription(Integer.parseInt(current));
	if (document == null) {
%>
<p>There is no document to show: <a href="lib-basicSearch.htm">search</a> first.</p>
<%
	} else {
		int number = Integer.parseInt(current);
		int startRow = results.getSolrSearchCommand().getStartRow();
%>
<p><%= FormUtilities.getPagingHtmlString(results, true, "displayFacetSearchGWT.htm", current) %></p>
<p>
<% if (number > 0) { %><a href="penroseDetails.htm?detailsCurrentDocument=<%= number - 1 %>">Previous</a>
<% } else if (startRow > 0) { %><a href="penroseDetails.htm?prevPage=yes">Previous</a><% } %>
<% if (number + 1 < results.getNumberOfDoucmentsReturned()) { %><a href="penroseDetails.htm?detailsCurrentDocument=<%= number + 1 %>">Next</a>
<% } else if (startRow + number + 1 < results.getNumberOfDocumentsFound()) { %><a href="penroseDetails.htm?nextPage=yes">Next</a><% } %>
</p>
<%= FormUtilities.getADRaccessImageHTML(document, "Click for larger image") %>
<table>
<%
		for (Iterator<String> names = document.getFieldNamesIterator(); names.hasNext();) {
			PrimarySolrSearchFieldInf field = document.getPrimaryField(names.next());
			if (field.isDisplayInResults()) {
%>
<tr><th align="left"><%= HtmlUtils.htmlEscape(field.getFieldLabel()) %></th><td><%= HtmlUtils.htmlEscape(field.getFieldValueCleanTextForDisplay()) %></td></tr>
<%
			}
		}
%>
</table>
<% } %>
<div id="pagingInfo2"></div>
<div id="statusBox"></div>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Library search</title></head>
<body>
<h1>Library search</h1>
<form action="newPenroseSearch.htm" method="post">
	<input type="hidden" name="startFacetSearchFieldName" value="all"/>
	<input type="hidden" name="currentFacetField" value="Subjects and Resource"/>
	<input type="hidden" name="sortField" value="beginDate"/>
	<input type="text" name="startFacetSearchFieldValue" size="50"/>
	<input type="submit" value="Search"/>
</form>
<p>
	<a href="newPenroseSearch.htm">Advanced search</a> |
	<a href="whatsNew.htm">What's New</a> |
	<a href="searchSolr.htm">Search by field</a>
</p>
</body>
</html>

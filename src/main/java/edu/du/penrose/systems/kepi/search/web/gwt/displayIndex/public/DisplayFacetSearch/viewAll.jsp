<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head>
<title>Search results</title>
<link rel="stylesheet" href="<%= request.getContextPath() %>/kepi.css"/>
<script type="text/javascript">var requestInfo = { webAppName: "<%= request.getContextPath().substring(1) %>" };</script>
<script type="text/javascript" src="<%= request.getContextPath() %>/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DisplayFacetSearch/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.DisplayFacetSearch.nocache.js"></script>
</head>
<body>
<div id="resultsTable"></div>
<div id="statusBox"></div>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head>
<title>What's New</title>
<link rel="stylesheet" href="<%= request.getContextPath() %>/kepi.css"/>
<script type="text/javascript">var requestInfo = { webAppName: "<%= request.getContextPath().substring(1) %>" };</script>
<script type="text/javascript" src="<%= request.getContextPath() %>/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.WhatsNewPage/edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.WhatsNewPage.nocache.js"></script>
</head>
<body>
<h1>What's New</h1>
<div id="yearSlider"></div>
<div id="ingestDescrptionTable"></div>
<div id="resultsTable"></div>
<div id="statusBox"></div>
</body>
</html>

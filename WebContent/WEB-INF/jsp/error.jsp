<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Sorry, the page could not be shown</h1>
<p><a href="lib-basicSearch.htm">Back to the search page</a></p>
</body>
</html>

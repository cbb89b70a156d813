<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Library search</title></head>
<body>
<h1>Library search</h1>
<p><a href="lib-basicSearch.htm">Search the library</a></p>
</body>
</html>

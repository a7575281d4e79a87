<%@ page contentType="text/html;charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<title>${script}</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/css/mvc.css">
<script src="${pageContext.request.contextPath}/dwr/engine.js"></script>
<script src="${pageContext.request.contextPath}/dwr/interface/${script}.js"></script>
<script src="${pageContext.request.contextPath}/js/mvc.js"></script>
</head>
<body>
<div id="messages"></div>
<div id="view"></div>
<script>mvc.open(${script}, "${script}");</script>
</body>
</html>

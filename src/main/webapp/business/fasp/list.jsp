<%-- Demo page of the fasp UI tags. The tags read the page address that the request came to
     (/business/fasp/list.jsp, the linkname of its settings) from the forward to the view. --%>
<jsp:forward page="/business/fasp/listview.jsp"/>

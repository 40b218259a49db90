<%-- The portal's default page (Page.DEFAULT_PAGE): the body that a page's template script and
     components are placed in. --%>
<div id="page_content"></div>

/*
 * Renders the JSP named by config's url inside a hidden div with a random pagecmp id, and passes
 * every config entry to the page as a request attribute. The include goes through a PageContext
 * built on a PageHttpServletResponse wrapper. The closing div is written even when the include
 * fails, because exceptions are only printed.
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.portal.http.PageHttpServletResponse;
import com.zenmelin.framework.util.RandomGUID;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class PageComponentService
        extends
            AbstractComponentService {

    public Map loadComponent(HttpServletRequest request,
            HttpServletResponse response, Map config) throws Exception {
        String url = (String) config.get("url");
        String cmpdivid = new StringBuffer().append("pagecmp")
                .append(RandomGUID.geneGuid()).toString();
        // Added before the copy below so the page can read its own div id as the pagecmpid
        // attribute. Config keys must be Strings because of the cast.
        config.put("pagecmpid", cmpdivid);
        Iterator ens = config.entrySet().iterator();
        while (ens.hasNext()) {
            Map.Entry en = (Map.Entry) ens.next();
            request.setAttribute((String) en.getKey(), en.getValue());

        }
        response.getWriter().println(
                "<div  id=\"" + cmpdivid
                        + "\" style=\"visibility: hidden;height:100%;border-width:0px;padding:0px;margin:0px\">");
        JspWriter out = null;
        PageHttpServletResponse pageResponse = null;
        PageContext pageContext = null;

        try {
            Servlet servlet = getPageServlet();
            servlet.getServletConfig();

            pageResponse = new PageHttpServletResponse(response);
            // The arguments mean no error page, a session, a buffer size of 0 and autoflush on.
            pageContext = JspFactory.getDefaultFactory()
                    .getPageContext(getPageServlet(), request, pageResponse,
                            null, true, 0, true);

            // Flushing commits the opening div ahead of anything the included page writes.
            response.flushBuffer();

            pageContext.include(url);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pageContext != null) {
                JspFactory.getDefaultFactory().releasePageContext(pageContext);
            }
            if (pageResponse != null) {
                pageResponse.flashpage();
            }
        }
        response.getWriter().println("</div >");
        response.flushBuffer();
        return null;
    }

}

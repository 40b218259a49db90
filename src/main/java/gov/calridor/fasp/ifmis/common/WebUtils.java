/*
 * Static servlet helpers: one sets response headers that tell browsers and proxies not to cache,
 * and the other renders a request's paths, headers, parameters and attributes as one string for
 * logging.
 */
package gov.calridor.fasp.ifmis.common;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtils {

  /**
   * Private so that this class of static methods is never instantiated.
   */
  private WebUtils() {
    // private constructor
  }

  /**
   * 禁止浏览器缓存
   * 
   * @param response
   *        HttpServletResponse
   */
  public static void clearBrowerCache(HttpServletResponse response) {
    response.setHeader("Cache-Control", "no-cache"); /* HTTP 1.1 */
    // setHeader replaces rather than adds, so after these two calls only no-store is sent for
    // Cache-Control.
    response.setHeader("Cache-Control", "no-store"); /* HTTP 1.1 */
    // A date of 0 is the epoch, a time already past, so the response counts as expired at once.
    response.setDateHeader("Expires", 0);
    response.setHeader("Pragma", "no-cache"); /* HTTP 1.0 */
  }

  public static String getSnoop(HttpServletRequest request) {
    StringBuffer snoop = new StringBuffer();
    snoop.append("[HttpServletRequest:");
    snoop.append("contextPath=");
    snoop.append(request.getContextPath());
    snoop.append(", characterEncoding=");
    snoop.append(request.getCharacterEncoding());
    snoop.append(", method=");
    snoop.append(request.getMethod());
    snoop.append(", pathInfo=");
    snoop.append(request.getPathInfo());
    snoop.append(", pathTranslated=");
    snoop.append(request.getPathTranslated());
    snoop.append(", servletPath=");
    snoop.append(request.getServletPath());
    snoop.append(", queryString=");
    snoop.append(request.getQueryString());

    Enumeration headerNames = request.getHeaderNames();
    while (headerNames.hasMoreElements()) {
      // A header with several values shows only its first one, since getHeader returns a single
      // value.
      String header = (String) headerNames.nextElement();
      snoop.append(", " + "header[" + header + "]=");
      snoop.append(request.getHeader(header));
    }

    Enumeration parameterNames = request.getParameterNames();
    while (parameterNames.hasMoreElements()) {
      String parameter = (String) parameterNames.nextElement();
      // Likewise getParameter shows only the first value of a repeated parameter.
      snoop.append(", " + "parameter[" + parameter + "]=");
      snoop.append(request.getParameter(parameter));
    }

    Enumeration attributeNames = request.getAttributeNames();
    while (attributeNames.hasMoreElements()) {
      String attribute = (String) attributeNames.nextElement();
      snoop.append(", " + "attribute[" + attribute + "]=");
      snoop.append(request.getAttribute(attribute));
    }

    snoop.append("]");
    return snoop.toString();
  }
}

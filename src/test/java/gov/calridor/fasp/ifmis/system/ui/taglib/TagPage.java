package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;

/**
 * The JSP that a request to a page of the application was forwarded to, for the tests of the tags
 * that it uses: the request has passed UIConfigFilter and Struts (IfmisWebapp), and the tags run
 * as the session's signed-in user; what they write is kept as text.
 */
public class TagPage extends MockPageContext {

	private final StringWriter text = new StringWriter();

	private final JspWriter out = new Out(new PrintWriter(text));

	private TagPage(MockHttpServletRequest request) {
		super(IfmisWebapp.getServletContext(), request, new MockHttpServletResponse());
	}

	/**
	 * @return the JSP of the page uri, requested with params as the session's user
	 */
	public static TagPage open(MockHttpSession session, String uri, String[] params) throws Exception {
		MockHttpServletRequest request = IfmisWebapp.run(session, uri, params);
		// as the container marks a forwarded request (the mock forward only records its target)
		request.setAttribute("javax.servlet.forward.request_uri", uri);
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute("ACEGI_SECURITY_CONTEXT"));
		return new TagPage(request);
	}

	public JspWriter getOut() {
		return out;
	}

	/**
	 * @return what the tag, given this page and then its attributes, writes
	 */
	public String render(TagSupport tag) throws Exception {
		text.getBuffer().setLength(0);
		tag.doStartTag();
		tag.doEndTag();
		return text.toString();
	}

	private static class Out extends JspWriter {

		private final PrintWriter w;

		Out(PrintWriter w) {
			super(0, true);
			this.w = w;
		}

		public void newLine() { w.println(); }
		public void print(boolean b) { w.print(b); }
		public void print(char c) { w.print(c); }
		public void print(int i) { w.print(i); }
		public void print(long l) { w.print(l); }
		public void print(float f) { w.print(f); }
		public void print(double d) { w.print(d); }
		public void print(char[] s) { w.print(s); }
		public void print(String s) { w.print(s); }
		public void print(Object o) { w.print(o); }
		public void println() { w.println(); }
		public void println(boolean b) { w.println(b); }
		public void println(char c) { w.println(c); }
		public void println(int i) { w.println(i); }
		public void println(long l) { w.println(l); }
		public void println(float f) { w.println(f); }
		public void println(double d) { w.println(d); }
		public void println(char[] s) { w.println(s); }
		public void println(String s) { w.println(s); }
		public void println(Object o) { w.println(o); }
		public void write(char[] buf, int off, int len) { w.write(buf, off, len); }
		public void clear() { }
		public void clearBuffer() { }
		public void flush() { w.flush(); }
		public void close() { w.close(); }
		public int getRemaining() { return 0; }
	}
}

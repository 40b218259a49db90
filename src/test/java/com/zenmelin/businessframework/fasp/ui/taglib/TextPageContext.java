/*
 * Collects everything written to the JSP writer in one StringBuffer so that a test can read the
 * output of tags run directly through doEndTag. getOut always returns the same writer, and getText
 * returns the text gathered so far. Each print and println overload appends to the buffer, write
 * appends the given slice of chars, and clearing empties it.
 */
package com.zenmelin.businessframework.fasp.ui.taglib;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.springframework.mock.web.MockPageContext;

/**
 * A JSP page context for the UI tag tests whose writer keeps the text that the tags write
 * (Spring 2.0's MockPageContext has no writer).
 */
public class TextPageContext extends MockPageContext {

	/**
	 * Shared by the writer and getText; it grows without limit and is never flushed anywhere.
	 */
	private final StringBuffer text = new StringBuffer();

	/**
	 * Buffer size 0 with autoFlush true; getRemaining reports 0 to match, and flush and close do
	 * nothing because there is no underlying stream.
	 */
	private final JspWriter out = new JspWriter(0, true) {
		// Appends only len characters starting at off, so callers that write part of an array are
		// honoured.
		public void write(char[] c, int off, int len) { text.append(c, off, len); }
		public void newLine() { text.append('\n'); }
		public void print(boolean b) { text.append(b); }
		public void print(char c) { text.append(c); }
		public void print(int i) { text.append(i); }
		public void print(long l) { text.append(l); }
		public void print(float f) { text.append(f); }
		public void print(double d) { text.append(d); }
		public void print(char[] s) { text.append(s); }
		public void print(String s) { text.append(s); }
		public void print(Object o) { text.append(o); }
		// The println variants print the value and then append a single line feed.
		public void println() { newLine(); }
		public void println(boolean x) { print(x); newLine(); }
		public void println(char x) { print(x); newLine(); }
		public void println(int x) { print(x); newLine(); }
		public void println(long x) { print(x); newLine(); }
		public void println(float x) { print(x); newLine(); }
		public void println(double x) { print(x); newLine(); }
		public void println(char[] x) { print(x); newLine(); }
		public void println(String x) { print(x); newLine(); }
		public void println(Object x) { print(x); newLine(); }
		// Both clear and clearBuffer discard all collected text, including what earlier tags
		// wrote.
		public void clear() { text.setLength(0); }
		public void clearBuffer() { text.setLength(0); }
		public void flush() {}
		public void close() {}
		public int getRemaining() { return 0; }
	};

	public TextPageContext(ServletContext context, HttpServletRequest request, HttpServletResponse response) {
		super(context, request, response);
	}

	public JspWriter getOut() {
		return out;
	}

	public String getText() {
		return text.toString();
	}
}

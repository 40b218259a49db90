package com.zenmelin.framework.portal.http;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response of a page included inside a component. The included page writes into a buffer;
 * flashpage() copies what it wrote to the wrapped response.
 */
public class PageHttpServletResponse extends HttpServletResponseWrapper {

	private CharArrayWriter buffer = new CharArrayWriter();

	private PrintWriter writer = new PrintWriter(buffer);

	public PageHttpServletResponse(HttpServletResponse response) {
		super(response);
	}

	public PrintWriter getWriter() throws IOException {
		return writer;
	}

	/**
	 * Writes the buffered page to the wrapped response and empties the buffer.
	 */
	public void flashpage() {
		writer.flush();
		try {
			PrintWriter out = getResponse().getWriter();
			buffer.writeTo(out);
			out.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		buffer.reset();
	}
}

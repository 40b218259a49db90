package com.zenmelin.framework.portal.util;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response whose body is sent gzip-compressed (Content-Encoding: gzip). The body is written at
 * once: flush() of the stream ends the compressed body, so nothing can be written after it.
 */
public class GZIPEncodableResponse extends HttpServletResponseWrapper {

	private GZIPServletOutputStream out = null;

	public GZIPEncodableResponse(HttpServletResponse response) {
		super(response);
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (out == null) {
			((HttpServletResponse) getResponse()).setHeader("Content-Encoding", "gzip");
			out = new GZIPServletOutputStream(getResponse().getOutputStream());
		}
		return out;
	}

	private static class GZIPServletOutputStream extends ServletOutputStream {

		private ServletOutputStream target = null;

		private GZIPOutputStream gzip = null;

		GZIPServletOutputStream(ServletOutputStream target) throws IOException {
			this.target = target;
			this.gzip = new GZIPOutputStream(target);
		}

		public void write(int b) throws IOException {
			gzip.write(b);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			gzip.write(b, off, len);
		}

		public void flush() throws IOException {
			gzip.finish();
			target.flush();
		}

		public void close() throws IOException {
			gzip.close();
		}
	}
}

/*
 * Exposes a service through Spring's HTTP invoker and gzip-compresses the serialized result.
 * handleRequest only delegates to the superclass, which passes the response stream through
 * decorateOutputStream, so clients must decompress the reply.
 */
package com.zenmelin.framework.remoting;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

public class HttpServiceExporterEx extends HttpInvokerServiceExporter {
	public HttpServiceExporterEx(){
		
	}

	public void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		super.handleRequest(request, response);
	}

	protected OutputStream decorateOutputStream(HttpServletRequest request,
			HttpServletResponse response, OutputStream os) throws IOException {

		return new GZIPOutputStream(os);
	}

}

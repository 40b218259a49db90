/*
 * Output stream that discards each byte written and does nothing on close.
 */
package com.zenmelin.framework.portal.server;

import java.io.IOException;

public class ServletOutputStream extends javax.servlet.ServletOutputStream {

	public void write(int b) throws IOException {
	}

	public void close() throws IOException {
	}

}

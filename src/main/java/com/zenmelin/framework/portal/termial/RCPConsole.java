package com.zenmelin.framework.portal.termial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Console of one long-running RCP call. The component writes progress (0 to 1) and message lines
 * to it while the page polls them through RCPConsoleComponentService. A component that produces
 * a file writes it to getOutputStream(); the console then is a download console and the page
 * fetches the file with consoledown.rcp, using the content type and headers set here.
 */
public class RCPConsole {

	private static final Log logger = LogFactory.getLog(RCPConsole.class);

	private List messages = new ArrayList();

	private double process = 0;

	private String contentType = null;

	private Map header = new HashMap();

	private File file = null;

	private OutputStream out = null;

	private InputStream in = null;

	RCPConsole() {
	}

	/**
	 * Adds one message line for the page.
	 */
	public synchronized void println(String message) {
		messages.add(message);
	}

	/**
	 * Returns the lines printed since the previous call and forgets them.
	 */
	public synchronized String[] getMessage() {
		String[] m = (String[]) messages.toArray(new String[messages.size()]);
		messages.clear();
		return m;
	}

	public synchronized double getProcess() {
		return process;
	}

	public synchronized void setProcess(double process) {
		this.process = process;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Map getHeader() {
		return header;
	}

	public void setHeader(String name, String value) {
		header.put(name, value);
	}

	/**
	 * Stream of the file to download; the first call creates the file and makes this a download
	 * console.
	 */
	public synchronized OutputStream getOutputStream() throws IOException {
		if (out == null) {
			file = File.createTempFile("rcpconsole", ".tmp");
			out = new FileOutputStream(file);
		}
		return out;
	}

	public synchronized boolean isDownConsole() {
		return file != null;
	}

	/**
	 * Reads the file written to getOutputStream().
	 */
	public synchronized InputStream getFileInputStream() throws IOException {
		out.close();
		in = new FileInputStream(file);
		return in;
	}

	/**
	 * Closes the streams and deletes the file.
	 */
	synchronized void close() {
		try {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
		} catch (IOException e) {
			logger.warn("关闭控制台文件出错", e);
		}
		if (file != null && !file.delete()) {
			file.deleteOnExit();
		}
	}
}

/*
 * Stand-in for the jspsmart upload library (com.jspsmart.upload), which no package registry
 * serves. It holds only the members that the program calls; the multipart parsing is done by
 * commons-fileupload.
 */
package com.jspsmart.upload;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Reads a multipart/form-data request: initialize (or service) with the request, then
 * upload(); then getFiles() gives the file parts and getRequest() the other fields.
 */
public class SmartUpload
{
	/** saveAs option: the path is a path in the server's file system */
	public static final int SAVE_PHYSICAL = 1;

	/** for file names and field values when the request names no character encoding */
	private static final String DEFAULT_ENCODING = "UTF-8";

	private HttpServletRequest request;

	/** where large parts are buffered while the request is read; null: java.io.tmpdir */
	private java.io.File repository;

	private Files files = new Files();

	private Request fields = new Request();

	/**
	 * Prepares to read the request of a servlet; large parts are buffered in the web
	 * application's temporary directory.
	 */
	public void initialize(ServletConfig config, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		this.request = request;
		Object tempdir = config.getServletContext().getAttribute("javax.servlet.context.tempdir");
		if (tempdir instanceof java.io.File) {
			this.repository = (java.io.File) tempdir;
		}
	}

	/**
	 * Prepares to read the request; large parts are buffered in java.io.tmpdir.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException
	{
		this.request = request;
	}

	/**
	 * Reads the whole multipart body: every file part (an empty file input too) goes to
	 * getFiles(), every other field to getRequest().
	 * 
	 * @throws SmartUploadException if the request is not multipart or its body cannot be parsed
	 */
	public void upload() throws IOException, SmartUploadException
	{
		String encoding = request.getCharacterEncoding();
		if (encoding == null) {
			encoding = DEFAULT_ENCODING;
		}
		DiskFileItemFactory factory = new DiskFileItemFactory();
		if (repository != null) {
			factory.setRepository(repository);
		}
		ServletFileUpload fileUpload = new ServletFileUpload(factory);
		fileUpload.setHeaderEncoding(encoding);
		List items;
		try {
			items = fileUpload.parseRequest(request);
		} catch (FileUploadException e) {
			throw new SmartUploadException(e.getMessage(), e);
		}
		for (int i = 0; i < items.size(); i++) {
			FileItem item = (FileItem) items.get(i);
			if (item.isFormField()) {
				fields.addParameter(item.getFieldName(), item.getString(encoding));
			} else {
				files.addFile(new File(item.getName(), item.get()));
			}
			item.delete();
		}
	}

	/**
	 * @return the file parts read by upload()
	 */
	public Files getFiles()
	{
		return files;
	}

	/**
	 * @return the non-file fields read by upload()
	 */
	public Request getRequest()
	{
		return fields;
	}
}

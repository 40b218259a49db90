/*
 * Stand-in for the jspsmart upload library (com.jspsmart.upload), which no package registry
 * serves. It holds only the members that the program calls.
 */
package com.jspsmart.upload;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One file part of an upload, its content held in memory.
 */
public class File
{
	/** the file name as the browser sent it; some browsers send the whole client path */
	private String filePathName;

	private byte[] content;

	File(String filePathName, byte[] content)
	{
		this.filePathName = filePathName;
		this.content = content;
	}

	/**
	 * @return true when the file input was left empty (no file name was sent)
	 */
	public boolean isMissing()
	{
		return filePathName == null || filePathName.length() == 0;
	}

	/**
	 * @return the file name as the browser sent it, with the client's directories if it sent them
	 */
	public String getFilePathName()
	{
		return filePathName;
	}

	/**
	 * @return the file name without the client's directories
	 */
	public String getFileName()
	{
		if (filePathName == null) {
			return "";
		}
		int slash = Math.max(filePathName.lastIndexOf('/'), filePathName.lastIndexOf('\\'));
		return filePathName.substring(slash + 1);
	}

	/**
	 * @return the text after the last '.' of the file name, or "" if it has none
	 */
	public String getFileExt()
	{
		String name = getFileName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(dot + 1);
	}

	/**
	 * @return the size of the content in bytes
	 */
	public int getSize()
	{
		return content.length;
	}

	/**
	 * @param index from 0 to getSize() - 1
	 * @return the byte of the content at index
	 */
	public byte getBinaryData(int index)
	{
		return content[index];
	}

	/**
	 * Writes the content to a file, replacing a file that is already there.
	 * 
	 * @param path where to write
	 * @param option how path is read; SmartUpload.SAVE_PHYSICAL: a path in the server's file
	 *            system
	 */
	public void saveAs(String path, int option) throws IOException, SmartUploadException
	{
		if (option != SmartUpload.SAVE_PHYSICAL) {
			throw new SmartUploadException("unknown save option " + option);
		}
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content);
		} finally {
			out.close();
		}
	}
}

/*
 * Stand-in for the jspsmart upload library (com.jspsmart.upload), which no package registry
 * serves. It holds only the members that the program calls.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * The file parts of one upload, in the order in which they came in the request. A file input
 * that was left empty is counted too; its File says isMissing().
 */
public class Files
{
	private List files = new ArrayList();

	Files()
	{
	}

	void addFile(File file)
	{
		files.add(file);
	}

	/**
	 * @return the number of file parts
	 */
	public int getCount()
	{
		return files.size();
	}

	/**
	 * @param index from 0
	 * @return the file part at index
	 */
	public File getFile(int index)
	{
		return (File) files.get(index);
	}
}

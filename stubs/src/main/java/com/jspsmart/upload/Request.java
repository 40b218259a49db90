/*
 * Stand-in for the jspsmart upload library (com.jspsmart.upload), which no package registry
 * serves. It holds only the members that the program calls.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain (non-file) fields of a multipart request, which the servlet request itself does
 * not give back.
 */
public class Request
{
	/** field name -> List of its values, in the order received */
	private Map parameters = new HashMap();

	Request()
	{
	}

	void addParameter(String name, String value)
	{
		List values = (List) parameters.get(name);
		if (values == null) {
			values = new ArrayList();
			parameters.put(name, values);
		}
		values.add(value);
	}

	/**
	 * @param name field name
	 * @return the first value sent for the field, or null if the form had no such field
	 */
	public String getParameter(String name)
	{
		List values = (List) parameters.get(name);
		if (values == null) {
			return null;
		}
		return (String) values.get(0);
	}
}

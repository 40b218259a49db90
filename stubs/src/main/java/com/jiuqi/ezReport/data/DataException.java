/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the error raised when
 * a data set definition cannot be used (no fields, an unregistered data source, an unknown
 * parameter).
 */
package com.jiuqi.ezReport.data;

public class DataException extends Exception {

	public DataException(String message) {
		super(message);
	}
}

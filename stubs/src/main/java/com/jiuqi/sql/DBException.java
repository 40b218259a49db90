/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the error raised when
 * a data set cannot be written (OutputDataSet) or queried (ReportGenerator).
 */
package com.jiuqi.sql;

public class DBException extends Exception {

	public DBException(String message) {
		super(message);
	}

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}
}

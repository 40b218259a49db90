/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the error raised when
 * a report definition or a grid cannot be read from or written to its stream.
 */
package com.jiuqi.util;

public class StreamException extends Exception {

	public StreamException(String message) {
		super(message);
	}

	public StreamException(String message, Throwable cause) {
		super(message, cause);
	}
}

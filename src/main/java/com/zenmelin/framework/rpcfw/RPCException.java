package com.zenmelin.framework.rpcfw;

/**
 * A JSON-RPC call that cannot be read, resolved or run, or whose method failed.
 */
public class RPCException extends Exception {

	public RPCException(String message) {
		super(message);
	}

	public RPCException(String message, Throwable cause) {
		super(message, cause);
	}
}

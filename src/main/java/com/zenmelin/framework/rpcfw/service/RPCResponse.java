package com.zenmelin.framework.rpcfw.service;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;

/**
 * The answer of a JSON-RPC call: the JSON text of the returned value.
 */
public class RPCResponse {

	private String returnValue;

	/**
	 * Takes the value that a method of the given return type returned; a void method gives null.
	 */
	public void setReturnValue(Class type, Object value) throws IOException {
		if (type == Void.TYPE) {
			this.returnValue = "null";
		} else {
			this.returnValue = new ObjectReader(value).getObjectValue();
		}
	}

	public String getReturnValue() {
		return returnValue;
	}
}

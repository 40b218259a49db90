/*
 * Builds the JSON text of an outgoing call from a class, a method and an argument array that are
 * set beforehand. getRequestStream reads all three fields, so setClass and setMethod must be
 * called before it.
 */
package com.zenmelin.framework.rpcfw.service;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * A JSON-RPC call as it goes over the wire:
 * {"class":"service class","method":"method name","params":[arguments]}.
 */
public class RPCRequest {

	private Class clazz;

	private Method method;

	private Object[] param;

	public void setClass(Class clazz) {
		this.clazz = clazz;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public void setParam(Object[] param) {
		this.param = param;
	}

	/**
	 * The JSON text of the call.
	 */
	public String getRequestStream() throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("{\"class\":").append(JSONObject.quote(this.clazz.getName()));
		sb.append(",\"method\":").append(JSONObject.quote(this.method.getName()));
		// A null argument array is replaced by an empty Object array, so ObjectReader always
		// receives an array and the text always has a params member.
		sb.append(",\"params\":").append(new ObjectReader(this.param == null ? new Object[0] : this.param).getObjectValue());
		sb.append('}');
		return sb.toString();
	}
}

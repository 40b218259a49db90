/*
 * Declares a single service operation that returns a String.
 */
package com.zenmelin.framework.remoting;

public interface IUnSupportedService {
	public String testEXURL();
}

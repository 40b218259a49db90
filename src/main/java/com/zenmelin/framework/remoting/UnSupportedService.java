/*
 * Implements IUnSupportedService with a probe that always returns the string "true".
 */
package com.zenmelin.framework.remoting;

public class UnSupportedService implements IUnSupportedService
{

	public UnSupportedService()
	{
	}

	public String testEXURL()
	{
		return "true";
	}

}

/*
 * Stand-in for the jspsmart upload library (com.jspsmart.upload), which no package registry
 * serves. It holds only the members that the program calls.
 */
package com.jspsmart.upload;

/**
 * Thrown when an upload cannot be read or a received file cannot be saved.
 */
public class SmartUploadException extends Exception
{
	public SmartUploadException(String message)
	{
		super(message);
	}

	public SmartUploadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

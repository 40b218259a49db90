package com.zenmelin.framework.util;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;

/**
 * JSON text of objects in the wire format of the portal's RCP calls.
 */
public class FWJsonUtils {

	public static String ObjectToJson(Object obj) throws IOException {
		ObjectReader reader = new ObjectReader(obj);
		return reader.getObjectValue();
	}
}

/*
 * Converts between objects and JSON text with the rpcfw mapper classes: serialising asks an
 * ObjectReader for the object's value, while deserialising reads a template's structure, hands it
 * to an ObjectWriter and then gives it the JSON.
 */
package com.zenmelin.framework.util;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.io.IOException;

public class JsonUtils {
	public static String ObjectToJson(Object obj) throws IOException {
		long t1 = System.currentTimeMillis();
		ObjectReader reader = new ObjectReader(obj);
		return reader.getObjectValue();
	}

	public static Object JsonToObject(String json, Object template)
			throws IOException, Exception {
		long t1 = System.currentTimeMillis();
		ObjectReader reader = new ObjectReader(template);
		// The template only supplies the shape that the JSON is mapped onto, and the structure is
		// set on the writer before the value.
		String structure = reader.getObjectStructure();
		ObjectWriter writer = new ObjectWriter();
		writer.setObjectStructure(structure);
		writer.setObjectValue(json);
		return writer.getObject();
	}
}

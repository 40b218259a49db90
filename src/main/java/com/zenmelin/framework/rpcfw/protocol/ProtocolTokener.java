/*
 * Parses JSON text by recursive descent. Objects and arrays are built here member by member, while
 * keys and scalars go to JSONTokener.nextValue. Because nested values recurse through this
 * override, a parsed tree holds only ProtocolObject, ProtocolArray, scalars and null.
 */
package com.zenmelin.framework.rpcfw.protocol;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads JSON text into ProtocolObject (objects) and ProtocolArray (arrays); strings, numbers,
 * booleans are read by JSONTokener and JSON null gives null.
 */
public class ProtocolTokener extends JSONTokener {

	public ProtocolTokener(String s) {
		super(s);
	}

	public Object nextValue() throws JSONException {
		char c = nextClean();
		if (c == '{') {
			ProtocolObject po = new ProtocolObject();
			if (nextClean() == '}') {
				return po;
			}
			back();
			for (;;) {
				c = nextClean();
				// End of text inside an object.
				if (c == 0) {
					throw syntaxError("A JSON object text must end with '}'");
				}
				back();
				// The key is read by JSONTokener and turned to text, so an unquoted key also
				// works. Only ':' is accepted after it.
				String key = super.nextValue().toString();
				if (nextClean() != ':') {
					throw syntaxError("Expected a ':' after a key");
				}
				po.put(key, nextValue());
				c = nextClean();
				// A comma just before the closer is accepted: [1,] gives length 1, and {"a":1,}
				// gives one member.
				if (c == ',') {
					if (nextClean() == '}') {
						return po;
					}
					back();
				} else if (c == '}') {
					return po;
				} else {
					throw syntaxError("Expected a ',' or '}'");
				}
			}
		}
		if (c == '[') {
			ProtocolArray pa = new ProtocolArray();
			if (nextClean() == ']') {
				return pa;
			}
			back();
			for (;;) {
				pa.add(nextValue());
				c = nextClean();
				if (c == ',') {
					if (nextClean() == ']') {
						return pa;
					}
					back();
				} else if (c == ']') {
					return pa;
				} else {
					throw syntaxError("Expected a ',' or ']'");
				}
			}
		}
		back();
		Object value = super.nextValue();
		// JSONObject.NULL is replaced by null, which ProtocolObject.getString returns as null.
		return value == JSONObject.NULL ? null : value;
	}
}

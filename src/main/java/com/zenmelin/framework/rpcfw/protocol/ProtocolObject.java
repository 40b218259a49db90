/*
 * Holds one parsed JSON object. ProtocolTokener fills it through the package-private put, and
 * callers read members through typed getters that all go through get, so a missing key throws
 * NoSuchElementException instead of returning null. A LinkedHashMap keeps the members in the order
 * of the text, and a repeated key keeps its first position but takes the later value.
 */
package com.zenmelin.framework.rpcfw.protocol;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A JSON object read by ProtocolTokener: its members in the order of the text.
 */
public class ProtocolObject {

	private Map map = new LinkedHashMap();

	void put(String key, Object value) {
		this.map.put(key, value);
	}

	public Iterator keys() {
		return this.map.keySet().iterator();
	}

	/**
	 * True also for a member whose value is JSON null, for which getString then gives null.
	 */
	public boolean has(String key) {
		return this.map.containsKey(key);
	}

	/**
	 * The member as text (numbers and booleans as written); null for JSON null.
	 */
	public String getString(String key) {
		Object o = get(key);
		return o == null ? null : o.toString();
	}

	public double getDouble(String key) {
		Object o = get(key);
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		// A text value is parsed, so "2.5" gives 2.5. A null member becomes "null" and throws
		// NumberFormatException.
		return Double.parseDouble(String.valueOf(o));
	}

	public int getInt(String key) {
		Object o = get(key);
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		// Parsed as a double and then cast, so "3.9" gives 3.
		return (int) Double.parseDouble(String.valueOf(o));
	}

	public ProtocolArray getProtocolArray(String key) {
		Object o = get(key);
		if (o instanceof ProtocolArray) {
			return (ProtocolArray) o;
		}
		throw new IllegalArgumentException("ProtocolObject[" + key + "] is not a ProtocolArray.");
	}

	private Object get(String key) {
		if (!this.map.containsKey(key)) {
			throw new NoSuchElementException("ProtocolObject[" + key + "] not found.");
		}
		return this.map.get(key);
	}
}

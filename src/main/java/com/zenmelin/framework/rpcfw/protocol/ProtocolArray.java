/*
 * Append-only ordered list of parsed values: only code in this package can append, and callers
 * index it from 0 to length() - 1.
 */
package com.zenmelin.framework.rpcfw.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array read by ProtocolTokener.
 */
public class ProtocolArray {

	private List list = new ArrayList();

	void add(Object value) {
		this.list.add(value);
	}

	public int length() {
		return this.list.size();
	}

	public Object get(int index) {
		return this.list.get(index);
	}
}

/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the fields of a data
 * set, in the order of the report definition.
 */
package com.jiuqi.sql;

import java.util.ArrayList;
import java.util.List;

public class FieldInfoList {

	private List fields = new ArrayList();

	public void add(FieldInfo field) {
		fields.add(field);
	}

	public int size() {
		return fields.size();
	}

	public FieldInfo get(int index) {
		return (FieldInfo) fields.get(index);
	}
}

/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: one field of a data
 * set, its name and its type (6 string, 3 floating point, 5 integer).
 */
package com.jiuqi.sql;

public class FieldInfo {

	public String name;

	public int type;

	public FieldInfo(String name, int type) {
		this.name = name;
		this.type = type;
	}
}

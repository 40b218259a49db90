/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: a report parameter
 * as the report definition gives it (name, title, data type, where 2 is a date, default value)
 * and the value the program sets. Query data sets bind it by name.
 */
package com.jiuqi.ezReport.report;

public class Parameter {

	private String name;

	private String title;

	private int dataType;

	private String defaultValue;

	private Object value = null;

	Parameter(String name, String title, int dataType, String defaultValue) {
		this.name = name;
		this.title = title;
		this.dataType = dataType;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getDataType() {
		return dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @return the value set, or the default value when none is set
	 */
	public Object getValue() {
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}

/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: writes the records of
 * a data set. open() empties the data set, append() starts a record, the set methods fill its
 * fields by name, post() adds it to the data set's rows (one Object[] per record, in field
 * order), close() ends the writing.
 */
package com.jiuqi.sql;

import java.util.List;

public class OutputDataSet {

	private FieldInfoList fields;

	private List rows;

	private boolean opened = false;

	private Object[] current = null;

	/**
	 * @param fields the data set's fields
	 * @param rows the data set's rows, which this writes into
	 */
	public OutputDataSet(FieldInfoList fields, List rows) {
		this.fields = fields;
		this.rows = rows;
	}

	public FieldInfoList getFields() {
		return fields;
	}

	public void open() throws DBException {
		rows.clear();
		opened = true;
	}

	public void append() throws DBException {
		if (!opened) {
			throw new DBException("数据集没有打开");
		}
		current = new Object[fields.size()];
	}

	public void setString(String name, String value) throws DBException {
		setValue(name, value);
	}

	public void setDouble(String name, double value) throws DBException {
		setValue(name, Double.valueOf(value));
	}

	public void setInt(String name, int value) throws DBException {
		setValue(name, Integer.valueOf(value));
	}

	public void setNull(String name) throws DBException {
		setValue(name, null);
	}

	public void post() throws DBException {
		if (current == null) {
			throw new DBException("没有正在编辑的记录");
		}
		rows.add(current);
		current = null;
	}

	public void close() throws DBException {
		opened = false;
		current = null;
	}

	private void setValue(String name, Object value) throws DBException {
		if (current == null) {
			throw new DBException("没有正在编辑的记录");
		}
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).name.equals(name)) {
				current[i] = value;
				return;
			}
		}
		throw new DBException("数据集没有字段 " + name);
	}
}

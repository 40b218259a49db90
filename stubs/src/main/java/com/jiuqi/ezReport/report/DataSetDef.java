/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: a data set of a report
 * and its rows. Type 2 is a built-in data set, filled by the program through createOutputDataSet;
 * any other type is a query data set, which ReportGenerator fills by running its SQL on the data
 * source registered under its data source name, binding the named parameters to the "?" marks.
 */
package com.jiuqi.ezReport.report;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.sql.FieldInfoList;
import com.jiuqi.sql.OutputDataSet;

import java.util.ArrayList;
import java.util.List;

public class DataSetDef {

	private String name;

	private int dataSetType;

	private String dataSourceName;

	private String sql;

	private String[] paramNames;

	private FieldInfoList fields;

	/** One Object[] per record, in field order. */
	private List rows = new ArrayList();

	DataSetDef(String name, int dataSetType, String dataSourceName, String sql,
			String[] paramNames, FieldInfoList fields) {
		this.name = name;
		this.dataSetType = dataSetType;
		this.dataSourceName = dataSourceName;
		this.sql = sql;
		this.paramNames = paramNames;
		this.fields = fields;
	}

	public String getName() {
		return name;
	}

	public int getDataSetType() {
		return dataSetType;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getSql() {
		return sql;
	}

	public String[] getParamNames() {
		return paramNames;
	}

	public FieldInfoList getFields() {
		return fields;
	}

	public List getRows() {
		return rows;
	}

	/**
	 * @return a writer of this data set's rows
	 */
	public OutputDataSet createOutputDataSet() throws DataException {
		if (fields.size() == 0) {
			throw new DataException("数据集 " + name + " 没有定义字段");
		}
		return new OutputDataSet(fields, rows);
	}
}

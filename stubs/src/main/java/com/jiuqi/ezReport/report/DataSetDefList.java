/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the data sets of a
 * report, in the order of the report definition.
 */
package com.jiuqi.ezReport.report;

import java.util.ArrayList;
import java.util.List;

public class DataSetDefList {

	private List dataSets = new ArrayList();

	void add(DataSetDef dataSet) {
		dataSets.add(dataSet);
	}

	public int size() {
		return dataSets.size();
	}

	public DataSetDef get(int index) {
		return (DataSetDef) dataSets.get(index);
	}

	/**
	 * @return the data set of that name, or null
	 */
	public DataSetDef find(String name) {
		for (int i = 0; i < dataSets.size(); i++) {
			DataSetDef dataSet = get(i);
			if (dataSet.getName().equals(name)) {
				return dataSet;
			}
		}
		return null;
	}
}

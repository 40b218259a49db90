/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the parameters of a
 * report, in the order of the report definition.
 */
package com.jiuqi.ezReport.report;

import java.util.ArrayList;
import java.util.List;

public class Parameters {

	private List parameters = new ArrayList();

	void add(Parameter parameter) {
		parameters.add(parameter);
	}

	public int size() {
		return parameters.size();
	}

	public Parameter get(int index) {
		return (Parameter) parameters.get(index);
	}
}

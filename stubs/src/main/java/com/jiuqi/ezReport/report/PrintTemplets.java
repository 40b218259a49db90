/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the print templets of
 * a report, in the order of the report definition.
 */
package com.jiuqi.ezReport.report;

import java.util.ArrayList;
import java.util.List;

public class PrintTemplets {

	private List templets = new ArrayList();

	void add(PrintTemplet templet) {
		templets.add(templet);
	}

	public int size() {
		return templets.size();
	}

	public PrintTemplet get(int index) {
		return (PrintTemplet) templets.get(index);
	}
}

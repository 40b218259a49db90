/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: a print templet of a
 * report, its name and its data (bytes the program passes on to the printing page as Base64).
 */
package com.jiuqi.ezReport.report;

public class PrintTemplet {

	private String name;

	private byte[] templetData;

	PrintTemplet(String name, byte[] templetData) {
		this.name = name;
		this.templetData = templetData;
	}

	public String getName() {
		return name;
	}

	public byte[] getTempletData() {
		return templetData;
	}
}

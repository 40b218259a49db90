/*
 * Holds a print setting: link name, report id and condition text, a raw seal list, and two ints,
 * engine and num. All accessors store or return values unchanged, and the ints read 0 until set.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

import java.util.List;

public class PrintConfigDTO {
	private String linkName;
	private String reportId;
	private String condition;
	/**
	 * The setter keeps the caller's list object itself, and the getter returns that same object,
	 * so changes through either reference are shared.
	 */
	private List sealList;
	private int engine;
	private int num;
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getLinkName() {
		return linkName;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public String getReportId() {
		return reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public List getSealList() {
		return sealList;
	}
	public void setSealList(List sealList) {
		this.sealList = sealList;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getEngine() {
		return engine;
	}
	public void setEngine(int engine) {
		this.engine = engine;
	}
	
}

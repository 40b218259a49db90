/*
 * Mutable holder for one print configuration row: a link name, a report id, a query condition and
 * an engine, all kept as strings.
 */
package gov.calridor.fasp.ifmis.system.print.dto;

/**
 * Fields match the LINKNAME, REPORTID, CONDITION and ENGINE columns that the DAO reads and writes.
 */
public class PrintDTO {
	
/**
 * 
 *对应于表IFMIS_T_UIPRINTCONFIG，标识链接对于的打印编号及引擎
 */
	
	private String linkname;
	private String reportid;
	private String condition;
	private String engine;
	
	
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getLinkname() {
		return linkname;
	}
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	public String getReportid() {
		return reportid;
	}
	public void setReportid(String reportid) {
		this.reportid = reportid;
	}
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	
	
}

/*
 * Mutable holder for one seal placement row: the link and report it belongs to, the seal name, and
 * left, top and zoom values, every field kept as a string.
 */
package gov.calridor.fasp.ifmis.system.print.dto;

/**
 * 
 * @funcdesc				盖章DTO
 *
 */
public class SealDTO {
	private String linkname;
	private String reportid;
	private String sealname;
	/**
	 * Stored in the LLEFT, LTOP and LZOOM columns; the fields hold text, and nothing here checks
	 * that they are numeric.
	 */
	private String lleft;
	private String ltop;
	private String lzoom;
	
	
	
	public String getLinkname() {
		return linkname;
	}
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	public String getLleft() {
		return lleft;
	}
	public void setLleft(String lleft) {
		this.lleft = lleft;
	}
	public String getLtop() {
		return ltop;
	}
	public void setLtop(String ltop) {
		this.ltop = ltop;
	}
	public String getLzoom() {
		return lzoom;
	}
	public void setLzoom(String lzoom) {
		this.lzoom = lzoom;
	}
	public String getReportid() {
		return reportid;
	}
	public void setReportid(String reportid) {
		this.reportid = reportid;
	}
	public String getSealname() {
		return sealname;
	}
	public void setSealname(String sealname) {
		this.sealname = sealname;
	}
	

}

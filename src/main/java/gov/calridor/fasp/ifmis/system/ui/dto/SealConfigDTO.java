/*
 * Holds one seal entry: link name, report id, seal name, three int placement values and a sealBmp
 * string. It carries the same linkName and reportId fields as PrintConfigDTO, and each accessor
 * stores or returns its field unchanged.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

public class SealConfigDTO {
	private String linkName;
	private String reportId;
	private String sealName;
	/**
	 * lleft, ltop and lzoom default to 0 and have no range checks, so negative or zero values are
	 * stored as given.
	 */
	private int lleft;
	private int ltop;
	private int lzoom;
	private String sealBmp;

	
	public String getLinkName() {
		return linkName;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public int getLleft() {
		return lleft;
	}
	public void setLleft(int lleft) {
		this.lleft = lleft;
	}
	public int getLtop() {
		return ltop;
	}
	public void setLtop(int ltop) {
		this.ltop = ltop;
	}
	public int getLzoom() {
		return lzoom;
	}
	public void setLzoom(int lzoom) {
		this.lzoom = lzoom;
	}
	public String getReportId() {
		return reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public String getSealName() {
		return sealName;
	}
	public void setSealName(String sealName) {
		this.sealName = sealName;
	}
	public String getSealBmp() {
		return sealBmp;
	}
	public void setSealBmp(String sealBmp) {
		this.sealBmp = sealBmp;
	}
}

/*
 * Mutable bean for one saved query condition: an int billid and six String fields, each read and
 * written through a getter and setter with no checks.
 */
package gov.calridor.fasp.ifmis.system.savequery.dto;

public class SaveConditionDTO {
	/**
	 * Defaults to 0, and the strings default to null, until a setter runs.
	 */
	private int billid;
	private String linkname;
	private String qvalue;
	private String qid;
	private String qcode;
	private String qvou;
	/**
	 * Holds a table name exactly as given; nothing here sets a default.
	 */
	private String table;

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public String getLinkname() {
		return linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	public String getQvalue() {
		return qvalue;
	}

	public void setQvalue(String qvalue) {
		this.qvalue = qvalue;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getQcode() {
		return qcode;
	}

	public void setQcode(String qcode) {
		this.qcode = qcode;
	}

	public String getQvou() {
		return qvou;
	}

	public void setQvou(String qvou) {
		this.qvou = qvou;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

}

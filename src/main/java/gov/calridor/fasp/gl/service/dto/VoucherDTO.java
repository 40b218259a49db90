/*
 * Carries a business voucher's values between layers as a plain bean, adding them to the
 * accounting elements of BaseDTO. Every instance field is private and is reached only through its
 * own getter and setter. These store and return the value unchanged, with no checks, copies or
 * conversions.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * A business voucher: its accounting elements (BaseDTO), its type, amounts, control records,
 * workflow instance and details.
 */
public class VoucherDTO extends BaseDTO {

	/**
	 * Instances serialize under this fixed id, so a stream written by one build is read by another
	 * only while this number matches.
	 */
	private static final long serialVersionUID = -2281526009271893158L;

	/** id of the voucher in its table */
	private int billid;
	/**
	 * Reference fields such as this one, details, digest, billids, acctdate, amt and the two
	 * EnumItemDTO fields start as null until set. The int fields start at 0 and the booleans at
	 * false, so a default cannot be told apart from a value that was explicitly set to it.
	 */
	private String billcode;
	/** voucher type (t_pavouchertype.vchtypeid) */
	private int vchtypeid;
	/** business type of the voucher type */
	private int bctypeid;
	/**
	 * The from and to settings are four independent ints: nothing here ties an id to its type or
	 * requires them to be set together.
	 */
	private int fromctrlid;
	private int fromctrltype;
	private int toctrlid;
	private int toctrltype;
	/**
	 * These booleans are read through isFrom and isTo, so bean tooling sees properties named from
	 * and to.
	 */
	private boolean from;
	private boolean to;
	/** detail vouchers */
	private List details;
	private String digest;
	private boolean modify;
	/**
	 * Both EnumItemDTO values are held by reference; the getters return the same object, so
	 * changes made through it show in this voucher.
	 */
	private EnumItemDTO ctrlLevel;
	private EnumItemDTO accountnode;
	/** workflow instance (t_wf.wfid), 0 before the voucher enters its workflow */
	private int wfid;
	/** user who handles the voucher now */
	private int userid;
	/**
	 * Held as one String; no splitting or format check happens in this class.
	 */
	private String billids;
	/**
	 * A plain String: this class enforces no date format.
	 */
	private String acctdate;
	private int lastopertype;
	private int opertype;
	private boolean operenabled;
	/**
	 * Null until set, so callers doing arithmetic on getAmt must handle a missing amount.
	 */
	private BigDecimal amt;
	private int expbyincflag;
	/** agency of the project */
	private int proagency;
	/**
	 * Like proagency, these project attributes are plain ints with no range checks, and 0 is both
	 * the default and a value a caller may set.
	 */
	private int prodec;
	private int prostaus;
	private int procat;
	private int prodep;
	private int proexpeconormic;
	private int proexpfunc;
	private int profundsource;
	/**
	 * Stored as int rather than boolean, so any int value is accepted, not only 0 and 1.
	 */
	private int iscur;
	private int isextfund;

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public String getBillcode() {
		return billcode;
	}

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	public int getFromctrlid() {
		return fromctrlid;
	}

	public void setFromctrlid(int fromctrlid) {
		this.fromctrlid = fromctrlid;
	}

	public int getFromctrltype() {
		return fromctrltype;
	}

	public void setFromctrltype(int fromctrltype) {
		this.fromctrltype = fromctrltype;
	}

	public int getToctrlid() {
		return toctrlid;
	}

	public void setToctrlid(int toctrlid) {
		this.toctrlid = toctrlid;
	}

	public int getToctrltype() {
		return toctrltype;
	}

	public void setToctrltype(int toctrltype) {
		this.toctrltype = toctrltype;
	}

	public boolean isFrom() {
		return from;
	}

	public void setFrom(boolean from) {
		this.from = from;
	}

	public boolean isTo() {
		return to;
	}

	public void setTo(boolean to) {
		this.to = to;
	}

	/**
	 * Returns the held list itself, not a copy. Its raw type leaves element types unchecked, so
	 * readers must cast each detail.
	 */
	public List getDetails() {
		return details;
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it show through
	 * getDetails.
	 */
	public void setDetails(List details) {
		this.details = details;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public boolean isModify() {
		return modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

	public EnumItemDTO getCtrlLevel() {
		return ctrlLevel;
	}

	public void setCtrlLevel(EnumItemDTO ctrlLevel) {
		this.ctrlLevel = ctrlLevel;
	}

	public EnumItemDTO getAccountnode() {
		return accountnode;
	}

	public void setAccountnode(EnumItemDTO accountnode) {
		this.accountnode = accountnode;
	}

	public int getWfid() {
		return wfid;
	}

	public void setWfid(int wfid) {
		this.wfid = wfid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getBillids() {
		return billids;
	}

	public void setBillids(String billids) {
		this.billids = billids;
	}

	public String getAcctdate() {
		return acctdate;
	}

	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	public int getLastopertype() {
		return lastopertype;
	}

	public void setLastopertype(int lastopertype) {
		this.lastopertype = lastopertype;
	}

	public int getOpertype() {
		return opertype;
	}

	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	public boolean isOperenabled() {
		return operenabled;
	}

	public void setOperenabled(boolean operenabled) {
		this.operenabled = operenabled;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public int getExpbyincflag() {
		return expbyincflag;
	}

	public void setExpbyincflag(int expbyincflag) {
		this.expbyincflag = expbyincflag;
	}

	public int getProagency() {
		return proagency;
	}

	public void setProagency(int proagency) {
		this.proagency = proagency;
	}

	public int getProdec() {
		return prodec;
	}

	public void setProdec(int prodec) {
		this.prodec = prodec;
	}

	public int getProstaus() {
		return prostaus;
	}

	public void setProstaus(int prostaus) {
		this.prostaus = prostaus;
	}

	public int getProcat() {
		return procat;
	}

	public void setProcat(int procat) {
		this.procat = procat;
	}

	public int getProdep() {
		return prodep;
	}

	public void setProdep(int prodep) {
		this.prodep = prodep;
	}

	public int getProexpeconormic() {
		return proexpeconormic;
	}

	public void setProexpeconormic(int proexpeconormic) {
		this.proexpeconormic = proexpeconormic;
	}

	public int getProexpfunc() {
		return proexpfunc;
	}

	public void setProexpfunc(int proexpfunc) {
		this.proexpfunc = proexpfunc;
	}

	public int getProfundsource() {
		return profundsource;
	}

	public void setProfundsource(int profundsource) {
		this.profundsource = profundsource;
	}

	public int getIscur() {
		return iscur;
	}

	public void setIscur(int iscur) {
		this.iscur = iscur;
	}

	public int getIsextfund() {
		return isextfund;
	}

	public void setIsextfund(int isextfund) {
		this.isextfund = isextfund;
	}
}

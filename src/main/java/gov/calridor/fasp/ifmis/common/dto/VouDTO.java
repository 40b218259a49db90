/*
 * Extends AppVouDTO with four more values held as plain bean properties; each getter returns
 * exactly what its setter stored.
 */
package gov.calridor.fasp.ifmis.common.dto;

/**
 * 通用单据对象：通用前台VO对象（AppVouDTO）加上额度控制回写、记账节点扩展和清算银行信息。
 */
public class VouDTO extends AppVouDTO {

	private static final long serialVersionUID = 1L;

	/** 额度控制回写标识（取自element08） */
	private int ctrlback;
	/** 记账节点扩展编码 */
	private String accountnodeEx;
	/** 清算银行（bank的itemid） */
	private int clearbank;
	/** 清算银行账户（bankaccount的itemid） */
	private int clearbankaccount;

	/**
	 * clearbank and clearbankaccount are item ids stored as int, so 0 is both the default and what
	 * an unset id reads as; accountnodeEx stays null until set.
	 */
	public int getCtrlback() {
		return ctrlback;
	}

	public void setCtrlback(int ctrlback) {
		this.ctrlback = ctrlback;
	}

	public String getAccountnodeEx() {
		return accountnodeEx;
	}

	public void setAccountnodeEx(String accountnodeEx) {
		this.accountnodeEx = accountnodeEx;
	}

	public int getClearbank() {
		return clearbank;
	}

	public void setClearbank(int clearbank) {
		this.clearbank = clearbank;
	}

	public int getClearbankaccount() {
		return clearbankaccount;
	}

	public void setClearbankaccount(int clearbankaccount) {
		this.clearbankaccount = clearbankaccount;
	}
}

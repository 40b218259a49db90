package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;

import java.io.Serializable;

/**
 * One action of a workflow instance on a voucher: done, to be done or possible.
 */
public class WfContextDTO implements Serializable {

	private static final long serialVersionUID = 4117530860954383650L;

	/** the step of the instance the action was done at */
	private WfStepDTO step;
	private ActionDescDTO action;
	/** name of the action */
	private String actiondescname;
	private String auditOpinion;
	/** user who did the action */
	private int caller;
	/** user the action was done for */
	private int owner;
	/** user whose rights the action was done with, 0 when it is the caller */
	private int accuser;
	/** workflow status the voucher got */
	private String status;
	/** step (t_wfstepdesc.stepdescid) the voucher got to */
	private Integer billstatus;
	/** account node of the action */
	private Integer keepacct;
	/** budget control level of the action */
	private Integer ctrllevel;
	/** voucher function that did the action */
	private Integer funcid;
	/** step of the instance before the step the action was done at */
	private int prestepid;
	/** voucher type (t_pavouchertype.vchtypeid) */
	private int vouchertype;
	private VoucherDTO voucher;
	/** true when the action was taken back */
	private boolean cancel;

	public WfStepDTO getStep() {
		return step;
	}

	public void setStep(WfStepDTO step) {
		this.step = step;
	}

	public ActionDescDTO getAction() {
		return action;
	}

	public void setAction(ActionDescDTO action) {
		this.action = action;
	}

	public String getActiondescname() {
		return actiondescname;
	}

	public void setActiondescname(String actiondescname) {
		this.actiondescname = actiondescname;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public int getCaller() {
		return caller;
	}

	public void setCaller(int caller) {
		this.caller = caller;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public int getAccuser() {
		return accuser;
	}

	public void setAccuser(int accuser) {
		this.accuser = accuser;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Integer billstatus) {
		this.billstatus = billstatus;
	}

	public Integer getKeepacct() {
		return keepacct;
	}

	public void setKeepacct(Integer keepacct) {
		this.keepacct = keepacct;
	}

	public Integer getCtrllevel() {
		return ctrllevel;
	}

	public void setCtrllevel(Integer ctrllevel) {
		this.ctrllevel = ctrllevel;
	}

	public Integer getFuncid() {
		return funcid;
	}

	public void setFuncid(Integer funcid) {
		this.funcid = funcid;
	}

	public int getPrestepid() {
		return prestepid;
	}

	public void setPrestepid(int prestepid) {
		this.prestepid = prestepid;
	}

	public int getVouchertype() {
		return vouchertype;
	}

	public void setVouchertype(int vouchertype) {
		this.vouchertype = vouchertype;
	}

	public VoucherDTO getVoucher() {
		return voucher;
	}

	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}

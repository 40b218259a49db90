package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.wf.step.StepDescDTO;

import java.io.Serializable;

/**
 * An action of a workflow definition (t_wfactiondesc): the way from one step to the next.
 */
public class ActionDescDTO implements Serializable {

	private static final long serialVersionUID = -3893155203420185127L;

	private String name;
	/** step the action leaves */
	private int srcstepid;
	/** step the action leaves */
	private StepDescDTO srcstep;
	/** step the action leads to */
	private int deststepid;
	/** 2: the action sends the voucher back, 3: it keeps the voucher where it is, other values: it moves the voucher on */
	private int type;
	/** workflow status (t_wfstatus.status) the voucher gets */
	private String endstatus;
	/** account node the voucher is kept in after the action, null when none */
	private Integer keepacct;
	/** voucher function (t_pavchfunction.funcid) that does the action */
	private Integer funcid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSrcstepid() {
		return srcstepid;
	}

	public void setSrcstepid(int srcstepid) {
		this.srcstepid = srcstepid;
	}

	public StepDescDTO getSrcstep() {
		return srcstep;
	}

	public void setSrcstep(StepDescDTO srcstep) {
		this.srcstep = srcstep;
	}

	public int getDeststepid() {
		return deststepid;
	}

	public void setDeststepid(int deststepid) {
		this.deststepid = deststepid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getEndstatus() {
		return endstatus;
	}

	public void setEndstatus(String endstatus) {
		this.endstatus = endstatus;
	}

	public Integer getKeepacct() {
		return keepacct;
	}

	public void setKeepacct(Integer keepacct) {
		this.keepacct = keepacct;
	}

	public Integer getFuncid() {
		return funcid;
	}

	public void setFuncid(Integer funcid) {
		this.funcid = funcid;
	}
}

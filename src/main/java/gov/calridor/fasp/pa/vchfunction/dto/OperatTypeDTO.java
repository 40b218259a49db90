package gov.calridor.fasp.pa.vchfunction.dto;

import java.io.Serializable;

/**
 * The operation type of a voucher function (t_pavchfunction).
 */
public class OperatTypeDTO implements Serializable {

	private static final long serialVersionUID = 5609823190384462017L;

	/** operation type of the function (code of the element operatetype) */
	private int operattype;
	/** kind of the function; 3 lets the user move the voucher to another step by hand */
	private int type;
	/** true when the function takes back an action instead of doing it */
	private boolean cancel;

	public int getOperattype() {
		return operattype;
	}

	public void setOperattype(int operattype) {
		this.operattype = operattype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}

package gov.calridor.fasp.pa.InputRule.dto;

import java.io.Serializable;

/**
 * The input rule of one column of a voucher type (t_pavchtypeinputrule).
 */
public class VchtypeInputRuleDTO implements Serializable {

	private static final long serialVersionUID = -2046309152278349611L;

	private int inputruleid;

	public int getInputruleid() {
		return inputruleid;
	}

	public void setInputruleid(int inputruleid) {
		this.inputruleid = inputruleid;
	}
}

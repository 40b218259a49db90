package gov.calridor.fasp.pa.InputRule.dto;

import java.io.Serializable;

/**
 * One part of an input rule (t_painputrulesub).
 */
public class InputRuleSubDTO implements Serializable {

	private static final long serialVersionUID = 8123350127766451309L;

	/** the column the rule applies to */
	private String columncode;
	/** the scope rule (t_ruscopesub.scoperuleid) that limits the column */
	private int upcontext;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getUpcontext() {
		return upcontext;
	}

	public void setUpcontext(int upcontext) {
		this.upcontext = upcontext;
	}
}

package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;

/**
 * A base value of a scope item (t_rubasevalue).
 */
public class RuBaseValueDTO implements Serializable {

	private static final long serialVersionUID = -5521006327405816219L;

	private int basevalueid;
	private int scopeitemid;
	/** item id of the value, 0 for the empty value */
	private int basevalue;

	public int getBasevalueid() {
		return basevalueid;
	}

	public void setBasevalueid(int basevalueid) {
		this.basevalueid = basevalueid;
	}

	public int getScopeitemid() {
		return scopeitemid;
	}

	public void setScopeitemid(int scopeitemid) {
		this.scopeitemid = scopeitemid;
	}

	public int getBasevalue() {
		return basevalue;
	}

	public void setBasevalue(int basevalue) {
		this.basevalue = basevalue;
	}
}

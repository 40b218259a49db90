package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * A sub-rule of a scope rule (t_ruscopesub).
 */
public class RuScopeSubDTO implements Serializable {

	private static final long serialVersionUID = 2964361794413640233L;

	private int scopesubid;
	private String scopesubname;
	/** priority of the sub-rule */
	private int sequenceno;
	private String remark;
	/** the scope rule it belongs to */
	private int scoperuleid;
	/** the items (RuScopeItemDTO); the sub-rule matches when all of them do */
	private Set scopeitemset;

	public int getScopesubid() {
		return scopesubid;
	}

	public void setScopesubid(int scopesubid) {
		this.scopesubid = scopesubid;
	}

	public String getScopesubname() {
		return scopesubname;
	}

	public void setScopesubname(String scopesubname) {
		this.scopesubname = scopesubname;
	}

	public int getSequenceno() {
		return sequenceno;
	}

	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public Set getScopeitemset() {
		return scopeitemset;
	}

	public void setScopeitemset(Set scopeitemset) {
		this.scopeitemset = scopeitemset;
	}
}

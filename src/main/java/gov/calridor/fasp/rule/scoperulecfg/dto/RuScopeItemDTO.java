package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * An item of a sub-rule (t_ruscopeitem): which values of one element it takes or leaves out.
 */
public class RuScopeItemDTO implements Serializable {

	private static final long serialVersionUID = 7551632040779318825L;

	private int scopeitemid;
	private int scopesubid;
	private int sequenceno;
	/** the element, or an element followed by column codes ("A,b,c") */
	private String elementcode;
	/** 1: the value must be one of the base values, 0: it must not */
	private int isinclude;
	private int matchtypeid;
	private String basevalue;
	private String condition;
	private String filter;
	/** the base values (RuBaseValueDTO) */
	private Set basevalueset;

	public int getScopeitemid() {
		return scopeitemid;
	}

	public void setScopeitemid(int scopeitemid) {
		this.scopeitemid = scopeitemid;
	}

	public int getScopesubid() {
		return scopesubid;
	}

	public void setScopesubid(int scopesubid) {
		this.scopesubid = scopesubid;
	}

	public int getSequenceno() {
		return sequenceno;
	}

	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public int getIsinclude() {
		return isinclude;
	}

	public void setIsinclude(int isinclude) {
		this.isinclude = isinclude;
	}

	public int getMatchtypeid() {
		return matchtypeid;
	}

	public void setMatchtypeid(int matchtypeid) {
		this.matchtypeid = matchtypeid;
	}

	public String getBasevalue() {
		return basevalue;
	}

	public void setBasevalue(String basevalue) {
		this.basevalue = basevalue;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public Set getBasevalueset() {
		return basevalueset;
	}

	public void setBasevalueset(Set basevalueset) {
		this.basevalueset = basevalueset;
	}
}

/*
 * Flattens a RuScopeSubDTO, one detail group of a range rule, into a serializable object, adding a
 * caller-supplied scopeitemset string that the DTO itself does not provide. Groups sort by
 * sequenceno through compareTo.
 */
package gov.calridor.fasp.ifmis.rule.dto;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.io.Serializable;

public class RuScopeSubDTOJson implements Serializable,Comparable{
	private static final long serialVersionUID = -177501501959317772L;
	private int scopesubid; //明细ID  
	private String scopesubname; //范围置名称
	private int sequenceno;   //优先级智
	private String remark;
	private int scoperuleid; //主档ID
	private String scopeitemset;
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getScopeitemset() {
		return scopeitemset;
	}
	public void setScopeitemset(String scopeitemset) {
		this.scopeitemset = scopeitemset;
	}
	public int getScoperuleid() {
		return scoperuleid;
	}
	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}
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
	/**
	 * All fields except scopeitemset come from the DTO; scopeitemset is stored as given, so a null
	 * argument leaves it null.
	 */
	public RuScopeSubDTOJson( RuScopeSubDTO  ruScopeSubDTO,String scopeitemset)
	{
		setScopesubid( ruScopeSubDTO.getScopesubid()); 
		setScopesubname( ruScopeSubDTO.getScopesubname());
		setSequenceno( ruScopeSubDTO.getSequenceno());
		setRemark( ruScopeSubDTO.getRemark());
		setScoperuleid( ruScopeSubDTO.getScoperuleid());
		setScopeitemset( scopeitemset);
	}
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Returns -1 for null or a different type; otherwise orders ascending by sequenceno, e.g.
		// 2 against 5 gives -1, and equal values give 0 without looking at id or name.
		if( o == null || !( o instanceof  RuScopeSubDTOJson))
		{
			return -1;
		}
		RuScopeSubDTOJson r = (RuScopeSubDTOJson) o;
		if(this.sequenceno == r.getSequenceno()){
			return 0;
		}
		if(this.sequenceno > r.getSequenceno()){
			return 1;
		}else{
			return -1;
		}
	}

}

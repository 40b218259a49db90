/*
 * Carries one range-rule base value for serialization: the constructor copies the scope item id,
 * base value id and numeric base value from a RuBaseValueDTO, the display text basevalueStr is
 * filled afterwards through its setter, and instances sort alphabetically by that text.
 */
package gov.calridor.fasp.ifmis.rule.dto;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;

import java.io.Serializable;

public class RuBaseValueDTOJson implements Serializable,Comparable{
	private static final long serialVersionUID = -1587946684531832596L;
	private int scopeitemid;     //范围项ID
	private int basevalueid; // 范围规则基值ID
	private int basevalue;  //基词码

	private String basevalueStr;  //基词

	public String getBasevalueStr() {
		return basevalueStr;
	}
	public void setBasevalueStr(String basevalueStr) {
		this.basevalueStr = basevalueStr;
	}

	public int getBasevalue() {
		return basevalue;
	}
	public void setBasevalue(int basevalue) {
		this.basevalue = basevalue;
	}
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


	  public RuBaseValueDTOJson( RuBaseValueDTO  ruBaseValueDTO)
	  {
		  setScopeitemid( ruBaseValueDTO.getScopeitemid());
		  setBasevalueid( ruBaseValueDTO.getBasevalueid());
		  setBasevalue( ruBaseValueDTO.getBasevalue());
	  }

	/**
	 * Orders by basevalueStr, so that text must be set on this object before sorting, because the
	 * constructor leaves it null and it is dereferenced here; null or foreign objects return -1,
	 * placing this object first.
	 */
	public int compareTo(Object o) {
		if( o == null || !( o instanceof  RuBaseValueDTOJson))
		{
			return -1;
		}
		RuBaseValueDTOJson r = (RuBaseValueDTOJson) o;

		return this.basevalueStr.compareTo(r.getBasevalueStr());
	}
}

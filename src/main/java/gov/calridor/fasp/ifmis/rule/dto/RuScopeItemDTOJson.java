/*
 * Flattens a RuScopeItemDTO into a serializable item of a range rule, adding a caller-supplied
 * base value set and display labels for the element code, include/exclude flag and match type. The
 * constructor copies the source fields through the setters, so setIsinclude also fills the include
 * label, while the other labels and the last-column fields stay null until set separately.
 * compareTo sorts items by sequenceno, the item priority.
 */
package gov.calridor.fasp.ifmis.rule.dto;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

import java.io.Serializable;

public class RuScopeItemDTOJson implements Serializable,Comparable{
	private static final long serialVersionUID = 7910914315678334415L;

	private int scopeitemid; //标识,唯一
	private String elementcode; //元素代码
	private String elementcodeStr; //元素代码
	
	/**
	 * The three lastColumn fields are not touched by the constructor and only change through their
	 * own setters.
	 */
	private String lastColumnElementcode;
	private String lastColumnIsleaf;
	private String lastColumnDatatype;
	private int isinclude;//排除包含类型    ：0：排除  1：包含
	private String  isincludeStr;//排除包含类型
	private int sequenceno; //范围规则项的优先级智
	private int matchtypeid;//规则项的匹配方法
	private String matchtypeidStr;//规则项的匹配方法
	private String basevalue; //基数
	private String basevalueset;//基数集合
	
	private String condition;
	private String filter;//过滤值
	private int scopesubid; //主表id
	
	
	public int getScopesubid() {
		return scopesubid;
	}
	public String getElementcodeStr() {
		return elementcodeStr;
	}
	public void setElementcodeStr(String elementcodeStr) {
		this.elementcodeStr = elementcodeStr;
	}
	public String getIsincludeStr() {
		return isincludeStr;
	}
	public void setIsincludeStr(String isincludeStr) {
		this.isincludeStr = isincludeStr;
	}
	
	public String getMatchtypeidStr() {
		return matchtypeidStr;
	}
	public void setMatchtypeidStr(String matchtypeidStr) {
		this.matchtypeidStr = matchtypeidStr;
	}
	public void setScopesubid(int scopesubid) {
		this.scopesubid = scopesubid;
	}
	public String getBasevalue() {
		return basevalue;
	}
	public void setBasevalue(String basevalue) {
		this.basevalue = basevalue;
	}
	public String getBasevalueset() {
		return basevalueset;
	}
	public void setBasevalueset(String basevalueset) {
		this.basevalueset = basevalueset;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getElementcode() {
		return elementcode;
	}
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public int getIsinclude() {
		return isinclude;
	}
	public void setIsinclude(int isinclude) {
		this.isinclude = isinclude;
		// Only 0 and 1 produce a label (exclude and include respectively); any other value keeps
		// whatever isincludeStr held before, which right after construction is null.
		if(isinclude==0){
			this.isincludeStr="排除";
		}
		if(isinclude==1){
			this.isincludeStr="包含";
		}
	}
	public int getMatchtypeid() {
		return matchtypeid;
	}
	public void setMatchtypeid(int matchtypeid) {
		this.matchtypeid = matchtypeid;
	}
	
	public int getScopeitemid() {
		return scopeitemid;
	}
	public void setScopeitemid(int scopeitemid) {
		this.scopeitemid = scopeitemid;
	}
	public int getSequenceno() {
		return sequenceno;
	}
	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}
	
	  /**
	   * basevalueset is not read from the DTO but passed in, so the caller decides the collected
	   * set text, while setBasevalue takes the DTO's single base value separately.
	   */
	  public RuScopeItemDTOJson( RuScopeItemDTO  ruScopeItemDTO,String basevalueset)
	  {
		  setScopeitemid( ruScopeItemDTO.getScopeitemid());
		  setElementcode( ruScopeItemDTO.getElementcode());
		  setIsinclude( ruScopeItemDTO.getIsinclude());
		  setSequenceno( ruScopeItemDTO.getSequenceno());
		  setMatchtypeid( ruScopeItemDTO.getMatchtypeid());
		  setBasevalue( ruScopeItemDTO.getBasevalue());
		  setCondition( ruScopeItemDTO.getCondition());
		  setFilter( ruScopeItemDTO.getFilter());
		  setScopesubid( ruScopeItemDTO.getScopesubid());
		  setBasevalueset(basevalueset);
	  }
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Null or a non-item argument yields -1, so such objects sort after this one.
		if( o == null || !( o instanceof  RuScopeItemDTOJson))
		{
			return -1;
		}
		RuScopeItemDTOJson r = (RuScopeItemDTOJson) o;
		// Compares with explicit branches rather than subtraction, so extreme priorities cannot
		// overflow; for example 3 against 7 returns -1, 7 against 3 returns 1, and equal
		// priorities return 0 with no further tie-break.
		if(this.sequenceno == r.getSequenceno()){
			return 0;
		}
		if(this.sequenceno > r.getSequenceno()){
			return 1;
		}else{
			return -1;
		}
	}
	public String getLastColumnDatatype() {
		return lastColumnDatatype;
	}
	public void setLastColumnDatatype(String lastColumnDatatype) {
		this.lastColumnDatatype = lastColumnDatatype;
	}
	public String getLastColumnElementcode() {
		return lastColumnElementcode;
	}
	public void setLastColumnElementcode(String lastColumnElementcode) {
		this.lastColumnElementcode = lastColumnElementcode;
	}
	public String getLastColumnIsleaf() {
		return lastColumnIsleaf;
	}
	public void setLastColumnIsleaf(String lastColumnIsleaf) {
		this.lastColumnIsleaf = lastColumnIsleaf;
	}
}

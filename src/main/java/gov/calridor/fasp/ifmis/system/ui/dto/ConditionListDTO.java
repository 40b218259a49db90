/*
 * Holds one query-condition entry as plain bean fields. Identifiers, type, default value, filter
 * and rule text are Strings, and order, visibility and requirement are ints. Each getter returns
 * its field unchanged, and each setter stores its argument unchanged, except setJsFunction, which
 * trims a non-empty value before storing it. No field is checked against another. Unlike the
 * list-set DTOs beside it, this class is not Serializable.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

public class ConditionListDTO {
	private String linkName;
	private String colID;
	private String colName;
	/**
	 * The int fields read 0 until their setters are called, and the String fields read null.
	 */
	private int orderNum;
	private int isVisible;
	private String type;
	private String defaultVal;
	private int isRequired;
	private String showLevelConfig;
	private String elementfilter;
	private String filterfield;
	private String inputrule;
	private String belongType;
	private String jsFunction;
	
	public String getLinkName() {
		return linkName;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public String getColID() {
		return colID;
	}
	public void setColID(String colID) {
		this.colID = colID;
	}
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public int getIsVisible() {
		return isVisible;
	}
	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDefaultVal() {
		return defaultVal;
	}
	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}
	public int getIsRequired() {
		return isRequired;
	}
	public void setIsRequired(int isRequired) {
		this.isRequired = isRequired;
	}
	public String getShowLevelConfig() {
		return showLevelConfig;
	}
	public void setShowLevelConfig(String showLevelConfig) {
		this.showLevelConfig = showLevelConfig;
	}
	public String getElementfilter() {
		return elementfilter;
	}
	public void setElementfilter(String elementfilter) {
		this.elementfilter = elementfilter;
	}
	public String getFilterfield() {
		return filterfield;
	}
	public void setFilterfield(String filterfield) {
		this.filterfield = filterfield;
	}
	public String getInputrule() {
		return inputrule;
	}
	public void setInputrule(String inputrule) {
		this.inputrule = inputrule;
	}
	public String getJsFunction() {
		return jsFunction;
	}
	public void setJsFunction(String jsFunction) {
		// Only a non-null, non-empty value is trimmed, so null and "" are stored as given. For
		// example, "  f()  " becomes "f()", and an all-blank "   " passes the check and is stored
		// as "". EditFormDTO's setJsfunction stores its value without trimming.
		if((jsFunction!=null)&&(!jsFunction.equals("")))
			jsFunction = jsFunction.trim();
		this.jsFunction = jsFunction;
	}
	public String getBelongType() {
		return belongType;
	}
	public void setBelongType(String belongType) {
		this.belongType = belongType;
	}
}

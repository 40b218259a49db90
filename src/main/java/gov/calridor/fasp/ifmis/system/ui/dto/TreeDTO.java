/*
 * Holds one tree's settings as Strings plus a raw List. These cover menu and type codes, id, name,
 * field list, filter and check flag, and the JS and input-rule data described in the field
 * comments. Every field has a plain getter and setter that store or return the value unchanged.
 * The temp_ fields are ordinary properties as well. The class is Serializable with a fixed
 * serialVersionUID of 1L.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

import java.io.Serializable;
import java.util.List;

public class TreeDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mainmenu;
	private String submenu;
	private String vchtypecode;
	private String id;
	private String vchfieldcode;
	private String name;
	private String type;
	private String allField;
	private String elementfilter;
	private String checkflag;
	/**
	 * This setter stores the value untrimmed, unlike ConditionListDTO.setJsFunction, so
	 * surrounding blanks are kept.
	 */
	private String jsFunction;//输入框JS属性的JS函数
	/**
	 * The setter keeps the caller's list object itself, so changes through either reference are
	 * shared. Serializing a TreeDTO succeeds only if this list and each element in it are
	 * serializable.
	 */
	private List showInputRuleList;//展现层输入规则
	/**
	 * temp_method, temp_inputProp and temp_propertychange are never cleared by this class. Each
	 * keeps the last value set, or null, until a caller overwrites it, so a reused instance still
	 * carries earlier text.
	 */
	private String temp_method;//临时放要展现的function
	private String parsetype;//要解析的js类型
	private String temp_inputProp;//输出框的属性
	private String temp_propertychange;
	/**
	 * setTreetype accepts any string, including null. Nothing here limits it to left or right, so
	 * callers that rely on those two values must check them.
	 */
	private String treetype;//主要是判断树是左树还是右树：left：左树；right：右树

	
	public String getParsetype() {
		return parsetype;
	}
	public void setParsetype(String parsetype) {
		this.parsetype = parsetype;
	}
	public String getMainmenu() {
		return mainmenu;
	}
	public void setMainmenu(String mainmenu) {
		this.mainmenu = mainmenu;
	}
	public String getSubmenu() {
		return submenu;
	}
	public void setSubmenu(String submenu) {
		this.submenu = submenu;
	}
	public String getVchtypecode() {
		return vchtypecode;
	}
	public void setVchtypecode(String vchtypecode) {
		this.vchtypecode = vchtypecode;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAllField() {
		return allField;
	}
	public void setAllField(String allField) {
		this.allField = allField;
	}
	public String getElementfilter() {
		return elementfilter;
	}
	public void setElementfilter(String elementfilter) {
		this.elementfilter = elementfilter;
	}
	public String getCheckflag() {
		return checkflag;
	}
	public void setCheckflag(String checkflag) {
		this.checkflag = checkflag;
	}
	public String getJsFunction() {
		return jsFunction;
	}
	public void setJsFunction(String jsFunction) {
		this.jsFunction = jsFunction;
	}
	public List getShowInputRuleList() {
		return showInputRuleList;
	}
	public void setShowInputRuleList(List showInputRuleList) {
		this.showInputRuleList = showInputRuleList;
	}
	public String getTemp_method() {
		return temp_method;
	}
	public void setTemp_method(String temp_method) {
		this.temp_method = temp_method;
	}
	public String getTemp_inputProp() {
		return temp_inputProp;
	}
	public void setTemp_inputProp(String temp_inputProp) {
		this.temp_inputProp = temp_inputProp;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTemp_propertychange() {
		return temp_propertychange;
	}
	public void setTemp_propertychange(String temp_propertychange) {
		this.temp_propertychange = temp_propertychange;
	}
	public String getVchfieldcode() {
		return vchfieldcode;
	}
	public void setVchfieldcode(String vchfieldcode) {
		this.vchfieldcode = vchfieldcode;
	}
	public String getTreetype() {
		return treetype;
	}
	public void setTreetype(String treetype) {
		this.treetype = treetype;
	}
}

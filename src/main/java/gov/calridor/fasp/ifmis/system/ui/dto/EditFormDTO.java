/*
 * Holds the settings for one form item, almost entirely as Strings, plus one boolean and one raw
 * List. Every field has a plain getter and setter pair that stores or returns the value as given.
 * No accessor validates, trims, converts or derives a field from another, so related fields stay
 * independent. Callers must set each field themselves and interpret its text. The class is
 * Serializable and declares Cloneable without overriding clone.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

import java.io.Serializable;
import java.util.List;

public class EditFormDTO implements Serializable,Cloneable {
	/**
	 * This is the same number DetailListSetDTO uses. Each class is versioned on its own, so the
	 * shared value links nothing. Changing it, or changing the fields incompatibly, stops
	 * instances serialized before the change from being read back.
	 */
	private static final long serialVersionUID = -5590884627146840L;
	
	private String itemid;
	private String vchcode;
	private String itemtype;
	private String elementname;
	private String dbcolumnname;
	/**
	 * Visibility and modifiability are Strings here, where the list-set DTOs use ints. Any
	 * comparison against flag values is therefore a string comparison made by callers, and a null
	 * field stays null.
	 */
	private String isvisiable;
	private String showlevel;
	private String showlevelconfig;
	private String inputrule;
	private String fromsource;
	private String requirement;
	private String requirementcomment;
	private String modifiable;
	/**
	 * The add, upd and audit variants of the visible and modifiable strings sit beside the plain
	 * isvisiable and modifiable fields. Nothing here derives one from another or falls back
	 * between them, so each must be set on its own, and callers choose which one applies.
	 */
	private String addmodifiable;
	private String addvisiable;
	private String auditmodifiable;
	private String auditvisiable;
	private String onpropertychange;
	private String onkeyup;
	private String onattribute;
	/**
	 * ordernum, maxlength, colspannum and textarearows are also Strings. Callers must parse them,
	 * and a null or non-numeric value reaches that parsing unchanged.
	 */
	private String ordernum;
	/**
	 * Unlike ConditionListDTO's jsFunction, this value is stored untrimmed. Its bean property is
	 * named jsfunction, not jsFunction, which matters for any copying done by property name.
	 */
	private String jsfunction;
	private String defaultvalue;
	private String ismoney;
	private String expressions;
	private String updvisiable;
	private String updmodifiable;
	private String linkname;
	private String elementfilter;
	private String chekinputstr;
	private String maxlength;
	private String colspannum;
	private String isAddProgam;
	private String repeatprogram;
	private String clearjsfunction;
	private String isnegative;
	private String groupid;
	private String inputstyle;
	private String textarearows;
	private String submenu;
	private String selectBottom;
	private String disabledtag;
	/**
	 * This is the only boolean field and it defaults to false. Following the JavaBeans rule for
	 * booleans, its getter is isSetInputValue and its setter is setSetInputValue.
	 */
	private boolean setInputValue;
	private String modifytag;
	private String srcelement;
	private String anyvaluetag;
	/**
	 * This is a raw List with no element type. The setter keeps the caller's list object itself,
	 * so a change made through either reference is seen through both. Serializing an EditFormDTO
	 * succeeds only if this list and every element in it are serializable.
	 */
	private List showLevelList;
	private String elementvalue;
	
	public String getElementvalue() {
		return elementvalue;
	}
	public void setElementvalue(String elementvalue) {
		this.elementvalue = elementvalue;
	}
	public List getShowLevelList() {
		return showLevelList;
	}
	public void setShowLevelList(List showLevelList) {
		this.showLevelList = showLevelList;
	}
	public String getAnyvaluetag() {
		return anyvaluetag;
	}
	public void setAnyvaluetag(String anyvaluetag) {
		this.anyvaluetag = anyvaluetag;
	}
	public String getSrcelement() {
		return srcelement;
	}
	public void setSrcelement(String srcelement) {
		this.srcelement = srcelement;
	}
	public String getModifytag() {
		return modifytag;
	}
	public void setModifytag(String modifytag) {
		this.modifytag = modifytag;
	}
	public String getSelectBottom() {
		return selectBottom;
	}
	public void setSelectBottom(String selectBottom) {
		this.selectBottom = selectBottom;
	}
	public String getDisabledtag() {
		return disabledtag;
	}
	public void setDisabledtag(String disabledtag) {
		this.disabledtag = disabledtag;
	}
	public boolean isSetInputValue() {
		return setInputValue;
	}
	public void setSetInputValue(boolean setInputValue) {
		this.setInputValue = setInputValue;
	}
	public String getSubmenu() {
		return submenu;
	}
	public void setSubmenu(String submenu) {
		this.submenu = submenu;
	}
	public String getTextarearows() {
		return textarearows;
	}
	public void setTextarearows(String textarearows) {
		this.textarearows = textarearows;
	}
	public String getInputstyle() {
		return inputstyle;
	}
	public void setInputstyle(String inputstyle) {
		this.inputstyle = inputstyle;
	}
	public String getIsnegative() {
		return isnegative;
	}
	public void setIsnegative(String isnegative) {
		this.isnegative = isnegative;
	}
	/**
	 * The getter and setter keep the field's spelling, so code that finds the property by name
	 * must use isAddProgam exactly.
	 */
	public String getIsAddProgam() {
		return isAddProgam;
	}
	public void setIsAddProgam(String isAddProgam) {
		this.isAddProgam = isAddProgam;
	}
	public String getColspannum() {
		return colspannum;
	}
	public void setColspannum(String colspannum) {
		this.colspannum = colspannum;
	}
	public String getLinkname() {
		return linkname;
	}
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	public String getAddvisiable() {
		return addvisiable;
	}
	public void setAddvisiable(String addvisiable) {
		this.addvisiable = addvisiable;
	}
	public String getUpdmodifiable() {
		return updmodifiable;
	}
	public void setUpdmodifiable(String updmodifiable) {
		this.updmodifiable = updmodifiable;
	}
	public String getUpdvisiable() {
		return updvisiable;
	}
	public void setUpdvisiable(String updvisiable) {
		this.updvisiable = updvisiable;
	}
	public String getAuditvisiable() {
		return auditvisiable;
	}
	public void setAuditvisiable(String auditvisiable) {
		this.auditvisiable = auditvisiable;
	}
	public String getExpressions() {
		return expressions;
	}
	public void setExpressions(String expressions) {
		this.expressions = expressions;
	}
	public String getIsmoney() {
		return ismoney;
	}
	public void setIsmoney(String ismoney) {
		this.ismoney = ismoney;
	}
	public String getAddmodifiable() {
		return addmodifiable;
	}
	public void setAddmodifiable(String addmodifiable) {
		this.addmodifiable = addmodifiable;
	}
	public String getAuditmodifiable() {
		return auditmodifiable;
	}
	public void setAuditmodifiable(String auditmodifiable) {
		this.auditmodifiable = auditmodifiable;
	}
	public String getDbcolumnname() {
		return dbcolumnname;
	}
	public void setDbcolumnname(String dbcolumnname) {
		this.dbcolumnname = dbcolumnname;
	}
	public String getElementname() {
		return elementname;
	}
	public void setElementname(String elementname) {
		this.elementname = elementname;
	}
	public String getFromsource() {
		return fromsource;
	}
	public void setFromsource(String fromsource) {
		this.fromsource = fromsource;
	}
	public String getInputrule() {
		return inputrule;
	}
	public void setInputrule(String inputrule) {
		this.inputrule = inputrule;
	}
	public String getIsvisiable() {
		return isvisiable;
	}
	public void setIsvisiable(String isvisiable) {
		this.isvisiable = isvisiable;
	}
	public String getItemtype() {
		return itemtype;
	}
	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getJsfunction() {
		return jsfunction;
	}
	public void setJsfunction(String jsfunction) {
		this.jsfunction = jsfunction;
	}
	public String getModifiable() {
		return modifiable;
	}
	public void setModifiable(String modifiable) {
		this.modifiable = modifiable;
	}
	public String getOnattribute() {
		return onattribute;
	}
	public void setOnattribute(String onattribute) {
		this.onattribute = onattribute;
	}
	public String getOnkeyup() {
		return onkeyup;
	}
	public void setOnkeyup(String onkeyup) {
		this.onkeyup = onkeyup;
	}
	public String getOnpropertychange() {
		return onpropertychange;
	}
	public void setOnpropertychange(String onpropertychange) {
		this.onpropertychange = onpropertychange;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public String getRequirement() {
		return requirement;
	}
	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}
	public String getRequirementcomment() {
		return requirementcomment;
	}
	public void setRequirementcomment(String requirementcomment) {
		this.requirementcomment = requirementcomment;
	}
	public String getShowlevel() {
		return showlevel;
	}
	public void setShowlevel(String showlevel) {
		this.showlevel = showlevel;
	}
	public String getShowlevelconfig() {
		return showlevelconfig;
	}
	public void setShowlevelconfig(String showlevelconfig) {
		this.showlevelconfig = showlevelconfig;
	}
	public String getVchcode() {
		return vchcode;
	}
	public void setVchcode(String vchcode) {
		this.vchcode = vchcode;
	}
	public String getDefaultvalue() {
		return defaultvalue;
	}
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	public String getElementfilter() {
		return elementfilter;
	}
	public void setElementfilter(String elementfilter) {
		this.elementfilter = elementfilter;
	}
	public String getChekinputstr() {
		return chekinputstr;
	}
	public void setChekinputstr(String chekinputstr) {
		this.chekinputstr = chekinputstr;
	}
	public String getMaxlength() {
		return maxlength;
	}
	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}
	public String getClearjsfunction() {
		return clearjsfunction;
	}
	public void setClearjsfunction(String clearjsfunction) {
		this.clearjsfunction = clearjsfunction;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getRepeatprogram() {
		return repeatprogram;
	}
	public void setRepeatprogram(String repeatprogram) {
		this.repeatprogram = repeatprogram;
	}
	
	
}

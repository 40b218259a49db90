/*
 * Holds a record of string identifiers and int settings, with a shallow clone for copying one
 * record. The strings are link name, column id and name, show-level config and input rule. The
 * ints are order, visible, edit, source, requirement and total values. Each accessor stores or
 * returns its field as given, with no checks. The fields mirror DetailListSetDTO's, but the
 * classes share no type.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

import java.io.Serializable;

public class MainListSetDTO implements Serializable,Cloneable {
	/**
	 * This fixes the version of the serialized form. Changing the value, or changing the fields
	 * incompatibly, makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -2319451526375393906L;
	private String linkName;
	private String colID;
	private String colName;
	private int orderNum;
	private int isVisible;
	private int isEdit;
	private int isSource;
	private int requirement;
	private String showlevelconfig;
	private String inputRule;
	private int totalTag;
	private int isTotal;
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
	public int getIsVisible() {
		return isVisible;
	}
	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}
	public String getLinkName() {
		return linkName;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	/**
	 * The copy is shallow but fully independent, because every field is a primitive or an
	 * immutable String. Setting isEdit to 1 on a clone leaves the original's 0 as it was. The
	 * declared exception cannot occur while Cloneable is implemented, yet callers must still
	 * handle it.
	 */
	public Object clone() throws CloneNotSupportedException{
	  return super.clone();
	}
	public int getIsEdit() {
		return isEdit;
	}
	public void setIsEdit(int isEdit) {
		this.isEdit = isEdit;
	}
	public int getIsSource() {
		return isSource;
	}
	public void setIsSource(int isSource) {
		this.isSource = isSource;
	}
	public String getShowlevelconfig() {
		return showlevelconfig;
	}
	public void setShowlevelconfig(String showlevelconfig) {
		this.showlevelconfig = showlevelconfig;
	}
	public int getRequirement() {
		return requirement;
	}
	public void setRequirement(int requirement) {
		this.requirement = requirement;
	}
	public String getInputRule() {
		return inputRule;
	}
	public void setInputRule(String inputRule) {
		this.inputRule = inputRule;
	}
	public int getTotalTag() {
		return totalTag;
	}
	public void setTotalTag(int totalTag) {
		this.totalTag = totalTag;
	}
	public int getIsTotal() {
		return isTotal;
	}
	public void setIsTotal(int isTotal) {
		this.isTotal = isTotal;
	}
}

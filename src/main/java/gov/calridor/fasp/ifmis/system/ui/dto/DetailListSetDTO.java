/*
 * Holds a record of string identifiers and int settings, with a shallow clone so a caller can copy
 * one record and change the copy. The strings are link name, column id and name, show-level config
 * and input rule. The ints are order, visible, edit, source, requirement and total values. Each
 * accessor stores or returns its field unchanged, with no checks. The field set matches
 * MainListSetDTO's, but the two are separate types with different serialVersionUID values.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

import java.io.Serializable;

public class DetailListSetDTO implements Serializable,Cloneable {
	private static final long serialVersionUID = -5590884627146840L;
	private String linkName;
	private String colID;
	private String colName;
	private int orderNum;
	private int isVisible;
	private int isEdit;
	private int isSource;
	private String showlevelconfig;
	private int requirement;
	private String inputRule;
	private int totalTag;
	private int isTotal;
	public String getShowlevelconfig() {
		return showlevelconfig;
	}
	public void setShowlevelconfig(String showlevelconfig) {
		this.showlevelconfig = showlevelconfig;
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
	 * Object.clone copies every field into a new instance. Each field is a primitive or an
	 * immutable String, so the copy shares no mutable state: calling setOrderNum(5) on a copy
	 * leaves the original's orderNum of 3 as it was. CloneNotSupportedException is declared, but
	 * it cannot arise while the class implements Cloneable.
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

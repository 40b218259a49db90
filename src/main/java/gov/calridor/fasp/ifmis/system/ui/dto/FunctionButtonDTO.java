/*
 * Carries one function button row of IFMIS_T_UIFUNCTION between the data layer and the page as a
 * serializable bean; the getters and setters only store and return values, with no checks or
 * conversion.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

import java.io.Serializable;

/**
 * One function button of a page (IFMIS_T_UIFUNCTION).
 */
public class FunctionButtonDTO implements Serializable {
	/**
	 * A fixed version id lets serialized buttons be read back after compatible changes such as
	 * added fields, which Java would otherwise reject once the computed id changed.
	 */
	private static final long serialVersionUID = 1L;
	private String linkName;
	private int itemId;
	private String name;
	private String nameThml;
	private String js;
	private int orderNum;
	/**
	 * Held as an int, not a boolean, so whatever number the row holds is passed on unchanged.
	 */
	private int isVisible;
	private String scope;
	private int rightMenu;
	private String funcRight;
	/**
	 * A string, so any text is kept as given.
	 */
	private String tabindex;

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameThml() {
		return nameThml;
	}

	public void setNameThml(String nameThml) {
		this.nameThml = nameThml;
	}

	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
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

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getRightMenu() {
		return rightMenu;
	}

	public void setRightMenu(int rightMenu) {
		this.rightMenu = rightMenu;
	}

	public String getFuncRight() {
		return funcRight;
	}

	public void setFuncRight(String funcRight) {
		this.funcRight = funcRight;
	}

	public String getTabindex() {
		return tabindex;
	}

	public void setTabindex(String tabindex) {
		this.tabindex = tabindex;
	}
}

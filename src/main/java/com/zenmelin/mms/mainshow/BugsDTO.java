/*
 * Holds one bug shown in a user's personal view, as a plain bean with no checks.
 */
package com.zenmelin.mms.mainshow;

/**
 * 个人视图中的一条 bug
 */
public class BugsDTO {
	/**
	 * An int that defaults to 0 until setBugId runs.
	 */
	private int bugId = 0;
	private String caption = null;
	/**
	 * Priority is kept as text, so no ordering or range is enforced here.
	 */
	private String priority = null;
	private String product = null;
	private String component = null;
	/**
	 * The creation time is a preformatted string; no date parsing or checking takes place.
	 */
	private String createTime = null;

	public int getBugId() {
		return bugId;
	}

	public void setBugId(int bugId) {
		this.bugId = bugId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}

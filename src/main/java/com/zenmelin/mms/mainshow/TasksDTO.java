/*
 * Holds one task shown in the task view, as a plain bean with no checks. The assigner and receiver
 * are stored as display names, not as user keys.
 */
package com.zenmelin.mms.mainshow;

/**
 * 任务视图中的一条任务：t_mmstasks 的一行，指派人和接收人为 t_mmsuser 中的姓名
 */
public class TasksDTO {
	private String code = null;
	private String caption = null;
	private String detail = null;
	private String createTime = null;
	/**
	 * 0 未处理，1 已处理
	 */
	private int status = 0;
	/**
	 * A person's name rather than an id, so two users with the same name cannot be told apart
	 * here.
	 */
	private String fromPerson = null;
	private String toPerson = null;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Stores any int without a check against the 0 and 1 values.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getFromPerson() {
		return fromPerson;
	}

	public void setFromPerson(String fromPerson) {
		this.fromPerson = fromPerson;
	}

	public String getToPerson() {
		return toPerson;
	}

	public void setToPerson(String toPerson) {
		this.toPerson = toPerson;
	}
}

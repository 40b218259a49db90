/*
 * Holds one value-mapping row, or, when used as a query condition, the same fields plus a paging
 * offset and row count; it only stores what its setters are given.
 */
package com.zenmelin.businessframework.common.etl;

/**
 * 值对照：T_PORTALBUSETLTRANSFORM 的一行；作为查询条件时另带分页的起始行和行数
 */
public class EtlDTO {
	/**
	 * Every string field starts as null and nothing here trims or validates it, so readers must
	 * handle null for any field the caller did not set.
	 */
	private String code = null;
	private String name = null;
	private String fromcode = null;
	private String tocode = null;
	/**
	 * 字段名
	 */
	private String filedname = null;
	private String elrule = null;
	private String remark = null;
	/**
	 * 分页：跳过的行数
	 */
	private int start = 0;
	/**
	 * 分页：每页行数
	 */
	private int limit = 0;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFromcode() {
		return fromcode;
	}

	public void setFromcode(String fromcode) {
		this.fromcode = fromcode;
	}

	public String getTocode() {
		return tocode;
	}

	public void setTocode(String tocode) {
		this.tocode = tocode;
	}

	public String getFiledname() {
		return filedname;
	}

	public void setFiledname(String filedname) {
		this.filedname = filedname;
	}

	public String getElrule() {
		return elrule;
	}

	public void setElrule(String elrule) {
		this.elrule = elrule;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * Both start and limit default to zero, and this class gives zero no special meaning; how a
	 * zero limit is treated is up to the query that reads it.
	 */
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}

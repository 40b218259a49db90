/*
 * Holds one import scheme: how to split the file, which table to fill, and how to treat bad and
 * repeated rows. It is a plain bean with no checks. The int settings default to 0, which selects
 * abort-on-error and no de-duplication until other values are set.
 */
package com.zenmelin.managerconsole.filedataimportsetting;

/**
 * 文件数据导入方案：T_PORTALCONFDICONFIG 的一行，另带写导入日志用的三个备注
 */
public class FDIConfig {
	/**
	 * Scheme number; FDIColumn.pcode carries it for the columns that belong to this scheme.
	 */
	private String code = null;
	private String name = null;
	private String product = null;
	/**
	 * 标题行数，导入时跳过的行
	 */
	private int titlerow = 0;
	/**
	 * 列分隔符
	 */
	private String delimitercol = null;
	/**
	 * 行分隔符
	 */
	private String delimiterline = null;
	/**
	 * 导入的目标表，列 TABLENAME
	 */
	private String table = null;
	/**
	 * 事务方式：2 时出错的行记日志后跳过，其它值出错即中止
	 */
	private int affairstype = 0;
	/**
	 * 去重方式：1 时提交前按主键列去重
	 */
	private int repeatedtype = 0;
	/**
	 * 自定义的去重条件，接在去重语句的 where 之后
	 */
	private String repeatedwhere = null;
	private String remark1 = null;
	private String remark2 = null;
	private String remark3 = null;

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

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getTitlerow() {
		return titlerow;
	}

	public void setTitlerow(int titlerow) {
		this.titlerow = titlerow;
	}

	public String getDelimitercol() {
		return delimitercol;
	}

	public void setDelimitercol(String delimitercol) {
		this.delimitercol = delimitercol;
	}

	public String getDelimiterline() {
		return delimiterline;
	}

	public void setDelimiterline(String delimiterline) {
		this.delimiterline = delimiterline;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public int getAffairstype() {
		return affairstype;
	}

	/**
	 * The value is stored without a check; anything but 2 behaves like 0.
	 */
	public void setAffairstype(int affairstype) {
		this.affairstype = affairstype;
	}

	public int getRepeatedtype() {
		return repeatedtype;
	}

	public void setRepeatedtype(int repeatedtype) {
		this.repeatedtype = repeatedtype;
	}

	public String getRepeatedwhere() {
		return repeatedwhere;
	}

	public void setRepeatedwhere(String repeatedwhere) {
		this.repeatedwhere = repeatedwhere;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getRemark3() {
		return remark3;
	}

	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}
}

/*
 * Describes how one column of an import file maps to a column of the target table, with an
 * optional expression that computes the value. The parsed Evaluator is cached on the object: getEl
 * builds it on first use, and setEl drops it. Changing el only through setEl keeps the cache and
 * the text in step.
 */
package com.zenmelin.managerconsole.filedataimportsetting;

import com.zenmelin.framework.express.Evaluator;

/**
 * 文件数据导入的列对应：T_PORTALCONFDICOLUMN 的一行，另带所属方案的目标表
 */
public class FDIColumn {
	private String code = null;
	private String name = null;
	/**
	 * 文件中的列号，从 1 开始，列 INDEXS
	 */
	private int index = 0;
	/**
	 * 值类型：int、long、double，其它按字符串
	 */
	private String type = null;
	/**
	 * 目标表的列名
	 */
	private String col = null;
	private String table = null;
	/**
	 * 所属导入方案的编号
	 */
	private String pcode = null;
	/**
	 * 计算列值的表达式，空时直接取文件中的值
	 */
	private String el = null;
	/**
	 * Cache of the parsed el. getEl fills it and setEl resets it to null.
	 */
	private Evaluator evaluator = null;
	/**
	 * 1 表示去重用的主键列，列 ISPK
	 */
	private int pk = 0;
	/**
	 * "1" 表示该列必须有值
	 */
	private String colcheck = null;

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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	/**
	 * 表达式解析后的计算器，表达式为空时返回 null。解析一次后重复使用。
	 */
	public Evaluator getEl() {
		// Null or whitespace-only text yields null, with no Evaluator built; for example, el of "
		// " returns null, so the file value is used as it is.
		if (el == null || el.trim().length() == 0)
			return null;
		// Parsed only on the first call; later calls return the same Evaluator until setEl
		// replaces the text.
		if (evaluator == null)
			evaluator = new Evaluator(el);
		return evaluator;
	}

	public void setEl(String el) {
		this.el = el;
		// Clearing the cache makes the next getEl parse the new text instead of returning the
		// Evaluator built from the old one.
		this.evaluator = null;
	}

	/**
	 * 表达式原文
	 */
	public String getElstr() {
		// Returns the raw text, blank or null included, unlike getEl, which turns those cases into
		// null.
		return el;
	}

	public int getPk() {
		return pk;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}

	public String getColcheck() {
		return colcheck;
	}

	public void setColcheck(String colcheck) {
		this.colcheck = colcheck;
	}
}

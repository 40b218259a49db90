/*
 * Holds one formula-column configuration row and resolves its value condition. The condition comes
 * from initWherefn or, on the first loadWherefn call, from loading the class named in wherefn by
 * reflection; that instance is then kept in fn and reused.
 */
package com.zenmelin.businessframework.common.formulas;

/**
 * 公式列配置：t_portalbusformulascell 的一行。columns、lines 为逗号分隔的列（列名或列下标）和行号，
 * 空时取全部；wherefn 为取值条件的实现类名（t_portalbusformulascellfn 的 classname），wheres 为条件说明。
 */
public class FormulasCellDTO {
	private int itemid = 0;
	private String code = null;
	private String name = null;
	private String product = null;
	private String columns = null;
	private String lines = null;
	private String wherefn = null;
	private String wheres = null;
	/**
	 * 取值条件的实例，由 initWherefn 给出
	 */
	private IFormulasQueryCellFn fn = null;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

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

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public String getLines() {
		return lines;
	}

	public void setLines(String lines) {
		this.lines = lines;
	}

	public String getWherefn() {
		return wherefn;
	}

	public void setWherefn(String wherefn) {
		this.wherefn = wherefn;
	}

	public String getWheres() {
		return wheres;
	}

	public void setWheres(String wheres) {
		this.wheres = wheres;
	}

	/**
	 * 设置取值条件
	 */
	public void initWherefn(IFormulasQueryCellFn fn) {
		// Passing null clears the held instance, so the next loadWherefn call builds a new one
		// from wherefn.
		this.fn = fn;
	}

	/**
	 * 取值条件：initWherefn 给出的实例，未给出时按 wherefn 类名创建；两者都没有时为 null
	 */
	public IFormulasQueryCellFn loadWherefn() {
		// With no instance set and a null or blank wherefn, the method returns null; a name with
		// surrounding spaces is trimmed before loading.
		if (fn == null && wherefn != null && wherefn.trim().length() > 0) {
			try {
				// The class needs a public no-argument constructor; a loaded class that does not
				// implement the interface fails the cast, and the catch wraps that failure too.
				fn = (IFormulasQueryCellFn) Class.forName(wherefn.trim()).newInstance();
			} catch (Exception e) {
				// On any failure fn stays null, so the next call tries again; the message shows
				// the untrimmed name.
				throw new RuntimeException("公式列取值条件" + wherefn + "无法创建", e);
			}
		}
		return fn;
	}
}

/*
 * Holds one data element's metadata as plain get/set properties with no logic; the two type fields
 * are primitive ints, so when never set they read 0, not null.
 */
package gov.calridor.fasp.dic.element.dto;

/**
 * 数据项（t_dicelement）。elementtype 为2的是视图数据项，其代码取自来源数据项。
 */
public class ElementDTO {

	/**
	 * Lookups through IElementService ignore case, so this stored code may differ in case from the
	 * code a caller passed.
	 */
	private String elementcode;

	private String name;

	private String tablecode;

	private int elementtype;

	private int codetype;

	/**
	 * A String, so unlike the two int fields it stays null until set.
	 */
	private String codeformat;

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public int getElementtype() {
		return elementtype;
	}

	public void setElementtype(int elementtype) {
		this.elementtype = elementtype;
	}

	public int getCodetype() {
		return codetype;
	}

	public void setCodetype(int codetype) {
		this.codetype = codetype;
	}

	public String getCodeformat() {
		return codeformat;
	}

	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}
}

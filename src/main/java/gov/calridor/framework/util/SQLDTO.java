/*
 * One condition in a collection that SQLUtil.Collction2SQL turns into where text. There, a null
 * value produces an is null test and ignores operator, and a blank operator is trimmed and
 * replaced by =.
 */
package gov.calridor.framework.util;

import java.io.Serializable;

/**
 * 一个查询条件：列名、比较符、值
 */
public class SQLDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 列名
	 */
	private String item;

	/**
	 * 比较符，如=、>、like；为空时按=
	 */
	private String operator;

	/**
	 * 比较的值
	 */
	private String value;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

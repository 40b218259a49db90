/*
 * Holds one enumerated item as an id, a code and a name; itemid is an Integer, so an unset id is
 * null rather than 0.
 */
package gov.calridor.fasp.dic.element.dto;

/**
 * 枚举项。
 */
public class EnumItemDTO {

	private Integer itemid;

	private String code;

	private String name;

	public Integer getItemid() {
		return itemid;
	}

	public void setItemid(Integer itemid) {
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
}

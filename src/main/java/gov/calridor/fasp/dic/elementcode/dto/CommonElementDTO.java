/*
 * Carries one code value as typed fields plus the raw row map; all numeric fields are Integer, so
 * absent values stay null rather than 0.
 */
package gov.calridor.fasp.dic.elementcode.dto;

import java.util.Map;

/**
 * 数据项的一个代码值；dataMap 为物理表中该行的全部列（小写列名）。
 */
public class CommonElementDTO {

	/**
	 * The cache keys entries by String.valueOf of this value, so an item with a null id would be
	 * stored under the key "null".
	 */
	private Integer itemid;

	private String code;

	private String name;

	private Integer superid;

	private Integer isleaf;

	/**
	 * The setter stores the given map by reference without copying, so later changes to that map
	 * show through getDataMap.
	 */
	private Map dataMap;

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

	public Integer getSuperid() {
		return superid;
	}

	public void setSuperid(Integer superid) {
		this.superid = superid;
	}

	public Integer isIsleaf() {
		return isleaf;
	}

	public void setIsleaf(Integer isleaf) {
		this.isleaf = isleaf;
	}

	public Map getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map dataMap) {
		this.dataMap = dataMap;
	}
}

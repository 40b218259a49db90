/*
 * Records one changed column as its code plus its value before and after the change, all plain
 * strings, alongside the fields inherited from CommonDTO.
 */
package gov.calridor.fasp.ifmis.common.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 变更栏记录DTO.用来保存变更前的栏目及原始值
 * 
 */
public class ModiColumnDTO extends CommonDTO {
	private static final long serialVersionUID = -6796055756957176936L;
	private String columncode; // 栏目英文标识
	private String oldvalue; // 原始栏目值
	/**
	 * Counterpart of oldvalue; stays null until a caller sets it.
	 */
	private String newvalue;

	public String getColumncode() {
		return columncode;
	}

	public String getNewvalue() {
		return newvalue;
	}

	public String getOldvalue() {
		return oldvalue;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public void setNewvalue(String newvalue) {
		this.newvalue = newvalue;
	}

	public void setOldvalue(String oldvalue) {
		this.oldvalue = oldvalue;
	}

}

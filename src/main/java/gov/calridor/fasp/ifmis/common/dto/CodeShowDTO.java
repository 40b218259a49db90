/*
 * Carries a column code and name together with a menu id and a system name as four independent
 * strings; nothing here validates or links them, so the caller decides how they combine.
 */
package gov.calridor.fasp.ifmis.common.dto;

import java.io.Serializable;

/**
 * 代码显示配置DTO
 * 
 */
public class CodeShowDTO implements Serializable {

	private static final long serialVersionUID = 5068257179567931422L;
	private String colCode;
	private String colName;
	private String menuid;
	private String sysname;

	public String getColCode() {
		return colCode;
	}

	public String getColName() {
		return colName;
	}

	public String getMenuid() {
		return menuid;
	}

	public String getSysname() {
		return sysname;
	}

	public void setColCode(String colCode) {
		this.colCode = colCode;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}
}

package gov.calridor.fasp.ifmis.common.dto;

import java.io.Serializable;

/**
 * One row of the system version check log (t_sysversioncheck_log): system code, system name,
 * check date (yyyyMMdd) and the problem found.
 */
public class AutoCheckSystemVersionDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private String checkDate;
	private String remark;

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

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

package gov.calridor.fasp.ifmis.system.syscheck.dto;

import java.io.Serializable;

/**
 * One row of the system check log (t_pubsyschecklog): the user's code and name, the check time
 * (yyyy-MM-dd HH:mm:ss), the log text and the checked main menu.
 */
public class SysCheckLogDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private String checkdate;
	private String checklog;
	private String menuid;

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

	public String getCheckdate() {
		return checkdate;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public String getChecklog() {
		return checklog;
	}

	public void setChecklog(String checklog) {
		this.checklog = checklog;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}
}

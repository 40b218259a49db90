package gov.calridor.fasp.ifmis.system.syscheck.dto;

import java.io.Serializable;

/**
 * One result of a check (t_pubsyscheckresult): the check item it belongs to, the result text and
 * its description.
 */
public class SysCheckResultDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int settingid;
	private String result;
	private String description;

	public int getSettingid() {
		return settingid;
	}

	public void setSettingid(int settingid) {
		this.settingid = settingid;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

/*
 * Holds only the paramdata text of one row; no other column is kept.
 */
package gov.calridor.fasp.systemset.dto;

/**
 * 系统参数（t_pubsystemset）。
 */
public class SystemSetDTO {

	private String paramdata;

	public String getParamdata() {
		return paramdata;
	}

	public void setParamdata(String paramdata) {
		this.paramdata = paramdata;
	}
}

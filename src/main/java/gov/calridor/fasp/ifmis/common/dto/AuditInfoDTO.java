/*
 * Holds one audit record as five plain strings (action description, caller, end date, status and
 * opinion). The getters and setters read and write them with no checking or conversion, so the
 * date format is whatever the caller stores.
 */
package gov.calridor.fasp.ifmis.common.dto;

import java.io.Serializable;

public class AuditInfoDTO implements Serializable {
	
	/**
	 * Keep this value fixed: changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 127423332631026981L;
	
	private String actiondescname;
	private String callername;
	private String enddate;
	private String status;
	private String auditOpinion;
	
	public String getActiondescname() {
		return actiondescname;
	}
	public String getAuditOpinion() {
		return auditOpinion;
	}
	public String getCallername() {
		return callername;
	}
	public String getEnddate() {
		return enddate;
	}
	public String getStatus() {
		return status;
	}
	public void setActiondescname(String actiondescname) {
		this.actiondescname = actiondescname;
	}
	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}
	public void setCallername(String callername) {
		this.callername = callername;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}

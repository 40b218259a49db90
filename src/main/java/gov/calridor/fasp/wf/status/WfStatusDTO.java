/*
 * Serializable pair of a status code and its name, as WfStatusBPO fills them; both are null until
 * set.
 */
package gov.calridor.fasp.wf.status;

import java.io.Serializable;

/**
 * A workflow status (t_wfstatus).
 */
public class WfStatusDTO implements Serializable {

	private static final long serialVersionUID = 6915733400290616650L;

	private String status;
	private String name;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

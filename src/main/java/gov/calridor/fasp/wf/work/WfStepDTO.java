package gov.calridor.fasp.wf.work;

import java.io.Serializable;
import java.util.Date;

/**
 * A step of a workflow instance (t_wfstep): one stay of the voucher at one step.
 */
public class WfStepDTO implements Serializable {

	private static final long serialVersionUID = -8214370021437359140L;

	private int stepid;
	private int stepdescid;
	/** workflow status the voucher left the step with; for the step it is at, its status now */
	private String status;
	/** when the voucher reached the step */
	private Date startdate;
	/** when an action took it away, null while it is still there */
	private Date enddate;

	public int getStepid() {
		return stepid;
	}

	public void setStepid(int stepid) {
		this.stepid = stepid;
	}

	public int getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(int stepdescid) {
		this.stepdescid = stepdescid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
}

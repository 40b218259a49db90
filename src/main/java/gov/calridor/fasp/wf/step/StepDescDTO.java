package gov.calridor.fasp.wf.step;

import java.io.Serializable;

/**
 * A step of a workflow definition (t_wfstepdesc).
 */
public class StepDescDTO implements Serializable {

	private static final long serialVersionUID = 5320717741937286571L;

	private int stepdescid;
	/** 3: the start (draft) step, 4: the end step, other values: a step between */
	private int type;

	public int getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(int stepdescid) {
		this.stepdescid = stepdescid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

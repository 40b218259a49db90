package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.wf.desc.WfDescDTO;

import java.io.Serializable;

/**
 * A workflow instance (t_wf).
 */
public class WfDTO implements Serializable {

	private static final long serialVersionUID = 2567740915611387018L;

	/** the definition the instance runs */
	private WfDescDTO wfdesc;

	public WfDescDTO getWfdesc() {
		return wfdesc;
	}

	public void setWfdesc(WfDescDTO wfdesc) {
		this.wfdesc = wfdesc;
	}
}

/*
 * Serializable holder of a definition's id and name as WfDescBPO fills them; the id is 0 until
 * set.
 */
package gov.calridor.fasp.wf.desc;

import java.io.Serializable;

/**
 * A workflow definition (t_wfdesc).
 */
public class WfDescDTO implements Serializable {

	private static final long serialVersionUID = -1439035513839962447L;

	private int wfdescid;
	private String name;

	public int getWfdescid() {
		return wfdescid;
	}

	public void setWfdescid(int wfdescid) {
		this.wfdescid = wfdescid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

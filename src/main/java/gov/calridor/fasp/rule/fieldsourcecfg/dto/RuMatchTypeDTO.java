package gov.calridor.fasp.rule.fieldsourcecfg.dto;

import java.io.Serializable;

/**
 * A way of matching a value against the base values of a scope item (t_rumatchtype).
 */
public class RuMatchTypeDTO implements Serializable {

	private static final long serialVersionUID = 3995051260125372238L;

	private int matchtypeid;
	private String matchtypename;

	public int getMatchtypeid() {
		return matchtypeid;
	}

	public void setMatchtypeid(int matchtypeid) {
		this.matchtypeid = matchtypeid;
	}

	public String getMatchtypename() {
		return matchtypename;
	}

	public void setMatchtypename(String matchtypename) {
		this.matchtypename = matchtypename;
	}
}

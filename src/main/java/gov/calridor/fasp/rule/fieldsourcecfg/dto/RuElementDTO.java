package gov.calridor.fasp.rule.fieldsourcecfg.dto;

import java.io.Serializable;

/**
 * An element registered as a source of rules (t_ruelement).
 */
public class RuElementDTO implements Serializable {

	private static final long serialVersionUID = -7032297170655139436L;

	private String elementcode;

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
}

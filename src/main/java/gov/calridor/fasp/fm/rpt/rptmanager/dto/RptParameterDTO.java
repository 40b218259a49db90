package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import java.io.Serializable;

/**
 * A report parameter as it arrives in JSON from the page.
 */
public class RptParameterDTO implements Serializable {

	private static final long serialVersionUID = -3076745361284722406L;

}

package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import java.io.Serializable;

/**
 * A report parameter interface as it arrives in JSON from the page.
 */
public class RptParamInterFaceDTO implements Serializable {

	private static final long serialVersionUID = 6128519907016214238L;

}

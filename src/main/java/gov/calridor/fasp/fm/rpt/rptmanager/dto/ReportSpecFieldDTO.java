package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import java.io.Serializable;

/**
 * What the print control needs to print a report: its data and its print template.
 */
public class ReportSpecFieldDTO implements Serializable {

	private static final long serialVersionUID = 2230968158893541745L;

	/** the report data, ready for the print control */
	private String rptdatamodel;
	/** the print template, Base64 */
	private String rptprintmodel;

	public String getRptdatamodel() {
		return rptdatamodel;
	}

	public void setRptdatamodel(String rptdatamodel) {
		this.rptdatamodel = rptdatamodel;
	}

	public String getRptprintmodel() {
		return rptprintmodel;
	}

	public void setRptprintmodel(String rptprintmodel) {
		this.rptprintmodel = rptprintmodel;
	}
}

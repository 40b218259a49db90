/*
 * Plain mutable holder of two ints, govid and acctyear, each 0 until its setter is called.
 */
package gov.calridor.fasp.sec.datasource;

/**
 * 单位和年度。
 */
public class GovYearDTO {

	private int govid;

	private int acctyear;

	public int getGovid() {
		return govid;
	}

	public void setGovid(int govid) {
		this.govid = govid;
	}

	public int getAcctyear() {
		return acctyear;
	}

	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}
}

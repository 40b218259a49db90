package gov.calridor.fasp.pa.vouchertype.dto;

import java.io.Serializable;

/**
 * The business type of a voucher type (t_pavouchertype.bctypeid).
 */
public class BcTypeDTO implements Serializable {

	private static final long serialVersionUID = 1786214050384297131L;

	private int bctypeid;

	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}
}

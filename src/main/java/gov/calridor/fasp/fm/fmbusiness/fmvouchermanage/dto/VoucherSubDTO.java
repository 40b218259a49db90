package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import java.io.Serializable;

/**
 * A detail line of a ledger voucher as it arrives in JSON from the page.
 */
public class VoucherSubDTO implements Serializable {

	private static final long serialVersionUID = -824715328046130937L;

}

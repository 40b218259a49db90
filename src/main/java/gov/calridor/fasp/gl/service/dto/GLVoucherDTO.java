package gov.calridor.fasp.gl.service.dto;

import java.io.Serializable;

/**
 * A ledger voucher as it arrives in JSON from the page.
 */
public class GLVoucherDTO implements Serializable {

	private static final long serialVersionUID = -5180391766215096873L;

}

package gov.calridor.fasp.ifmis.struts.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * Voucher handled by the Struts actions of the framework (BaseAction/BaseBO): the record shown in
 * an edit form and saved from it.
 */
public class VouDTO extends VoucherDTO {

	private static final long serialVersionUID = 1L;
}

package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;

/**
 * A ledger record with its accounting elements and its account.
 */
public class GLRecordDTO extends BaseDTO {

	private static final long serialVersionUID = 7346104532081795510L;

	/** account of the record */
	private FmAccountDTO fmAccount;

	public FmAccountDTO getFmAccount() {
		return fmAccount;
	}

	public void setFmAccount(FmAccountDTO fmAccount) {
		this.fmAccount = fmAccount;
	}
}

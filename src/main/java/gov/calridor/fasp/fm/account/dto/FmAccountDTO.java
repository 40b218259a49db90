package gov.calridor.fasp.fm.account.dto;

import java.io.Serializable;

/**
 * An account of a ledger record as it arrives in JSON from the page.
 */
public class FmAccountDTO implements Serializable {

	private static final long serialVersionUID = 4823001665793374617L;

}

package gov.calridor.fasp.ifmis.system.license.util;

/**
 * Thrown when a licence cannot be issued or is not valid.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}

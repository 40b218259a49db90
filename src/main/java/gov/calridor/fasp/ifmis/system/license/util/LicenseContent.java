package gov.calridor.fasp.ifmis.system.license.util;

import java.io.Serializable;

/**
 * The parts of a licence file: the server certificate (Base64 of its DER encoding), the subject
 * (before signing the licensed subject text, afterwards the Base64 of its signature) and the
 * content (Base64 of the encrypted module information).
 */
public class LicenseContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String certificate;
	private String subject;
	private String content;

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

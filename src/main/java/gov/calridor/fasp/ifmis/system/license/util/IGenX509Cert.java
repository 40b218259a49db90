/*
 * Declares the certificate operations that license generation and verification use: checking the
 * signing password, creating a key pair and a server certificate valid between two dates, checking
 * a certificate's validity, and per-system lookups.
 */
package gov.calridor.fasp.ifmis.system.license.util;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

public interface IGenX509Cert{
	public boolean verifySign(String password) throws Exception;
	public KeyPair genKey() throws NoSuchAlgorithmException;
	public Object getServerX509CertImpl(KeyPair serverKeyPair,String x500name,Date bdate,Date edate) throws Exception;
	public void checkValidity(Object x509certImpl) throws Exception;
	public PrivateKey getPrivateKey() throws Exception;
	public X509Certificate getCertificateForLicense(String systemid);
	public String getSystemIdsForLicense(String systemid);
}

package gov.calridor.fasp.ifmis.system.license.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;

/**
 * The licence check of LicenseManager: a licence that is whole and in its dates but was not made
 * by the licence maker is refused.
 */
public class LicenseManagerTest {

	@Test
	public void aLicenceNotSignedByTheMakerIsRefused() throws Exception {
		LicenseManager manager = new LicenseManager();
		IGenX509Cert gcert = manager.getIGenX509Cert();
		// As generateLicense makes one, but with a key made here instead of the maker's.
		KeyPair keys = gcert.genKey();
		long now = System.currentTimeMillis();
		X509Certificate certificate = (X509Certificate) gcert.getServerX509CertImpl(keys, "CN=测试,O=测试单位,C=中国",
				new Date(now - 86400000L), new Date(now + 86400000L));
		LicenseContent content = new LicenseContent();
		content.setCertificate(Base64.encodeBase64String(certificate.getEncoded()));
		content.setSubject("ifmis license");
		String licence = RSAUtil.sign("budget,pay,isTestVersion", content, keys.getPrivate(), RSAUtil.getSignatureEngine());

		// the check at start (by MAC address, then the plain subject) and the plain one
		try {
			manager.verifyLicenseInfoByMacAddresses(licence.getBytes());
			fail();
		} catch (LicenseException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("签发者") > -1);
		}
		try {
			manager.verifyLicenseInfo(licence);
			fail();
		} catch (LicenseException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("签发者") > -1);
		}
	}
}

package gov.calridor.fasp.ifmis.system.license.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.util.Properties;

import javax.crypto.Cipher;

/**
 * RSA signatures and encryption of licence data, done with the JDK (java.security, javax.crypto).
 * Content is encrypted with a private key and decrypted with the matching public key, in blocks
 * that fit the key size.
 */
public class RSAUtil {

	/** signature algorithm */
	public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	/** cipher used for the licence content */
	public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

	/** padding bytes that PKCS#1 v1.5 takes from each encrypted block */
	private static final int PADDING_SIZE = 11;

	private RSAUtil() {
	}

	public static Signature getSignatureEngine() throws NoSuchAlgorithmException {
		return Signature.getInstance(SIGNATURE_ALGORITHM);
	}

	/**
	 * Completes a licence: the subject held in licenseContent is replaced by the Base64 of its
	 * signature, the module information is written as XML, encrypted and stored as the content,
	 * and the whole licence is returned as Base64 text.
	 */
	public static String sign(Object moudelinfos, LicenseContent licenseContent, PrivateKey privateKey,
			Signature signatureEngine) throws Exception {
		signatureEngine.initSign(privateKey);
		signatureEngine.update(licenseContent.getSubject().getBytes(XMLConstants.XML_CHARSET));
		licenseContent.setSubject(Base64.encodeBase64String(signatureEngine.sign()));
		byte[] mbuf = PersistenceService.store2ByteArray(moudelinfos);
		licenseContent.setContent(Base64.encodeBase64String(encrypt(privateKey, mbuf)));
		return Base64.encodeBase64String(licenseContent2Key(licenseContent));
	}

	/**
	 * Returns the Base64 of the signature of the text.
	 */
	public static String sign(PrivateKey privateKey, String data) throws Exception {
		Signature signature = getSignatureEngine();
		signature.initSign(privateKey);
		signature.update(data.getBytes(XMLConstants.XML_CHARSET));
		return Base64.encodeBase64String(signature.sign());
	}

	/**
	 * Checks that sign (the Base64 text of a signature) is the signature of data made with the
	 * private key that matches publicKey.
	 */
	public static boolean verify(PublicKey publicKey, String data, byte[] sign) throws Exception {
		Signature signature = getSignatureEngine();
		signature.initVerify(publicKey);
		signature.update(data.getBytes(XMLConstants.XML_CHARSET));
		return signature.verify(Base64.decodeBase64(sign));
	}

	/**
	 * Decrypts data that was encrypted with the private key matching publicKey.
	 */
	public static byte[] decrypt(PublicKey publicKey, byte[] data) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, publicKey, data, keySize(publicKey));
	}

	private static byte[] encrypt(PrivateKey privateKey, byte[] data) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, privateKey, data, keySize(privateKey) - PADDING_SIZE);
	}

	private static byte[] doFinal(int mode, Key key, byte[] data, int blockSize) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += blockSize) {
			out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
		}
		return out.toByteArray();
	}

	private static int keySize(Key key) {
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	/**
	 * Reads the licence parts from the decoded licence file.
	 */
	public static LicenseContent key2LicenseContent(byte[] key) throws IOException, LicenseException {
		Properties props = new Properties();
		props.load(new ByteArrayInputStream(key));
		LicenseContent licenseContent = new LicenseContent();
		licenseContent.setCertificate(props.getProperty("certificate"));
		licenseContent.setSubject(props.getProperty("subject"));
		licenseContent.setContent(props.getProperty("content"));
		if (licenseContent.getCertificate() == null || licenseContent.getSubject() == null
				|| licenseContent.getContent() == null) {
			throw new LicenseException("不是有效的证书文件！");
		}
		return licenseContent;
	}

	private static byte[] licenseContent2Key(LicenseContent licenseContent) throws IOException {
		Properties props = new Properties();
		props.setProperty("certificate", licenseContent.getCertificate());
		props.setProperty("subject", licenseContent.getSubject());
		props.setProperty("content", licenseContent.getContent());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		props.store(out, null);
		return out.toByteArray();
	}
}

/*
 * Builds self-signed X.509 certificates for a generated RSA server key pair, and reads licence
 * files. getServerX509CertImpl assembles the DER encoding itself with der, sequence and time,
 * signs it with SHA256withRSA and parses the result through CertificateFactory. On the reading
 * side, readLicenseContent Base64-decodes a whole licence file into a LicenseContent, and
 * readCertificate decodes the certificate held in it. getSystemIdsForLicense runs checkValidity
 * before decrypting the content with that certificate's public key.
 */
package gov.calridor.fasp.ifmis.system.license.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

/**
 * <p>Title: GenX509CertSUN</p>
 * <p>Description: 证书的生成与检查，只用JDK的公开接口（java.security、javax.security.auth.x500）完成。</p>
 * <p>
 * 签发证书要用签发者（系统厂商）的密码和私钥，检查证书要用签发者的证书；本系统中三者都没有：
 * verifySign对任何密码都返回false，getPrivateKey抛出LicenseException，checkValidity在检查有效期之后
 * 因无法确认证书由签发者签发而抛出LicenseException。所以在本系统中签发证书总是被拒绝，任何证书文件都不能通过检查。
 * </p>
 */
public class GenX509CertSUN implements IGenX509Cert {

	/** 服务器密钥的算法和长度 */
	private static final String KEY_ALGORITHM = "RSA";
	private static final int KEY_SIZE = 2048;

	/** sha256WithRSAEncryption, OID 1.2.840.113549.1.1.11, with NULL parameters */
	private static final byte[] SIGNATURE_ALGORITHM_ID = new byte[] { 0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48,
			(byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B, 0x05, 0x00 };

	/** X.500名称中除JDK已认识的关键字外还要用到的：S为省（stateOrProvinceName） */
	private static final Map KEYWORDS = new HashMap();
	static {
		// With this keyword map, X500Principal accepts "S=..." in a name; without it, the
		// constructor rejects the unknown keyword with IllegalArgumentException.
		KEYWORDS.put("S", "2.5.4.8");
	}

	/**
	 * 检查生成证书的密码。本系统中没有签发者的密码，任何密码都不接受。
	 */
	public boolean verifySign(String password) throws Exception {
		return false;
	}

	/**
	 * 生成服务器的RSA密钥对
	 */
	public KeyPair genKey() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(KEY_SIZE, new SecureRandom());
		return generator.generateKeyPair();
	}

	/**
	 * 为服务器公钥生成X509证书：主题为x500name（如"CN=名称,OU=部门,O=单位,L=地址,S=省,C=国家"），
	 * 有效期从bdate到edate，用服务器私钥自签名。
	 */
	public Object getServerX509CertImpl(KeyPair serverKeyPair, String x500name, Date bdate, Date edate)
			throws Exception {
		// The same encoded name serves as both issuer and subject, which makes the certificate
		// self-issued.
		byte[] name = new X500Principal(x500name, KEYWORDS).getEncoded();
		// The fields follow the TBSCertificate order: version, serial, signature algorithm,
		// issuer, validity, subject, then the key's SubjectPublicKeyInfo encoding. The serial is
		// 64 random bits plus one, so it is never zero, and toByteArray adds a leading zero byte
		// when the top bit is set, which keeps the INTEGER positive.
		byte[] tbsCertificate = sequence(new byte[][] {
				// version: v3
				der(0xA0, der(0x02, new byte[] { 0x02 })),
				der(0x02, new BigInteger(64, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
				SIGNATURE_ALGORITHM_ID,
				name,
				sequence(new byte[][] { time(bdate), time(edate) }),
				name,
				serverKeyPair.getPublic().getEncoded() });
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(serverKeyPair.getPrivate());
		signature.update(tbsCertificate);
		byte[] sign = signature.sign();
		// A BIT STRING starts with the count of unused bits. The signature is whole bytes, so byte
		// 0 stays 0 and the signature is copied after it.
		byte[] bitString = new byte[sign.length + 1];
		System.arraycopy(sign, 0, bitString, 1, sign.length);
		// The outer algorithm identifier repeats the one inside tbsCertificate, since X.509
		// requires the two to match.
		byte[] encoded = sequence(new byte[][] { tbsCertificate, SIGNATURE_ALGORITHM_ID, der(0x03, bitString) });
		// Parsing the bytes yields a JDK X509Certificate, and a malformed hand-built encoding
		// fails here with a CertificateException.
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
	}

	/**
	 * 检查证书：当前时间须在有效期内，且证书须由签发者签发。本系统中没有签发者的证书，
	 * 有效期检查通过后也抛出LicenseException。
	 */
	public void checkValidity(Object x509certImpl) throws Exception {
		X509Certificate certificate = (X509Certificate) x509certImpl;
		// An expired or not-yet-valid certificate throws CertificateExpiredException or
		// CertificateNotYetValidException here, before the LicenseException.
		certificate.checkValidity();
		throw new LicenseException("系统中没有证书签发者的证书，不能确认证书“" + certificate.getSubjectX500Principal().getName()
				+ "”由签发者签发，证书无效！");
	}

	/**
	 * 签发者的私钥。本系统中没有签发者的私钥。
	 */
	public PrivateKey getPrivateKey() throws Exception {
		throw new LicenseException("系统中没有证书签发者的私钥，不能签名！");
	}

	/**
	 * 读出证书文件中的服务器证书，读不出时返回null。只读取，不检查证书。
	 */
	public X509Certificate getCertificateForLicense(String licenseFile) {
		try {
			return readCertificate(readLicenseContent(licenseFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检查证书文件，返回其中授权的模块编码（逗号分隔）；证书不能通过检查或读不出时返回null。
	 */
	public String getSystemIdsForLicense(String licenseFile) {
		try {
			LicenseContent licenseContent = readLicenseContent(licenseFile);
			X509Certificate certificate = readCertificate(licenseContent);
			checkValidity(certificate);
			PublicKey publicKey = certificate.getPublicKey();
			Object moudelinfos = PersistenceService.load(RSAUtil.decrypt(publicKey,
					Base64.decodeBase64(licenseContent.getContent())));
			// The decrypted object is either a List of MoudelInfo, whose codes are joined (codes
			// "A" and "B" give "A,B"), or a String, which is returned as it is. Any other type
			// makes the cast throw, and null is returned.
			if (moudelinfos instanceof List) {
				StringBuffer codes = new StringBuffer();
				for (Iterator iterator = ((List) moudelinfos).iterator(); iterator.hasNext();) {
					MoudelInfo moudelInfo = (MoudelInfo) iterator.next();
					if (codes.length() > 0) {
						codes.append(",");
					}
					codes.append(moudelInfo.getCode());
				}
				return codes.toString();
			}
			return (String) moudelinfos;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private LicenseContent readLicenseContent(String licenseFile) throws IOException, LicenseException {
		File file = new File(licenseFile);
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[XMLConstants.DEFAULT_BUFSIZE];
			int r;
			while ((r = in.read(buffer)) > 0) {
				out.write(buffer, 0, r);
			}
		} finally {
			in.close();
		}
		return RSAUtil.key2LicenseContent(Base64.decodeBase64(out.toByteArray()));
	}

	private X509Certificate readCertificate(LicenseContent licenseContent) throws Exception {
		byte[] encoded = Base64.decodeBase64(licenseContent.getCertificate());
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(encoded));
	}

	/**
	 * DER时间：2050年以前为UTCTime，以后为GeneralizedTime（RFC 5280）
	 */
	private static byte[] time(Date date) throws IOException {
		// The year is taken in UTC, matching the formatter. Example: 2049-12-31 23:00 UTC gives
		// UTCTime "491231230000Z" with tag 0x17, while 2050-01-01 00:00 UTC gives GeneralizedTime
		// "20500101000000Z" with tag 0x18.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		boolean utc = calendar.get(Calendar.YEAR) < 2050;
		SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return der(utc ? 0x17 : 0x18, format.format(date).getBytes("US-ASCII"));
	}

	/**
	 * The parts are already DER-encoded; they are concatenated in order under the SEQUENCE tag
	 * 0x30.
	 */
	private static byte[] sequence(byte[][] parts) {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i++) {
			content.write(parts[i], 0, parts[i].length);
		}
		return der(0x30, content.toByteArray());
	}

	/**
	 * 一个DER元素：标记、长度、内容
	 */
	private static byte[] der(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int length = content.length;
		// Lengths below 128 use the short form, a single byte, so 127 gives 0x7F. Longer ones use
		// the long form: 0x80 plus the number of length bytes, then the length big-endian, so 300
		// (0x012C) gives 0x82 0x01 0x2C.
		if (length < 0x80) {
			out.write(length);
		} else {
			int bytes = 0;
			for (int l = length; l > 0; l >>= 8) {
				bytes++;
			}
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--) {
				out.write((length >> (8 * i)) & 0xFF);
			}
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}
}

/*
 * Hands out the IGenX509Cert from GenX509CertFactory. Run directly, it reads a fixed license file
 * path, prints the certificate subject when one comes back, then prints the system ids.
 */
package gov.calridor.fasp.ifmis.system.license.util;

import java.security.cert.X509Certificate;

public class ReadLicense {
	public static IGenX509Cert getIGenX509Cert() {
		return GenX509CertFactory.getGenX509Cert();
	}
	public static void main(String[] args){
		X509Certificate myCertificate=ReadLicense.getIGenX509Cert().getCertificateForLicense("e:\\license.dat");
		if (myCertificate != null) {
			System.out.println(myCertificate.getSubjectDN());
			
		}
		System.out.println(ReadLicense.getIGenX509Cert().getSystemIdsForLicense("e:\\license.dat"));
	}
	
}

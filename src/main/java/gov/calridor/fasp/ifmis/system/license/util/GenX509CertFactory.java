/*
 * Picks and instantiates an IGenX509Cert implementation by reflection. It chooses the IBM class on
 * AIX or an IBM JDK and the SUN class otherwise, so neither class is referenced directly at
 * compile time.
 */
package gov.calridor.fasp.ifmis.system.license.util;

/**
 * <p>Title: GenX509CertFactory</p>
 * <p>Description: 根据操作系统和JDK厂商返回不同的证书生成实现对象</p>
 */
public class GenX509CertFactory {

    public static IGenX509Cert getGenX509Cert() {
        try {
        	String classname = "";
        	// The OS check runs first, so AIX selects the IBM class even when the vendor string
        	// contains "sun"; a vendor matching neither name falls back to SUN.
        	if (System.getProperty("os.name").toLowerCase().indexOf("aix") != -1) {
        		classname = "gov.calridor.fasp.ifmis.system.license.util.GenX509CertIBM";
        	}else if (System.getProperty("java.vendor").toLowerCase().indexOf(
                    "sun") != -1) {
        		classname = "gov.calridor.fasp.ifmis.system.license.util.GenX509CertSUN"; // sun jdk
            } else if (System.getProperty("java.vendor").toLowerCase().indexOf(
                    "ibm") != -1) {
                classname = "gov.calridor.fasp.ifmis.system.license.util.GenX509CertIBM"; //ibm jdk
            } else {
                classname = "gov.calridor.fasp.ifmis.system.license.util.GenX509CertSUN"; // default is sun jdk
            }
            return (IGenX509Cert) ((Class.forName(classname)).newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}

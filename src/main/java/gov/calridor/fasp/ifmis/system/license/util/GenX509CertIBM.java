package gov.calridor.fasp.ifmis.system.license.util;

/**
 * <p>Title: GenX509CertIBM</p>
 * <p>Description: IBM JDK（AIX）下的证书生成与检查。GenX509CertSUN只用JDK的公开接口，在IBM JDK下同样可用，
 * 这里沿用它的实现（同样不接受任何密码，也不让任何证书通过检查）。</p>
 */
public class GenX509CertIBM extends GenX509CertSUN {
}

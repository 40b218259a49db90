package gov.calridor.fasp.ifmis.system.license.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Physical (MAC) addresses of this machine's network interfaces, written as six upper-case hex
 * pairs joined by '-', for example 00-1A-2B-3C-4D-5E. Loopback interfaces and interfaces without a
 * hardware address are left out.
 */
public class MacAddressUtil {

	private MacAddressUtil() {
	}

	/**
	 * Returns the address of the first interface found, or null when there is none.
	 */
	public static String getMacAddress() throws SocketException {
		List addresses = getMacAddresses();
		return addresses.size() > 0 ? (String) addresses.get(0) : null;
	}

	/**
	 * Returns the addresses of all interfaces, each once, in the order the system lists them.
	 */
	public static List getMacAddresses() throws SocketException {
		List addresses = new ArrayList();
		Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces != null && interfaces.hasMoreElements()) {
			NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
			if (ni.isLoopback()) {
				continue;
			}
			byte[] mac = ni.getHardwareAddress();
			if (mac == null || mac.length == 0) {
				continue;
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mac.length; i++) {
				if (i > 0) {
					sb.append('-');
				}
				String hex = Integer.toHexString(mac[i] & 0xFF).toUpperCase();
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			if (!addresses.contains(sb.toString())) {
				addresses.add(sb.toString());
			}
		}
		return addresses;
	}
}

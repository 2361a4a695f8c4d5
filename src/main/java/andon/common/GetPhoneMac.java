package andon.common;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * The phone's Wi-Fi hardware address, which the smart-switch protocol carries in its headers.
 */
public class GetPhoneMac {

	/**
	 * "AA:BB:CC:DD:EE:FF", or "" when the phone does not give its address.
	 */
	public static String getMac() {
		byte[] mac = readMac();
		if (mac == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(String.format("%02X", mac[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * The six address bytes; all zero when the phone does not give its address.
	 */
	public static byte[] getMacInBytes() {
		byte[] mac = readMac();
		return mac == null ? new byte[6] : mac;
	}

	/**
	 * The address of wlan0, else of the first other interface that has a six-byte address.
	 */
	private static byte[] readMac() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			byte[] other = null;
			for (NetworkInterface nif : interfaces) {
				byte[] mac = nif.getHardwareAddress();
				if (mac == null || mac.length != 6) {
					continue;
				}
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					return mac;
				}
				if (other == null && !nif.isLoopback()) {
					other = mac;
				}
			}
			return other;
		} catch (Exception e) {
			Log.e("GetPhoneMac", e.toString());
			return null;
		}
	}
}

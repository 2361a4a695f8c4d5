package com.example.weconnapi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the phone's own Wi-Fi MAC and IP address for the switch protocol's headers. Init reads
 * the current connection; the getters answer from it.
 */
public class WIFIAdmin {

	private Context context;
	private WifiInfo wifiInfo;

	public WIFIAdmin(Context context) {
		this.context = context;
	}

	public void Init() {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
	}

	/**
	 * The MAC as "aa:bb:cc:dd:ee:ff", or null before Init or without Wi-Fi.
	 */
	public String GetMacAddress() {
		return wifiInfo == null ? null : wifiInfo.getMacAddress();
	}

	/**
	 * The IPv4 address with its first byte lowest, as Android gives it; 0 before Init or without
	 * Wi-Fi.
	 */
	public int GetIPAddress() {
		return wifiInfo == null ? 0 : wifiInfo.getIpAddress();
	}
}

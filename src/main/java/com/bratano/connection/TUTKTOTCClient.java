/*
 * Holds the TUTK IOTC library initialization behind a lazily created single instance. An instance
 * is created only when IOTC_Initialize2 returns zero or more, so a failed call returns null and
 * the next call tries again. deInitializeTOTC shuts down the AV layer and then IOTC, and clears
 * the instance only if both succeed, so the next request initializes again.
 */
package com.bratano.connection;

import com.bratano.common.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

public class TUTKTOTCClient {
	private static final String TAG = "TUTKTOTCClient ";
	public static TUTKTOTCClient tutktotcClient = null;
	private static final String P2PHOSTNAMEPRIMARY = "203.0.113.1";
	private static final String P2PHOSTNAMESECONDARY = "203.0.113.2";

	private TUTKTOTCClient() {

	}

	public static TUTKTOTCClient getTUTKTOTCClientInstance() {
		if (tutktotcClient == null) {
			if (initTOTC()) {
				tutktotcClient = new TUTKTOTCClient();
			}
		}
		return tutktotcClient;
	}
	/**
	 * 初始化TOTC 应该在连接步骤前就调用
	 */
	private static boolean initTOTC() {
		int initVal = IOTCAPIs.IOTC_Initialize2(0);
		// Both 15000 timeouts are applied before the init result is checked, whether or not it
		// succeeded.
		IOTCAPIs.IOTC_Setup_LANConnection_Timeout(15000);
		IOTCAPIs.IOTC_Setup_P2PConnection_Timeout(15000);
		Log.e("TUTKTOTCClient initTOTC", "initVal==" + initVal);
		if (initVal >= 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 销毁TOTC ，再次使用才需要重新initTOTC
	 */
	public static boolean deInitializeTOTC() {
		int deInitAVValue = AVAPIs.avDeInitialize();
		Log.d(TAG, "deInitializeTOTC deInitAVValue=" + deInitAVValue);
		if (deInitAVValue >= 0) {
			// IOTC is deinitialized only after the AV layer reports success, so a failed AV step
			// leaves both layers and the instance in place.
			int deInitTOTCValue = IOTCAPIs.IOTC_DeInitialize();
			Log.d(TAG, "deInitializeTOTC deInitTOTCValue=" + deInitTOTCValue);
			if (deInitTOTCValue >= 0) {
				tutktotcClient = null;
				return true;
			}
		}
		return false;
	}

}

/*
 * Initializes the TUTK IOTC library once and keeps a singleton that exists only after
 * initialization has succeeded. deInitializeTOTC shuts down the AV layer before IOTC and clears
 * the singleton only when both succeed, so the next getTUTKTOTCClientInstance call initializes
 * again.
 */
package com.bratano.media;

import com.bratano.common.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

/*
 * TUTK SDK 的初始化
 * 
 */
public class TUTKTOTCClient {

    private static final String TAG = "TUTKTOTCClient ";

    private static final String P2PHOSTNAMESECONDARY = "203.0.113.20";

    private static final String P2PHOSTNAMEPRIMARY = "203.0.113.10";


    public static TUTKTOTCClient tutktotcClient;

    private TUTKTOTCClient() {

    }


    public static TUTKTOTCClient getTUTKTOTCClientInstance() {
        if (tutktotcClient == null) {
            // A negative result leaves tutktotcClient null, so this returns null and the next call
            // retries initialization.
            boolean initRst = initTOTC();

            if (initRst) {
                tutktotcClient = new TUTKTOTCClient();
            }
        }

        return tutktotcClient;
    }

    /**
     * 初始化TUTK SDK的初始化
     */
    private static boolean initTOTC() {
        int initVal = IOTCAPIs.IOTC_Initialize2(0);

        // Both timeouts are set to 15 * 1000 = 15000, after the initialize call and whatever its
        // result.
        IOTCAPIs.IOTC_Setup_LANConnection_Timeout(15 * 1000);
        IOTCAPIs.IOTC_Setup_P2PConnection_Timeout(15 * 1000);
        Log.e("TUTKTOTCClient initTOTC", "initVal==" + initVal);

        return initVal >= 0 ? true : false;
    }


    public static boolean deInitializeTOTC() {
        boolean isSuccess = false;

        int deInitAVValue = AVAPIs.avDeInitialize();
        Log.d(TAG, "deInitializeTOTC deInitAVValue=" + deInitAVValue);
        // IOTC is deinitialized only after avDeInitialize returns a non-negative value.
        if (deInitAVValue >= 0) {
            int deInitTOTCValue = IOTCAPIs.IOTC_DeInitialize();
            Log.d(TAG, "deInitializeTOTC deInitTOTCValue=" + deInitTOTCValue);
            if (deInitTOTCValue >= 0) {
                tutktotcClient = null;
                isSuccess = true;
            }
        }

        return isSuccess;
    }

}

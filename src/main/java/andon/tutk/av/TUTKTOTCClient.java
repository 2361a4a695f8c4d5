/*
 * Handles process-wide setup and shutdown of the IOTC and AV libraries. getTUTKTOTCClientInstance
 * initializes IOTC once and creates the holder only if that succeeds. deInitializeTOTC shuts down
 * AV, then IOTC, then initializes again at once.
 */
package andon.tutk.av;

import andon.common.Log;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

public class TUTKTOTCClient {
    private static final String TAG = "TUTKTOTCClient ";
    private static final String P2PHOSTNAMEPRIMARY  = "203.0.113.1";
    private static final String P2PHOSTNAMESECONDARY = "203.0.113.2";

    public static  TUTKTOTCClient tutktotcClient;

    private TUTKTOTCClient (){

    }

    public static TUTKTOTCClient getTUTKTOTCClientInstance(){
        if (tutktotcClient == null) {
            // If init fails, the field stays null, so the next call tries again.
            if (initTOTC()) {
                tutktotcClient = new TUTKTOTCClient();
            }
        }
        return tutktotcClient;
    }

    private static boolean initTOTC() {
        // The value is the clock in milliseconds mod 10000, plus 10000, giving a range of 10000 to
        // 19999. For example, 1234567 ms gives 4567 + 10000 = 14567.
        int nUID = (int)(System.currentTimeMillis() % (10000)) + 10000;
        int initVal = IOTCAPIs.IOTC_Initialize(nUID, P2PHOSTNAMEPRIMARY, P2PHOSTNAMESECONDARY, null, null);
        Log.e("TUTKTOTCClient initTOTC", "initVal==" + initVal);
        if (initVal >= 0) {
            return true;
        }
        return false;
    }

    public static boolean deInitializeTOTC() {
        boolean isSuccess = false;
        int deInitAVValue = AVAPIs.avDeInitialize();
        Log.d("TUTKTOTCClient deInitializeTOTC", "deInitAVValue="+deInitAVValue);
        // IOTC is shut down only after AV shutdown succeeds. The holder is cleared and re-created
        // only when both steps succeed.
        if (deInitAVValue >= 0) {
            int deInitTOTCValue = IOTCAPIs.IOTC_DeInitialize();
            Log.d("TUTKTOTCClient deInitializeTOTC", "deInitTOTCValue="+deInitTOTCValue);
            if (deInitTOTCValue >= 0) {
                tutktotcClient = null;
                isSuccess = true;
                getTUTKTOTCClientInstance();
            }
        }
        return isSuccess;
    }
}

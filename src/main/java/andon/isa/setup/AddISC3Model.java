/*
 * Turns a device's type code into a version number, then hands registration of that device to
 * Act1_20_Control.homeAddDevice along with the caller's handler, context and gps string.
 */
package andon.isa.setup;

import andon.common.Log;
import andon.isa.database.ISC3;
import andon.viewcontrol.Act1_20_Control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class AddISC3Model {

	public static final int ISC3USERREG = 40060;
	private final String TAG = "AddISC3Model  ";

	public void ISC3UserReg(String data, Map<String, String> params,
			Handler handler, final Context context, ISC3 isc3, String gps) {
		Log.d(TAG + "ISC3UserReg", "logInfo==>" + data);
		int version = 1;
		// Type 2 gives version 1, type 4 gives 2 and type 5 gives 3. Any other type keeps the
		// default of 1.
		switch (isc3.getType()) {
		case 2:
			version = 1;
			break;
		case 4:
			version = 2;
			break;
		case 5:
			version = 3;
			break;
		default:
			break;
		}
		Act1_20_Control control = new Act1_20_Control(context, handler);
		control.homeAddDevice(version, isc3.getiSC3ID(), isc3.getEnr(), "", gps, handler,
				context);
	}
	
	public void testISC3UserReg(Handler handler) {
		Message m = handler.obtainMessage();
		m.what = ISC3USERREG;
		m.arg1 = 4;
		m.arg2 = 702;
		m.obj = "1";
		m.sendToTarget();
	}
}

/*
 * Starts RuntimeEnvironmentService through an explicit Intent, so callers need only a Context to
 * begin device monitoring.
 */
package andon.common;

import android.content.Context;
import android.content.Intent;

public class RuntimeEnvironment {

	public static void startEvnSer(Context context){
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(context, RuntimeEnvironmentService.class);
		context.startService(serviceIntent);
	}
	
}

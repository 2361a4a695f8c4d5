/*
 * Starts push registration for the app. startGCMServer checks up to 30 running services for the
 * GCM service class; if it is absent, regNotification registers with GCMRegistrar and stores the
 * id in C.GCMRegID, with "debug" standing for an empty id. While the id is still "debug", a timer
 * calls regNotification again every 10 seconds, up to five times.
 */
package andon.common;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Notification{
	private String TAG = "Notification ";

	Context context;
	public Notification(Context context){
		this.context = context;
	}
	
	public void startGCMServer(){
		Context applicationContext = context.getApplicationContext();
		context.getApplicationContext();
		ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServiceList = am.getRunningServices(30);
		boolean isOK = GCMServiceIsStart(mServiceList, "com.google.android.gms.gcm.GCMService");

		Log.d(TAG+"startGCMServer", "isOK:"+isOK+" size():"+mServiceList.size());
		if(!isOK){
			boolean val = regNotification();
			Log.d(TAG+"startGCMServer", "val:"+val);
			if(!val){
				Log.d(TAG+"startGCMServer", "GCMRegID:推送服务不可用~");
				return;
			}
			// The first tick runs after 1 ms. Ticks with i from 0 to 4 each retry, so there are
			// five retries at most, and the next tick cancels. A real id cancels at once.
			final Timer timer = new Timer();
			TimerTask timerTask = new TimerTask(){
				int i=0;
				public void run() {
				Log.d(TAG+"startGCMServer", "GCMRegID:"+C.GCMRegID);	
					if(C.GCMRegID.equals("debug") && i<5){
						regNotification();
						i++;
					}
					else{
						timer.cancel();
						i=0;
					}
				}		
			};
			timer.schedule(timerTask,1,10000);
		}
	}

	public boolean regNotification(){
		try{
			// Either check throws when the device or manifest cannot use GCM, and then false stops
			// startGCMServer from starting the retry timer.
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
		}catch(Exception e){
			return false;
		}
		String regId = GCMRegistrar.getRegistrationId(context);
		// An empty id becomes "debug", the value the retry timer checks for.
		C.GCMRegID = regId.equals("") ? "debug" : regId;

		if (regId.equals("")) {
			// GCMRegistrar delivers the id asynchronously, so the read just after may still be
			// empty and stores "debug" again.
			GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
			String rid = GCMRegistrar.getRegistrationId(context);
			rid = rid.equals("") ? "debug" : rid;
			C.GCMRegID = rid;
			GCMRegistrar.setRegisteredOnServer(context, true);
		} else {
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(context)) {
			} else {
			    GCMRegistrar.setRegisteredOnServer(context, true);
			}
		}
		return true;
	}
	
	//判断服务是否开启
	private boolean GCMServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
		boolean isStrat=false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				isStrat=true;
				break;
			}
		}
		return isStrat;
   }
    private String getServiceClassName(List<ActivityManager.RunningServiceInfo> mServiceList) {
        String serviceList = "";
        for (int i = 0; i < mServiceList.size(); i++) {
            serviceList +=mServiceList.get(i).service.getClassName()+" \n";
        }
        return serviceList;
}
}

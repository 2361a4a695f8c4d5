/*
 * Handler that acts on event codes in msg.what: store and phone events are only logged. For a push
 * message, while the app is not in the foreground, it drops the first space-separated word and
 * posts a status-bar notification. analysisPushMessage extracts the alert text from nested push
 * JSON. androidDevicePowerLow shows a system-level dialog and starts the shared PlayAlertSound
 * alarm, which the dialog's keys and button pause. Only the Context constructor sets context,
 * which the push and dialog paths need.
 */
package andon.common;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import iSA.common.MainActivity;
import iSA.common.R;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MsgQueue extends Handler {
	public final String TAG = "MsgQueue ";
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){	
		case EVN_STORE_VALUE:
			// Log.d writes nothing while Log's showDetail is false, so these cases have no visible
			// effect.
			Log.d(TAG+"handleMessage", "sub:"+msg.arg1+"M low val20M");
			break;
		case EVN_PHONE_STAT:
			int phoneStat = msg.arg1;
			// arg1 is 0, 1 or 2; any other value is ignored.
			switch(phoneStat){
			case 0:
				Log.d(TAG+"handleMessage", "no network");
				break;
			case 1:
				Log.d(TAG+"handleMessage", "answer");
				break;
			case 2:
				Log.d(TAG+"handleMessage", "hungup");
			}
			break;
		case GCM_PUST_MSG:
			Log.d(TAG+"handleMessage", "push msg:"+((String)msg.obj));
			boolean isRunning = C.isRunningForeground(context);
			Log.d(TAG+"handleMessage", "push msg:"+((String)msg.obj)+"  isRunning:"+isRunning);
			if(isRunning==false){
				String m=(String)msg.obj;
				// Removes only the first word's characters, so the leading space stays: "alarm
				// Door opened" becomes " Door opened", and a message with no space becomes empty.
				String[]strs=m.split(" ");
				if(strs.length>0){
					int srcLen=strs[0].length() ;
					m=m.substring(srcLen);

					Log.d(TAG+"handleMessage", "push msg:"+((String)msg.obj)+"  isRunning:"+isRunning);
					generateNotification(context, m);
				}
			}
			break;
		}
	}
	
		/**
		 * Reads "aps" as a string, parses that as an object and returns its "alert"; any parse or
		 * missing-key failure returns "".
		 */
		public String analysisPushMessage(String recvMsg){
			String isMotionAlert = "";
			String msg = recvMsg;
			try{
				JSONTokener jsParser = new JSONTokener(msg);
				JSONObject jsPerson = (JSONObject)jsParser.nextValue();
				msg = jsPerson.getString("aps");
				
				jsParser = new JSONTokener(msg);
				jsPerson = (JSONObject)jsParser.nextValue();
				msg  = jsPerson.getString("alert");
				isMotionAlert = msg.equals("") ? "":msg;
			}catch(Exception e){
			}
			return isMotionAlert;		
		}
	
	/**
	 * Values matched against msg.what; handleMessage handles only 703, 704 and 801.
	 */
	public static final int EVN_POWER_VALUE = 701;
	public static final int EVN_NETWORK_STAT = 702;
	public static final int EVN_STORE_VALUE = 703;
	public static final int EVN_PHONE_STAT = 704;
	public static final int GCM_PUST_MSG = 801;
	
	public static final int SEND_KEEP_ALIVE_DATA = 40002;
	
	private Context context;
	
	public MsgQueue(Looper looper) {
		super(looper);
	}

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, and the alarm
	 * player is created here so later calls reuse it.
	 */
	public MsgQueue(Context context) {
		super();
		this.context = context;
		
		PlayAlertSound.getPlayAlertSountInstance(context);
	}
		
		
	// Display android system's phone power low waring dialog
	AlertDialog alertDia;
	public void androidDevicePowerLow(int powLevel) {
		String msgStr = context.getResources().getString(R.string.android_device_pow_low_msg);
		msgStr += " ";
		msgStr += powLevel;
		msgStr += "%";
		// The key listener returns true, so it consumes every key; only Back and Home dismiss the
		// dialog and pause the sound.
		alertDia = new AlertDialog.Builder(context)
		.setMessage(msgStr)
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
						PlayAlertSound.getPlayAlertSountInstance(context).stop();

					dialog.dismiss();
				}
				return true;
			}
		}
		)
		.setNegativeButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(alertDia != null && alertDia.isShowing()) {
					alertDia.dismiss();
				}
				PlayAlertSound.getPlayAlertSountInstance(context.getApplicationContext()).stop();

			}
		})
		.create();
		// TYPE_SYSTEM_ERROR draws above other apps and needs the system-alert-window permission.
		alertDia.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		alertDia.show();
		
		// PlayAlertSound.play starts sound only when C.isHungup is true.
		PlayAlertSound.getPlayAlertSountInstance(context).play();
		
		Log.i(TAG+"androidDevicePowerLow","播放完底电报警音乐，弹出提示框~");
	}
	
	/**
	 * Uses id 0, so each push replaces the previous notification; CLEAR_TOP with SINGLE_TOP reuses
	 * a running MainActivity, and auto-cancel removes the notification when tapped.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification notification = new android.app.Notification(icon, message, when);
		String title = context.getResources().getString(R.string.app_name);
		notification.defaults = android.app.Notification.DEFAULT_ALL;
		
		Intent notificationIntent=null;
		notificationIntent = new Intent(context, MainActivity.class);		
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// set intent so it does not start a new activity
		PendingIntent intent =
				PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		
		notificationManager.notify(0, notification);
	}
}

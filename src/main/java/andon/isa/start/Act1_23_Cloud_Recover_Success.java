/*
 * Runs the screen shown after a cloud recovery succeeds: it displays the recovered home value held
 * in Act1_22_Control.ipumac, and Start logs the current user in again through an Act1_2_Control
 * that was handed progressHandler. The handler then drives a chain. On success_Tip it stores the
 * last home in shared preferences and requests user info. On GET_USER_INFO it saves any PNG logo,
 * replaces the current user and requests home info. On GET_USER_HOME it starts MQTT, opens the
 * fortify fragment and finishes. Failure codes show a toast and dismiss the loading dialog, and
 * the Back key is swallowed.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.util.FragmentFactory;
import andon.viewcontrol.Act1_22_Control;
import andon.viewcontrol.Act1_2_Control;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

public class Act1_23_Cloud_Recover_Success extends ControlActivity
{
	private Button bt_start;
	private TextView tv_home;
	private String TAG = "Act1_23_Cloud_Recover_Success";

	public static final int IDorPwdError=207;	// id or pwd 
	/**
	 * Server result codes; they arrive in msg.what alongside the local codes below, and the
	 * handler branches on them.
	 */
	public static final int notauthority=209;
	public static final int onDupLogin = 702;
	public Act1_2_Control control;

	public boolean isProcessThreadRunning = false;

	/**
	 * Local message codes 0 to 7 for progressHandler; they must stay distinct from the server
	 * codes 206, 207, 209 and 702 because all of them share msg.what.
	 */
	public static final int fail_Tip = 1;
	public static final int success_Tip = 2;
	public static final int start_Loading = 0;
	public static final int success_ipuList_Tip = 3;
	public static final int fail_ipuList_Tip = 4;
	public static final int getIpuInfo_suc = 5;
	public static final int getIpuInfo_fail = 6;
	public static final int netiserr = 7;
	/**
	 * Created lazily by the start_Loading branch, and only while this field is still null.
	 */
	public ProgressDialog progressDialog = null;
	public ProgressDialog delayDialog = null;
	public static final int userIsLocked = 206;
	private static float msgResult = -1;

	protected void onCreate(Bundle savedInstanceState)
	{
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title-bar feature must be requested before content is set, or Android throws at
		// runtime.
		setContentView(R.layout.cloud_recover_success);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		// The control posts its results to progressHandler. It must exist before init wires the
		// Start button that calls it.
		control = new Act1_2_Control(this, progressHandler);
		init();
	}

	private void init()
	{
		bt_start = (Button) findViewById(R.id.cloud_recover_success_bt_Start);
		tv_home = (TextView) findViewById(R.id.cloud_recover_success_tv_home);
		tv_home.setText(Act1_22_Control.ipumac);

		bt_start.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The loading message is queued on the main thread, so the dialog appears when the
				// handler runs, not before Login is called.
				progressHandler.sendEmptyMessage(start_Loading);
				// Logs in again with the stored phone number, password and country code of the
				// current user.
				control.Login(C.getCurrentUser(TAG).getTels(), C
						.getCurrentUser(TAG).getPassWord(), C
						.getCurrentUser(TAG).getCountryCode());

			}
		});

	}

	public Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Drops every message once the activity is finishing, so no toast or dialog is shown
			// on a closing window.
			if (isFinishing())
			{
				Log.d(TAG, "activity is finish");
				return;
			}

			if (msg.what == start_Loading && (progressDialog == null))
			{
				try
				{
					// ProgressDialog.show can throw if the window is no longer valid; the
					// exception is only printed, and progressDialog stays null.
					progressDialog = ProgressDialog
							.show(Act1_23_Cloud_Recover_Success.this, null,
									getResources().getString(
											R.string.searching_Loading));
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			
			if (msg.what == notauthority)
			{
				// A non-zero arg2 is appended as a code, so 209 gives the text followed by "209",
				// while 0 adds nothing. A duration of 1 is LENGTH_LONG and 0 is LENGTH_SHORT.
				Toast.makeText(Act1_23_Cloud_Recover_Success.this, getResources().getString(R.string.notauthorityclone)
						+ (msg.arg2==0 ? "":msg.arg2),
				1).show();
				disDialog();
			}
			if (msg.what==onDupLogin) {
				ErrorCode.onDupLogin(Act1_23_Cloud_Recover_Success.this, msg.arg2);
			}			
			if (msg.what == fail_Tip)
			{
				Toast.makeText(Act1_23_Cloud_Recover_Success.this,
						getResources().getString(R.string.fail)
								+ (msg.arg2==0 ? "":msg.arg2), 1)
						.show();
				disDialog();
				Log.d(TAG + "：handleMessage", "Initialisation fail");
			}

			if (msg.what == success_Tip)
			{
				Log.d(TAG, "----------------cloud_recover success");
				// The key is the user's phone number plus LASTHOMEID. The same key is written
				// again below with the current home ID, and that second value is the one that
				// remains.
				String sharePre_key = C.getCurrentUser(TAG).getTels() + PreferenceKey.LASTHOMEID;
				SharePreferenceOperator.setStringValue(Act1_23_Cloud_Recover_Success.this,
						sharePre_key, Act1_22_Control.ipumac);
				sharePre_key = C.getCurrentUser(TAG).getTels()+ PreferenceKey.LASTHOMEID;
				SharePreferenceOperator.setStringValue(Act1_23_Cloud_Recover_Success.this.getActivity(),
						sharePre_key, C.getCurrentHome().getHomeID());
				
				// Second step of the chain; its reply comes back as GET_USER_INFO on this handler.
				control.getUserInfo(Act1_23_Cloud_Recover_Success.this, progressHandler);
			}
						
			if(msg.what == Act1_2_iSmartAlarm_Login.GET_USER_INFO){
				// arg1 1 means success with the User in obj; 4 carries a duplicate-login code in
				// arg2; any other value is treated as a network error.
				if(msg.arg1 == 1){
					User user = (User) msg.obj;

					if (user != null)
					{
						Logo returnLogoInfo = user.getLogo();
						// A logo is stored only when its remote URL is non-empty and ends with
						// "png": ".../a.png" is saved, ".../a.jpg" is not.
						if (returnLogoInfo != null
								&& !returnLogoInfo.getRemoteUrl().equals("")
								&& returnLogoInfo.getRemoteUrl().endsWith("png"))
						{
							Log.i(TAG + "handler", "msg.what=" + msg.what
									+ "   insert logo info into database");
							// The host key ties the logo row to the user's phone number.
							returnLogoInfo.setHostKey(C.getCurrentUser(TAG).getTels());
							DatabaseController dbc = new DatabaseController(
									Act1_23_Cloud_Recover_Success.this);
							dbc.insertLogoInfo(returnLogoInfo);
						}
						else
						{
							Log.i(TAG + "handler", "msg.what=" + msg.what
									+ "   this user have not logo");
						}
						// Home info is requested before the fetched user replaces the current one;
						// the logs that follow read the new user.
						control.getUserhomeinfo(
								Act1_23_Cloud_Recover_Success.this.getActivity(),
								progressHandler);
						C.setCurrentUser(TAG, user);
						Log.d(TAG, "user id=" + C.getCurrentUser(TAG).getTels());
						Log.d(TAG,
								"user name=" + C.getCurrentUser(TAG).getName());
						Log.d(TAG, "ipulist="
								+ C.getCurrentUser(TAG).getIpuList().size());
						Log.d(TAG, "isc3list="
								+ C.getCurrentUser(TAG).getIsc3s().size());
					}
					else
					{
						Toast.makeText(
								Act1_23_Cloud_Recover_Success.this,
								getResources().getString(R.string.fail),
								1).show();
						disDialog();
					}


				}
				else if(msg.arg1 == 4){
					Log.i(TAG+"handler", "msg.what="+msg.what+"    code="+msg.arg2);
					ErrorCode.onDupLogin(Act1_23_Cloud_Recover_Success.this, msg.arg2);
					disDialog();
				}else {
					Log.i(TAG+"hanlder",
							"msg.what=" + msg.what + "   Network Error code"
									+ msg.arg2);
					Toast.makeText(Act1_23_Cloud_Recover_Success.this, getResources().getString(R.string.fail), 1).show();
					disDialog();
				}
			}
			
			if(msg.what == Panel_1_0_Login.GET_USER_HOME){      //进入到主界面
				// Last step: on success the MQTT client is started and the fortify fragment
				// opened, then this activity finishes and the dialog is dismissed.
				if(msg.arg1 == 1){
					User user = (User) msg.obj;
					// Clears the camera-page marker before entering the main screen.
					L.intoIcameraPage = "";
					Act1_2_iSmartAlarm_Login.startMqtt(getActivity(), TAG);
					FragmentFactory.ActToFragment(Act1_23_Cloud_Recover_Success.this, 1, "fragment10_1_fortify");
					Act1_23_Cloud_Recover_Success.this.finish();
					disDialog();
				}else if(msg.arg1 == 4){
					Log.i(TAG+"handler", "GET_USER_HOME msg.what="+msg.what+"    code="+msg.arg2);
					ErrorCode.onDupLogin(Act1_23_Cloud_Recover_Success.this, msg.arg2);
					disDialog();
				}else {
					Log.i(TAG+"hanlder","GET_USER_HOME msg.what=" + msg.what + "   Network Error code"+ msg.arg2);
					Toast.makeText(Act1_23_Cloud_Recover_Success.this,getResources().getString(R.string.fail), 1).show();
					disDialog();
				}
			}

			if (msg.what == userIsLocked)
			{
				Toast.makeText(
						Act1_23_Cloud_Recover_Success.this,
						getResources().getString(R.string.user_is_locked) +(msg.arg2==0 ? "":msg.arg2),
						0).show();
				Log.d(TAG + ":handleMessage", "Login fail");

				// Performs the same check-and-dismiss as disDialog, inline.
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}

			{
				int what = msg.what;

			}


			// Unlike most failure branches, this one leaves the loading dialog showing.
			if (msg.what == fail_ipuList_Tip)
			{
				Toast.makeText(Act1_23_Cloud_Recover_Success.this, getResources().getString(R.string.getipulist_fail)
						+(msg.arg2==0 ? "":msg.arg2),
				1).show();
			}

			if (msg.what == getIpuInfo_fail)
			{
				Toast.makeText(Act1_23_Cloud_Recover_Success.this, getResources().getString(R.string.getipuInfo_fail)
						+(msg.arg2==0 ? "":msg.arg2),
				1).show();
				disDialog();
			}

			if (msg.what == getIpuInfo_suc)
			{
				Toast.makeText(Act1_23_Cloud_Recover_Success.this, getResources().getString(R.string.getipuInfo_success),
				1).show();
				disDialog();
			}

			// Code 17 takes the same toast-and-dismiss path as fail_Tip.
			if (msg.what == 17)
			{
				Toast.makeText(Act1_23_Cloud_Recover_Success.this,
						getResources().getString(R.string.fail)
								+ (msg.arg2==0 ? "":msg.arg2), 1)
						.show();
				Log.d(TAG + "：handleMessage", "Initialisation fail");
				disDialog();
			}

			if (msg.what == getIpuInfo_suc)
			{
				Toast.makeText(Act1_23_Cloud_Recover_Success.this, getResources().getString(R.string.error_204),
				0).show();
				disDialog();
			}


			if (msg.what == netiserr)
			{
				Toast.makeText(Act1_23_Cloud_Recover_Success.this, getResources().getString(R.string.netcloes), 0).show();
				
				disDialog();
			}

			if (msg.what == netiserr)
			{
				Toast.makeText(Act1_23_Cloud_Recover_Success.this, getResources().getString(R.string.netcloes),
				1).show();
				disDialog();
			}

		}
	};

	
	/**
	 * Dismisses only a dialog that is showing and keeps the reference, so a null or hidden dialog
	 * is left as it is.
	 */
	private void disDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Consumes Back so this screen cannot be left except through Start; every other key
			// goes to the default handling.
			case KeyEvent.KEYCODE_BACK:
				return true;

			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}
}

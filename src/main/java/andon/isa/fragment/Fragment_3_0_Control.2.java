package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.MQTT_HOME_MODE;
import andon.isa.database.MQTT_InHome;
import andon.isa.database.MQTT_UserChange;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.panelModel.Mode_Setting;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.usercenter.Act10_3_Select;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Backgroundservice;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.SensorManagerHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import iSA.MQTT.MQTTControl;
import iSA.MQTT.MQTT_Analysis;
import iSA.common.R;
import java.util.Queue;
import java.util.Timer;

/**
 * 首页home主页面fragment
 */
public class Fragment_3_0_Control extends Fragment {

	/**
	 * While false, refreshHandler applies refresh messages.
	 */
	public boolean isFinish = false;

	/**
	 * These are static, so every instance of this fragment shares them.
	 */
	public static PDialogUtil pDialog;
	public static Timer modetimer;
	private View fragment10_1_fortify;
	private Act2_1_Control control;
	private Mode_Setting ms;
	public Act10_3_Select getPushMessageControl;
	private TextView home_security_tv_family;
	private PopupWindow pop;

	
	public static boolean isModeFirmware() {
		return isModeFirmware;
	}

	public static void setModeFirmware(boolean isModeFirmware) {
		Fragment_3_0_Control.isModeFirmware = isModeFirmware;
	}

	public static String getName() {
		return name;
	}

	public static void setName(String name) {
		Fragment_3_0_Control.name = name;
	}

	private static String name = "";
	
	private static boolean isModeFirmware = true;
	// 用来了分页标记//
	private static int modepage = 0;
	private int premodepage = -1;

	public int getModepage() {
		return modepage;
	}

	/**
	 * This instance setter writes the shared static field.
	 */
	public void setModepage(int modepage) {
		Fragment_3_0_Control.modepage = modepage;
	}

	public int getPremodepage() {
		return premodepage;
	}

	public void setPremodepage(int premodepage) {
		this.premodepage = premodepage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 1, "fragment10_1_fortify");
		// MQTT messages from the background service and from mqttControl both land in
		// Mqtt_Callback.
		Backgroundservice.setHandler(MQTT_handler);
		fragment10_1_fortify = inflater.inflate(R.layout.fragment_3_0_control, container, false);
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		((Act_HomePage) getActivity()).unavailableTab();
		((Act_HomePage) getActivity()).findViewById(R.id.home_security_linear_one).setVisibility(View.VISIBLE);
		// A new Timer replaces the static one on every view creation. MQTT mode messages cancel
		// it.
		modetimer = new Timer();
		ms = new Mode_Setting(getActivity(), handler);

		// modepage is static, so this resets paging for every instance each time the view is
		// created.
		modepage = 0;

		// This permits network calls on the UI thread from here on, for API levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
			StrictMode.setThreadPolicy(policy);
		}
		Act1_6_0_Select_Install_Device.fromPage = 0;

		unavailableTab();
		pDialog = PDialogUtil.getInstance();
		control = new Act2_1_Control(getActivity(), handler);
		getPushMessageControl = new Act10_3_Select();
		// The cloud protocol is built once from the current user's phone, password and country
		// code, and then reused.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser("Fragment_3_0_Control").getTels(), C
					.getCurrentUser("Fragment_3_0_Control").getPassWord(), C.getCurrentUser("Fragment_3_0_Control")
					.getCountryCode());
		}
		((Act_HomePage) getActivity()).setslideMenuEnable(false);

		CommonMethod.showCurUser("in 10_1");
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

		initUI();
		onClickEvent();

		SensorManagerHelper sensorHelper = new SensorManagerHelper(getActivity());
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			public void onShake() {
				Log.d("Fragment_3_0_Control", "Shake!!!");
				// The alarm stop is a UDP command, so it runs on a new thread rather than the
				// sensor callback.
				new Thread(shake_runnable).start();
			}
		});

		if (C.mqttControl != null) {
			C.mqttControl.setHandler_controlPage(MQTT_handler);
		}

		isFirstintoHome_security = SharePreferenceOperator.getBooleanValue(getActivity(),
				PreferenceKey.isFirstintoHome_security);

		C.logHome();
		Act_HomePage.setRefreshHandler(refreshHandler);

		// 174 is the what code that synuserHandler matches for this reply.
		Home_Setting_Model.getUserHomeInfo(getActivity(), synuserHandler, 174);

		getmodelist(getActivity(), true, synuserHandler);

		// This key is the same one registered with FragmentFactory at the top of onCreateView.
		Act_HomePage.setBackfragment("fragment10_1_fortify");
		return fragment10_1_fortify;
	}

	@Override
	public void onDestroy() {
		// A showing popup is dismissed before the fragment goes away.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		// This tells the background service that this page is no longer active.
		Backgroundservice.in_Fragment10_1_fortify = false;
		if (control != null) {
			control.stopTimer();
		}
		super.onDestroy();
	}

	Runnable shake_runnable = new Runnable() {

		@Override
		public void run()
		{
			UdpCommand udp = UdpCommand.getInstance();
			udp.stopAlarmSound(getActivity());
		}
	};


	/**
	 * Unlike the other update handlers, this one also finishes the activity after starting the
	 * intent.
	 */
	class MemberUpdateOnclick implements DialogActivity.BtnOnclick {
		@Override
		public void yesOnclick() {
			Log.i("Fragment_3_0_ControlyesOnclick()", "yesOnclick()");
			if (intent != null) {
				startActivity(intent);
				getActivity().finish();
			} else {
				Log.e("Fragment_3_0_ControlyesOnclick()", "intent is null");
			}
		}

		@Override
		public void noOnclick() {
			Log.i("Fragment_3_0_ControlnoOnclick()", "noOnclick()");
		}
	}

	class TCP_UpdateOnclick implements DialogActivity.BtnOnclick {
		@Override
		public void yesOnclick() {
			if (intent != null) {
				startActivity(intent);
			} else {
				Log.e("Fragment_3_0_ControlyesOnclick()", "intent is null");
			}
		}

		@Override
		public void noOnclick() {
			Log.i("Fragment_3_0_ControlnoOnclick()", "noOnclick()");
			// An exception while showing the button is only printed.
			try
			{
				ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
				ismartalarm_public_bt_new.postInvalidate();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class UpdateOnclick implements DialogActivity.BtnOnclick {
		@Override
		public void yesOnclick() {
			Log.i("Fragment_3_0_ControlyesOnclick()", "yesOnclick()");
			if (intent != null) {
				startActivity(intent);
			} else {
				Log.e("Fragment_3_0_ControlyesOnclick()", "intent is null");
			}
		}

		@Override
		public void noOnclick() {
			Log.i("Fragment_3_0_ControlnoOnclick()", "noOnclick()");

		}

	}

	final Runnable showSetCameraGuideDiaRunnable = new Runnable() {

		@Override
		public void run() {
			try {

				// If the guide fails, clicks are turned back on and the first-visit flag is set,
				// the same state as after the guide is dismissed.
				showGuideDialag();
			} catch (Exception e) {
				canclick = true;
				isFirstintoHome_security = true;
				Log.d("Fragment_3_0_Control", "showguideDialag exception=" + e.toString());
				e.printStackTrace();
			}

		}
	};

	public boolean isFirstintoHome_security = false;
	private boolean canclick = true;

	private int popindex = 0;
	Handler pophandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// What 100 closes the guide popup, turns the tabs and clicks back on, and stores the
			// first-visit flag as true.
			case 100:
				((Act_HomePage) getActivity()).availableTab();// 启用各个控件
				pop.dismiss();
				isshowEdit();// 是否显示编辑按钮
				canclick = true;
				SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.isFirstintoHome_security, true);
				Log.d("Fragment_3_0_Control", "popindex = " + popindex + ",pop dismiss");
				if (pop != null)
					Log.d("Fragment_3_0_Control", "pop is not null");

				break;
			}
			super.handleMessage(msg);
		}

	};
	TCP_UpdateOnclick tcp_updateOnclick = new TCP_UpdateOnclick();
	UpdateOnclick updateOnclick = new UpdateOnclick();
	App_UpdateOnclick app_updateOnclick = new App_UpdateOnclick();
	MemberUpdateOnclick member_update = new MemberUpdateOnclick();
	Handler.Callback Mqtt_Callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d("Fragment_3_0_Control", "Mqtt_Callback msg.obj=" + (String) msg.obj + "msg.waht=" + msg.what);
			try {
				switch (msg.what) {
				// Types 3 and 7 both carry home mode info, so type 3 falls through to the same
				// parsing.
				case 3:
					
				case 7:
					try {
						if (modetimer != null)
							modetimer.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					MQTT_Analysis ma = new MQTT_Analysis();

					MQTT_HOME_MODE hm = ma.Home_mode_info((String) msg.obj);

					Log.i("Fragment_3_0_Control", "MQTT_TYPE_PROFILE act=" + hm.getAct() + ",profileid=" + hm.getMt());
					if (hm != null && !hm.getMt().equals("")) {
						// A non-numeric act throws here; the outer catch only logs it, so the
						// message is dropped with no state change.
						int act = Integer.parseInt(hm.getAct());
						String str = "" + MQTTControl.actionStr(act) + ",profileid:" + hm.getMid() + ",Operator:" + hm.getOprn();
						if (Act2_1_Control.mqtt_Timer != null) {
							Act2_1_Control.mqtt_Timer.cancel();
						}
						Log.i("Fragment_3_0_Control", "MQTT_TYPE_MODE_INFO act=" + act);
						switch (act) {
						// Act 1 switches the running mode locally. The mode whose ID matches gets
						// the act value as its run status and every other mode gets "0", so at
						// most one mode in the list shows as running.
						case 1:
							C.getCurrentHome().setRunmodeid(hm.getMid());
							for (Mode tempmode : C.getCurrentHome().getModelist()) {
								Log.i("Fragment_3_0_Control", "mqtt callback mode=" + tempmode.getmodeID());
								if (tempmode.getmodeID().equals(hm.getMid())) {
									tempmode.setRunstatus(hm.getAct());
								} else {
									tempmode.setRunstatus("0");
								}
							}
							handler.sendEmptyMessage(4);

							handler.sendEmptyMessage(14);
							break;
						// Acts 2, 3 and 5 refresh the mode list over HTTP instead of patching it.
						// The reply comes back to synuserHandler as what 225.
						case 2:
						case 3:
						case 5:
							Log.i("Fragment_3_0_Control", "http mode");
							ms.getModelist(getActivity(), synuserHandler, 225, C.getCurrentHome(), "", 0, 0);
							break;
						}
					}

					break;
				// If the device is the current IPU, only that IPU is updated and copied. Otherwise
				// every IPU in the user's list with that ID gets the new home ID, because the loop
				// does not stop at the first match.
				case 4:
					MQTT_InHome in = MQTTControl.MQTT_InHome((String) msg.obj);
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME hid=" + in.getHid());
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME act=" + in.getAct());

					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME ipu=" + in.getDeviceid());
					if (C.getCurrentIPU("Fragment_3_0_Control") != null
							&& C.getCurrentIPU("Fragment_3_0_Control").getIpuID().equals(in.getDeviceid())) {

						C.getCurrentIPU("Fragment_3_0_Control").setHomeID("MQTT callback", in.getHid());
						CommonMethod.copyTempIpu("Fragment_3_0_Control");
						if (handler != null)
							handler.sendEmptyMessage(14);
					} else {
						for (IPU tempIpu : C.getCurrentUser("Fragment_3_0_Control").getIpuList()) {
							if (in.getDeviceid().equals(tempIpu.getIpuID())) {
								tempIpu.setHomeID("MQTT callback", in.getHid());
							}
						}
						if (HomeControl.isHaveHome(C.getCurrentIPU("Fragment_3_0_Control"))) {
							HomeControl.showTip(getActivity());
						}

						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_1_fortify");
					}
					break;
				// Types 8 and 10 share one parser; the second argument is false for 8 and true for
				// 10.
				case 8:
				case 10:

					MQTT_Analysis ma1 = new MQTT_Analysis();
					MQTT_UserChange mu = ma1.Home_user_info((String) msg.obj, msg.what != 8);
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_USER un=" + mu.getUn());
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_USER act=" + mu.getAct());

					if (C.getCurrentHome().getHomeID().equals(msg.arg1)) {
						int act = Integer.parseInt(mu.getAct());
						switch (act) {
						case 1:
							String showtext = "User \"" + mu.getUn() + "\" was add";
							break;
						case 2:
							showtext = "User \"" + mu.getUn() + "\" was removed";
							break;
						}
					}

					break;
				// The ISC3 is looked up first in the current IPU, then in the user's own ISC3
				// list, then under every IPU. copyTempIpu runs only when the match was in the
				// current IPU.
				case 9:
					MQTT_InHome in1 = MQTTControl.MQTT_ISC3InHome((String) msg.obj);
					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME hid=" + in1.getHid());

					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME act=" + in1.getAct());

					Log.i("Fragment_3_0_Control", "MQTT_TYPE_INHOME ipu=" + in1.getDeviceid());
					boolean selectisc3 = false;
					for (ISC3 isc3 : C.getCurrentIPU("Fragment_3_0_Control").getiSC3List()) {
						if (isc3.getiSC3ID().equals(in1.getDeviceid())) {
							isc3.setHomeID(in1.getHid());
							selectisc3 = true;
							break;
						}
					}
					if (!selectisc3) {
						for (ISC3 isc3 : C.getCurrentUser("Fragment_3_0_Control").getIsc3s()) {
							if (isc3.getiSC3ID().equals(in1.getDeviceid())) {
								isc3.setHomeID(in1.getHid());
								selectisc3 = true;
								break;
							}
						}
						if (!selectisc3) {
							for (IPU tempIpu : C.getCurrentUser("Fragment_3_0_Control").getIpuList()) {
								for (ISC3 isc3 : tempIpu.getiSC3List()) {
									if (isc3.getiSC3ID().equals(in1.getDeviceid())) {
										isc3.setHomeID(in1.getHid());
										// This break leaves only the inner loop, so the IPUs after
										// a match are still searched.
										break;
									}
								}
							}
						}

					} else {
						CommonMethod.copyTempIpu("Fragment_3_0_Control");
					}
					if (handler != null)
						handler.sendEmptyMessage(14);
					break;
				}
			} catch (Exception e) {
				Log.e("Fragment_3_0_Control", "mqttcallback err=" + e.toString());
			}

			// Returning false also runs the Handler's own handleMessage, which does nothing on the
			// plain MQTT_handler.
			return false;
		}
	};
	Handler MQTT_handler = new Handler(Mqtt_Callback);

	Handler refreshHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			Log.i("Fragment_3_0_Control", "refreshHandler isfinish=" + isFinish);
			// Once isFinish is true, refresh messages are ignored.
			if (!isFinish) {

				try {
					switch (msg.what) {

					case 2:
						try {
							String name = "";
							// A null obj leaves name empty. The family name text is then kept, but
							// the rest of the refresh still runs.
							if (msg.obj != null) {
								name = (String) msg.obj;
							}
							Log.i("Fragment_3_0_Control", "refreshHandler name=" + name);

							if (!name.equals("")) {
								home_security_tv_family.setText(name);
								home_security_tv_family.postInvalidate();
								((Act_HomePage) getActivity()).sethomename(name);
							}
							isshowEdit();
							initButtonLayout();
							cancelLoading();
							availableTab();
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;
		}
	});
	Handler synuserHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 174 answers the getUserHomeInfo request in onCreateView. An arg1 of 1 copies
			// the home's rights onto the user. An arg1 of 4 passes arg2 to ErrorCode.onDupLogin,
			// and any other arg1 is only logged.
			if (msg.what == 174) {
				if (msg.arg1 == 1) {

					try {
						C.getCurrentUser("Fragment_3_0_Control").setJurisdiction("Fragment_3_0_Control",
								C.getCurrentHome().getRights());
					} catch (Exception e) {
						e.printStackTrace();
					}

					refreshHandler.sendEmptyMessage(2);
				} else if (msg.arg1 == 4) {
					Log.i("Fragment_3_0_Controlhandler", "msg.what=" + msg.what + "    code=" + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					Log.i("Fragment_3_0_Controlhanlder", "msg.what=" + msg.what + "   Network Error code" + msg.arg2);
				}
			}

			// What 225 answers the ms.getModelist request sent for mode acts 2, 3 and 5.
			if (msg.what == 225) {
				if (msg.arg1 == 1) {

					try {
						Log.i("Fragment_3_0_Control", "synuserHandler getModeListByHome_index arg2=" + msg.arg2);
						Queue mqueue = (Queue) msg.obj;
						refreshHandler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Button_Unable_Click_Fail();
					int arg2 = msg.arg2;

				} else if (msg.arg1 == 4) {
					Log.i("Fragment_3_0_Controlhandler", "msg.what=" + msg.what + "    code=" + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else {
					Log.i("Fragment_3_0_Controlhanlder", "msg.what=" + msg.what + "   Network Error code" + msg.arg2);
				}
			}
			super.handleMessage(msg);
		}

	};
	private Mode[] displayMode = new Mode[4];

}

/*
 * Switches the current IPU's arm mode or profile from the control screen. It uses a local TCP link
 * when one is up and the cloud HTTP API otherwise. After a cloud request returns a command id, the
 * code either waits up to 20 s for an MQTT push or polls the command state every 3 s through
 * GUIDHttp, and reports the outcome to the caller's Handler as setProfile_success or
 * setProfile_fail. Static helpers run a UDP search for the current IPU, and a match builds the
 * Act1_16_Control TCP controller; others fetch profile info and the terms-and-conditions version
 * and file. Timers, tcp_context, tcp_handler, the search thread and udpCommand are static and
 * shared by every instance, so tcp_conn must set tcp_handler before the UDP handler or the timeout
 * task reads it.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DownLoadFile;
import andon.common.Log;
import andon.http.HttpClient;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.fragment.Act_HomePage;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.panelModel.Mode_Setting;
import andon.isa.panelModel.Panel_model;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.protocol.UdpCommand;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import iSA.MQTT.MQTTControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on cp, httpModel and cm, which are not declared here and so are inherited fields; the
 * constructor replaces cp with one built for the current user.
 */
public class Act2_1_Control extends Control_Model {
	public User user;
	public static String TAG = "Act2_1_Control";
	public Context context;// 放传过来的context
	public Handler handler;
	/**
	 * Set by tcp_conn and tcp_connForSearch and read later by udpHandler and the timeout task, so
	 * they always belong to whoever started the most recent search.
	 */
	public static Context tcp_context;
	public static Handler tcp_handler;
	public static final boolean isTest = false;
	/**
	 * Overwritten on every clickeButton call; clickType stays -1 until the first click.
	 */
	public static String clickModeid;
	public static int clickType = -1;
	/**
	 * Holds the one tracked search thread; starting a new search interrupts a live one before
	 * replacing it.
	 */
	public static Thread seachIpuThread;
	// mode setting
	public Mode_Setting ms;
	/**
	 * The constants below are Message.what codes sent to the caller's Handler. profileType also
	 * carries arg1 0 for a direct refresh and arg1 1 for a refresh triggered by a broadcast.
	 */
	public static final int tcp_setProfile_fail = 1;
	public static final int setProfile_success = 2;
	public static final int setProfile_fail = 3;
	public static final int clickArm = 0;// 布防
	public static final int clickHom = 1;// 在家布防
	public static final int clickDisarm = 2;// 撤防
	public static final int clickProfile = 3;// 切换profile
	public static final int cloesDialog = 5;
	public static final int profileType = 4;
	// profile list
	public static final int showProfileList = 6;
	public static final int getProfileListSuccess = 7;
	public static final int getProfileListFail = 8;
	// return result
	public static final int success_Tip = 9;
	public static final int fail_Tip = 10;
	public static final int no_name = 11;
	public static final int getTermCondition = 12;
	public static final int updateTermCondition = 13;
	// cancel progressbar
	public static final int cancel_ProgressBar = 14;// 取消切换profile的progressbar
	public static final int getProfile = 15;
	/**
	 * Sent by the HTTP callbacks when C.getErrorStyle returns 4.
	 */
	public static final int onDupLogin = 702;
	/**
	 * Sent to tcp_handler once a UDP reply matches the current IPU id.
	 */
	public static final int CurrentIPUOnLine = 9999;

	/**
	 * Runs the 15 s UDP search timeout; udpHandler cancels it on a match, so the timeout and a
	 * match cannot both report.
	 */
	public static Timer timer;
	/**
	 * Replaced with a fresh controller each time the current IPU answers the UDP search; sendTcp
	 * goes through it.
	 */
	public static Act1_16_Control tcp_Control;

	/**
	 * Static copy of the cp built by the most recently constructed instance.
	 */
	public static CloudProtocol pro;

	/**
	 * Shared by sendProfile and runMode. Each new MQTT wait cancels the previous timer first, so
	 * only the latest pending wait can fire its fallback.
	 */
	public static Timer mqtt_Timer = new Timer();
	public static boolean isSetTimezone = true;
	public static boolean isNotTcpupdateTip = false;
	/**
	 * When true, initData skips the TCP connection attempt and reports profileType straight away.
	 */
	public static boolean not_to_tcp = false;
	/**
	 * When true, a UDP search timeout sends message 99 to tcp_handler.
	 */
	public static boolean needRequst = false;
	/**
	 * Forwarded to each new Act1_16_Control through setGoonToSeachSensor.
	 */
	private static boolean goonseach = false;
	public static UdpCommand udpCommand;
	/**
	 * Set to true after a cloud profile request is posted; while it is true, MsgReceiver drops
	 * broadcasts for this instance.
	 */
	private boolean stop_Backgroud = false;
	private int premodepage = -1;// 记录调用runmode上一個顯示的是第幾個模式頁面
	/**
	 * Set to the IPU id from the UDP reply that matched the current IPU.
	 */
	public static String UDP_IPUID = "";

	/**
	 * super runs first; the rest builds a CloudProtocol from the current user's tels, password and
	 * country code and publishes it in static pro. ms shares this instance's context and handler,
	 * and runMode's timeout uses it to reload the mode list.
	 */
	public Act2_1_Control(Context context, Handler handler) {
		super(context, handler);
		this.context = context;
		this.handler = handler;
		stop_Backgroud = false;
		cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C
				.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
				.getCountryCode());
		pro = cp;
		ms = new Mode_Setting(context, handler);
	}

	public boolean isStop_Backgroud() {
		return stop_Backgroud;
	}

	public void setStop_Backgroud(boolean stop_Backgroud) {
		this.stop_Backgroud = stop_Backgroud;
	}

	// 切换profile
	public void clickeButton(String profileID, Handler handler, int type,
			String profilename) {
		clickType = type;
		Log.d(TAG, "click profile button Tcp_Control.isTcpConn="
				+ Tcp_Control.isTcpConn() + ",type=" + clickType);
		if (Tcp_Control.isTcpConn()) {
			// A cancelled java.util.Timer throws on schedule, so the old timer is cancelled and
			// replaced rather than reused. This also drops any 40 s fallback still pending from an
			// earlier click.
			if (Fragment_3_0_Control.modetimer == null) {
				Fragment_3_0_Control.modetimer = new Timer();
			} else {
				Fragment_3_0_Control.modetimer.cancel();
				Fragment_3_0_Control.modetimer = new Timer();
			}
			// If the device's reply never updates the screen, after 40 s the handler gets
			// getProfile and can re-read the real state.
			Fragment_3_0_Control.modetimer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						handler.sendEmptyMessage(getProfile);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 40 * 1000);
			// Writes the new profile locally before the TCP send, so the screen shows it at once.
			// If the send throws, sendTcp reports updateTermCondition carrying this profile id.
			profileFunction(profileID, profilename);
			sendTcp(profileID, handler);

		} else {
			sendProfile(profileID, handler);

		}

	}

	public int getPremodepage() {
		return premodepage;
	}

	public void setPremodepage(int premodepage) {
		this.premodepage = premodepage;
	}

	// 點擊Mode
	public void clickeButton(int index, String profileID, Handler handler,
			int type, Handler synHandler, int modepage) {
		clickType = type;
		clickModeid = profileID;
		setPremodepage(modepage);
		Log.d(TAG, "click profile button Tcp_Control.isTcpConn="
				+ Tcp_Control.isTcpConn() + ",type=" + clickType);
		if (Tcp_Control.isTcpConn() && Act_HomePage.haveIpu() == 0
				&& !Fragment_3_0_Control.isModeFirmware()) {
			if (Fragment_3_0_Control.modetimer == null) {
				Fragment_3_0_Control.modetimer = new Timer();
			} else {
				Fragment_3_0_Control.modetimer.cancel();
				Fragment_3_0_Control.modetimer = new Timer();
			}
			Fragment_3_0_Control.modetimer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						handler.sendEmptyMessage(getProfile);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 40 * 1000);
			sendTcp(profileID, handler);
		} else {
			if (!Fragment_3_0_Control.isModeFirmware())
				sendProfile(profileID, handler);
			else
				runMode(context, handler, 224,
						C.getCurrentHome(), profileID, synHandler);
		}

	}

	/**
	 * Posts RunProfile (request code 110) for the current IPU and profile id. The callback's what
	 * 101 carries a response body, and any other what is reported as setProfile_fail. Error style
	 * 1 with a non-empty returnValue is treated as a command id: with MQTT connected the code
	 * waits 20 s for a push, otherwise it polls GUIDHttp. Style 4 reports onDupLogin with the raw
	 * result in arg2.
	 */
	public void sendProfile(String profileID, Handler handler) {

		Log.d(TAG, "http send profile");

		HttpModelCallBack sendProfileCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {

				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					float msgResult = cm.Common(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					switch (resultIndex) {
					case 1:
						// An empty returnValue means no command id came back, so there is nothing
						// to wait for or poll.
						if (cm.returnValue.equals("")) {
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_fail);
							}
						} else {

							Log.i(TAG, "isMqttmodel=true");
							// mqtt连接时等待推送结果，超时后重新获取
							if (C.mqttControl != null
									&& MQTTControl.isConnected()) {
								Log.i(TAG, ",connected="
										+ MQTTControl.isConnected());
								if (mqtt_Timer != null) {
									mqtt_Timer.cancel();
								}
								mqtt_Timer = new Timer();
								try {
									mqtt_Timer.schedule(
											new TimerTask() {

												@Override
												public void run() {
													Log.i(TAG,
															"isMqtt model time out");
													// On timeout the MQTT link is marked disconnected
													// before the HTTP reload, so the connected check
													// sends later requests down the polling path.
													// Background fetching is also re-enabled.
													MQTTControl
															.setConnected(false);
													Backgroundservice
															.setStopgetData(
																	false, TAG);
													getProfileInfo_HttpModel(
															context, handler);
												}
											}, 20 * 1000);// timeout后模拟调用
									// This break leaves the switch, so GUIDHttp is skipped; with
									// MQTT up the result is expected as a push.
									break;
								} catch (Exception err) {
									// If scheduling throws, the caller is told to refresh through
									// profileType, and the switch is still left without polling.
									handler.sendEmptyMessage(profileType);
									err.toString();
									Log.e(TAG, "mqtt timer err=" + err.toString());
									break;
								}
							}

							// Reached only when MQTT is absent or disconnected.
							GUIDHttp(cm.returnValue, handler);
						}

						break;
					case 2:
						if (handler != null) {
							handler.sendEmptyMessage(setProfile_fail);
						}
						break;
					case 3:
						if (handler != null) {
							handler.sendEmptyMessage(setProfile_fail);
						}
						break;
					case 4:
						Message message = new Message();
						message.what = onDupLogin;
						message.arg2 = (int) msgResult;
						if (handler != null) {
							handler.sendMessage(message);
						}
						break;

					}

				} else {
					if (handler != null) {
						handler.sendEmptyMessage(setProfile_fail);
					}

				}

			}

		};

		String url = "https://api.vendor.example:8443/api/RunProfile.htm";
		if (cp == null) {
			Log.d(TAG, "cp is null");
		}
		if (httpModel == null) {
			Log.d(TAG, "httpModel is null");
		}
		// A false return means the request could not be issued, so failure is reported at once and
		// the callback is not expected.
		boolean httpSuccess = httpModel.httpPostRequest(
				110, url,
				cp.runProfile(TAG, C.getCurrentIPU(TAG).getIpuID(), profileID),
				sendProfileCallBack);
		if (!httpSuccess) {

			if (handler != null) {
				handler.sendEmptyMessage(setProfile_fail);
			}

		} else {
			// After this, MsgReceiver stops forwarding broadcasts until setStop_Backgroud(false)
			// is called.
			setStop_Backgroud(true);
		}

	}
	
	
	
	/**
	 * Posts RunMode (request code 224) for the home and mode id, using the singleton HttpModel and
	 * a local CloudProtocol that shadow the inherited ones. Results are handled like sendProfile,
	 * except that polling uses cm.cmdid and the MQTT timeout reloads the mode list into synHandler
	 * with code 225.
	 */
	public void runMode(final Context context, final Handler handler, int index,
			Home home, String modeid, final Handler synHandler) {
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		// Prepared here for the send-failure report at the end: what is the caller's index and
		// arg1 is 2.
		Message message = new Message();
		message.what=index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String result = (String) msg.obj;
					float error = cm.runMode(result);
					int errortype = C.getErrorStyle(error);
					switch (errortype) {
					case 1:
						Log.i(TAG, "cm.cmdid=" + cm.cmdid);
						if (cm.returnValue.equals("")) {
							if (handler!=null) {
								handler.sendEmptyMessage(setProfile_fail);
							}								
						}else {
							Log.i(TAG, "isMqttmodel=true");
							Log.i(TAG, ",connected="
									+ MQTTControl.isConnected());
							if (C.mqttControl!=null && MQTTControl.isConnected()) {								
								if (mqtt_Timer != null) {
									mqtt_Timer.cancel();
								}
								mqtt_Timer = new Timer();
								try {
									mqtt_Timer.schedule(new TimerTask() {

										@Override
										public void run() {
											Log.i(TAG,
													"isMqtt model time out");
											MQTTControl
													.setConnected(false);
											Backgroundservice
													.setStopgetData(
															false, TAG);
											// Asks ms for the mode list of the current home and
											// sends the result to synHandler rather than handler,
											// so the mode page can resync after the missed push.
											ms.getModelist(context, synHandler,
													225, C.getCurrentHome(),
													"", 1, 0);// 超时后重新获取一次

										}
									}, 20 * 1000);// timeout后模拟调用
									break;
								} catch (Exception err) {
									handler.sendEmptyMessage(profileType);
									err.toString();
									Log.e(TAG, "mqtt timer err=" + err.toString());
									break;
								}
							}	
							Log.i(TAG, "cm.cmdid22=" + cm.cmdid);
							GUIDHttp(cm.cmdid, handler);	
						}	
						
						break;
					case 2:
						if (handler!=null) {
							handler.sendEmptyMessage(setProfile_fail);
						}					
						break;
					case 3:
						if (handler!=null) {
							handler.sendEmptyMessage(setProfile_fail);
						}					
						
						break;
					case 4:
						Message message =new Message();
						message.what=onDupLogin;
						message.arg2=(int) error;
						if (handler!=null) {
							handler.sendMessage(message);
						}					 
						break;

					default:
						break;
					}
				}else {
					if (handler!=null) {
						handler.sendEmptyMessage(setProfile_fail);
					}					
					
				}
			}
		};
		
		// Strips underscores from the phone string, unlike the constructor's cp; for example "a_b"
		// becomes "ab".
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getTels().replace("_", ""), C.getCurrentUser(TAG)
				.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		boolean issuccess = httpModel.httpPostRequest(224, "https://api.vendor.example:8443/api/RunMode.htm",
				cp.runMode(home.getHomeID(), modeid), httpCallBack);
		if (!issuccess) {
			message.arg1=2;
			handler.sendMessage(message);
		}
	}

	/**
	 * Polls Async_get_udp_command_state (request code 86) for the command id. With error style 1,
	 * the state in returnValue decides the outcome: 1 means pending and schedules another poll
	 * after 3 s, 2 reports setProfile_success, and 3, 4 or 5 report setProfile_fail. Style 0 and
	 * what 102 report failure, and style 4 reports onDupLogin. Every state of 1 schedules one more
	 * poll, so polling lasts as long as the server keeps returning 1.
	 */
	public void GUIDHttp(String GUID, Handler handler) {

		HttpModelCallBack getUDPstatushttpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {

				if (msg.what == 101) {
					String returnStr = (String) msg.obj;

					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					
					switch (resultIndex) {
					case 1:
						switch (Integer.parseInt(cm.returnValue)) {
						case 1:
							// 继续请求GetUdpCommand
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									GUIDHttp(GUID, handler);
								}
							}, 3 * 1000);

							break;
						case 2:
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_success);
							}
							break;
						case 3:
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_fail);
							}
							break;
						case 4:
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_fail);

							}
							break;
						case 5:
							if (handler != null) {
								handler.sendEmptyMessage(setProfile_fail);
							}
							break;
						}

						break;
					case 0:
						if (handler != null) {
							handler.sendEmptyMessage(setProfile_fail);
						}
						break;
					case 4:
						Message message = new Message();
						message.what = onDupLogin;
						message.arg2 = (int) msgResult;
						if (handler != null) {
							handler.sendMessage(message);
						}
						break;
					}

				} else if (msg.what == 102) {
					if (handler != null) {
						handler.sendEmptyMessage(setProfile_fail);
					}

				}
			}

		};

		boolean httpSuccess = httpModel.httpPostRequest(
				86,
				"https://api.vendor.example:8443/api/Async_get_udp_command_state.htm",
				cp.getUDPstatus(GUID), getUDPstatushttpCallBack);

		if (!httpSuccess) {
			if (handler != null) {
				handler.sendEmptyMessage(setProfile_fail);
			}

		}
	}

	/**
	 * Hands the profile to the TCP controller. Any exception, including one from tcp_Control not
	 * yet being built, reports updateTermCondition with the profile id and marks TCP disconnected,
	 * so the next click takes the HTTP route.
	 */
	public void sendTcp(String profileID, Handler mhandler) {
		try {
			Log.d(TAG, "profile ID = " + profileID);
			if (mhandler == null) {
				Log.d(TAG, "mhandler is null  ");
			}
			tcp_Control.tcp_sendProfile(mhandler, profileID);
		} catch (Exception e) {
			Log.d(TAG, "sendTcp err" + e.toString());
			Message message = new Message();
			message.what = updateTermCondition;
			message.obj = profileID;
			if (mhandler != null) {
				mhandler.sendMessage(message);
			}

			Tcp_Control.setTcpConn(false);// 发送失败后断开tcpmanipulation
		}

	}

	/**
	 * Returns false for every call, so callers that branch on it always take the non-TCP route.
	 */
	public boolean isTcp() {// mqtt已設成默認
		return false;
	}

	/**
	 * Prepares the screen for the current home. It picks the IPU belonging to the last home, saves
	 * the current home id for this user and copies the IPU's right into the user's jurisdiction.
	 * It then either starts a TCP search or reports profileType, and finally decides whether the
	 * screen can be clicked based on type-1 sensors.
	 */
	public void initData() {
		Log.i(TAG + "initData()", "initData()=" + C.getCurrentHome().getHomeID()
				+ ",lasthome=" + Act1_2_Control.lastHome);
		if (C.getCurrentIPU(TAG) != null || C.getCurrentIPU(TAG).getIpuID().equals("")) {
			// The first IPU in the user's list whose home id matches lastHome becomes current; the
			// break stops later matches from overriding it.
			for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
				Log.d(TAG,"initdata  ipulist111="+ipu.getIpuID()+","+Act1_2_Control.lastHome);
				if (ipu.getHomeID().equals(Act1_2_Control.lastHome)) {
					Log.d(TAG,"initdata  last ipu222="+ipu.getIpuID());
					C.setCurrentIPU(TAG,ipu);	
					break;
				}				
			}	
		}else {
			Log.d(TAG, "initData c.getCurrentIPU is null");
		}
		// The key is the user's tels followed by the LASTHOMEID suffix, so each account on the
		// device remembers its own last home.
		String sharePre_key=C.getCurrentUser(TAG).getTels()+PreferenceKey.LASTHOMEID;
		SharePreferenceOperator.setStringValue(context, sharePre_key,C.getCurrentHome().getHomeID() );
		Log.i(TAG, "initdata lastHome2="+SharePreferenceOperator.getStringValue(context, sharePre_key));
		Log.d(TAG, "int initData=" + C.getCurrentIPU(TAG).getRight());
		Log.i(TAG, "currentHome info=" + C.getCurrentHome().homeInfo());	
		C.getCurrentUser(TAG).setJurisdiction(TAG, C.getCurrentIPU(TAG).getRight());
		Log.i(TAG, "initdata Act_HomePage.haveIpu()=" + Act_HomePage.haveIpu());
		// haveIpu() of 0 is the same condition the click path uses to allow local TCP. Otherwise
		// the handler gets profileType with arg1 0 so the screen still refreshes.
		if (!not_to_tcp && Act_HomePage.haveIpu() == 0) {
			tcp_conn(context, handler, false, false);
		} else {
			Message message = new Message();
			message.what = profileType;
			message.arg1 = 0;
			handler.sendMessage(message);
		}
		// Reset to true and then cleared if any type-1 sensor reports status "0". opensensor ends
		// up as the last such sensor in queue order, using its MAC when its name is empty. For
		// example, if sensors A and B both read "0", opensensor is B.
		Backgroundservice.canbeclick = true;
		Log.d(TAG, "ccccccccccccccc");
		if (Act_HomePage.haveIpu() == 0) {
			for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue()) {
				if (sn.getSensorType() == 1) {
					Log.d(TAG, "ccccccccccccccc1111111111111111=="
							+ sn.getSensorStatus());
					if (sn.getSensorStatus().equals("0")) {
						Backgroundservice.canbeclick = false;
						Backgroundservice.opensensor = sn.getName().equals("") ? sn.getMac()
								: sn.getName();
						Log.d(TAG, "in 10_1 sensorid = " + sn.getMac());
					}
				}
			}
		}

	}

	// 未连接tcp时启动udp搜索ipu的线程，找到当前ipu后建立tcp连接
	public static void tcp_conn(Context context, Handler handler,
			boolean mgoonseach, boolean mneedRequst) {
		goonseach = mgoonseach;
		tcp_context = context;
		tcp_handler = handler;
		needRequst = mneedRequst;
		Log.e(TAG, "tcp_conn Tcp_Control.isTcpConn="
				+ Tcp_Control.isTcpConn());
		if (!Tcp_Control.isTcpConn()) {
			try {
				if (seachIpuThread != null && seachIpuThread.isAlive()) {
					// interrupt only requests a stop; the reference is cleared so the new thread
					// becomes the tracked one.
					seachIpuThread.interrupt();
					seachIpuThread = null;
				}
			} catch (Exception e) {
				Log.e(TAG, "stop seachIpuThread err =" + e.toString());
			}
			try {
				seachIpuThread = new Thread(startSeachIpu);
				seachIpuThread.start();
			} catch (Exception e) {
				Log.e(TAG, "seachIpuThread err =" + e.toString());
			}
		}
	}
	
	
	// 給搜索週圍ipu用
	public static void tcp_connForSearch(Context context, Handler handler,
			boolean mgoonseach, boolean mneedRequst) {
		goonseach = mgoonseach;
		tcp_context = context;
		tcp_handler = handler;
		needRequst = mneedRequst;
		Log.e(TAG, "tcp_conn Tcp_Control.isTcpConn="
				+ Tcp_Control.isTcpConn());
		
			try {
				if (seachIpuThread != null && seachIpuThread.isAlive()) {
					seachIpuThread.interrupt();
					seachIpuThread = null;
				}
			} catch (Exception e) {
				Log.e(TAG, "stop seachIpuThread err =" + e.toString());
			}
			try {
				seachIpuThread = new Thread(startSeachIpu);
				seachIpuThread.start();
			} catch (Exception e) {
				Log.e(TAG, "seachIpuThread err =" + e.toString());
			}

	}

	/**
	 * Becomes true when a search ends by timeout or by a match. udpHandler ignores replies while
	 * it is true, so replies after the 15 s window or after a first match are dropped.
	 */
	public static boolean isTimer = false;

	/**
	 * Receives UDP search results as what 10087, with obj expected to be a map holding an IPU
	 * under "ipuinfo". Only a reply whose id equals the current IPU's id is acted on. That reply
	 * updates the current IPU's IP and firmware, ends the search and builds a new TCP controller
	 * on tcp_context and tcp_handler.
	 */
	static Handler udpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.d(TAG, "udpHandler=" + msg.what + "," + isTimer);
			super.handleMessage(msg);
			switch (msg.what) {

			case 10087:// udp搜索ipu结果

				Log.d(TAG, "udpHandler11111111111111" + isTimer);
				if (!isTimer) {
					Log.d(TAG, "udpHandler22222222222");
					IPU ipuinfo = null;
					HashMap<String, Object> itemMap = new HashMap<String, Object>();
					itemMap = (HashMap<String, Object>) msg.obj;
					if (itemMap != null && itemMap.get("ipuinfo") != null) {
						Log.d(TAG, "found new ipu");

					} else {
						Log.d(TAG, "no found ipu");
						break;
					}
					ipuinfo = (IPU) itemMap.get("ipuinfo");
					if (ipuinfo != null) {

						Log.d(TAG, "udpHandler----------------------------");
						Log.d(TAG,
								ipuinfo.getIpuID()
										+ " , "
										+ C.getCurrentIPU(TAG)
												.getIpuID()
										+ ","
										+ ipuinfo
												.getIpuID()
												.equals(C.getCurrentIPU(TAG)
														.getIpuID()));
						if (ipuinfo.getIpuID().equals(
								C.getCurrentIPU(TAG).getIpuID())) {
							// 修改成udp返回为同一个ipuid才可进行其他操作
							UDP_IPUID = ipuinfo.getIpuID();
							C.getCurrentIPU(TAG).setIp(TAG,ipuinfo.getIp());
							// Set before the timer is cancelled and the UDP search stopped, so a
							// further reply or a late timeout cannot report a second time.
							isTimer = true;
							timer.cancel();
							C.getCurrentIPU(TAG).setFirmwareVersion(TAG,ipuinfo.getFirmwareVersion());
							tcp_handler.sendEmptyMessage(CurrentIPUOnLine);
							udpCommand.stopALLUDP(TAG+"recive 10087");
							// The controller is built after the IPU's IP is updated above, so init
							// connects using the address just found.
							tcp_Control = new Act1_16_Control(tcp_context,
									tcp_handler);
							tcp_Control.setGoonToSeachSensor(goonseach);
							tcp_Control.init();
							// Reports the found IP and the phone's SSID for this IPU to the cloud.
							Panel_model.updateSSID(C.cloudProtocol,
									C.SSID, ipuinfo.getIpuID(),
									ipuinfo.getIp(), null);
						}
					}
				}
				break;

			}
		}

	};
	/**
	 * Runs on seachIpuThread. It clears isTimer, replaces the timeout timer and then starts the
	 * UDP search, so the 15 s window covers the whole search. Replies go to udpHandler.
	 */
	public static Runnable startSeachIpu = new Runnable() {

		@Override
		public void run() {
			Log.e(TAG, "seachIpu----------");
			isTimer = false;
			udpCommand = UdpCommand.getInstance();
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Log.e(TAG, "udp time out=" + needRequst);
					// Marking the search as finished before stopping UDP makes udpHandler ignore
					// any reply still in flight.
					isTimer = true;
					if (needRequst) {
						tcp_handler.sendEmptyMessage(99);
					}

					udpCommand.stopALLUDP(TAG);

				}
			}, 15 * 1000);
			udpCommand.searchCubeOne(tcp_context, udpHandler);

		}
	};

	/**
	 * Looks for a running Backgroundservice by exact class name, registers MsgReceiver on mContext
	 * for the "andon.isa.fragment.Act_HomePage" action, and starts the service only if it was not
	 * found. Any exception is only logged. An Android receiver must be unregistered from the same
	 * context it was registered on, here mContext.
	 */
	public void startService(Context mContext) {
		Log.i(TAG + "startService", "startService");
		try {
			ActivityManager mManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> mServiceList = mManager
					.getRunningServices(30);
			boolean mName_Music = MusicServiceIsStart(mServiceList,
					"andon.viewcontrol.Backgroundservice");
			getServiceClassName(mServiceList);

			msgReceiver = new MsgReceiver();
			isMsgReceiverRegisted = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("andon.isa.fragment.Act_HomePage");
			mContext.registerReceiver(msgReceiver, intentFilter);

			Backgroundservice.setStopgetData(false, TAG);
			Log.d(TAG, "service is star =" + mName_Music);
			if (!mName_Music) {
				Backgroundservice.must_Restar = false;
				Fragment_3_0_Control.backgroudIntent = new Intent(context,
						Backgroundservice.class);
				mContext.startService(Fragment_3_0_Control.backgroudIntent);
			}
			Backgroundservice.in_Fragment10_1_fortify = true;
			Message message = new Message();
			message.what = profileType;
			message.arg1 = 0;
			// Tells the screen to refresh its profile view right after setup (arg1 0).
			handler.sendMessage(message);

		} catch (Exception httpException) {
			Log.d(TAG, "startService =" + httpException.toString());
		}

	}

	public static MsgReceiver msgReceiver;

	/**
	 * Inner class, so it reads this instance's stop_Backgroud and handler; each broadcast becomes
	 * profileType with arg1 1.
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!stop_Backgroud) {
				Message message = new Message();
				message.what = profileType;
				message.arg1 = 1;
				handler.sendMessage(message);
			}

		}

	}

	/**
	 * Linear exact-match search over the service class names; an empty list returns false.
	 */
	public static boolean MusicServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {

		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName()))
				return true;

		}

		return false;
	}
	
	/**
	 * Joins every service class name, each followed by " \n"; an empty list gives "".
	 */
	public static String getServiceClassName(
			List<ActivityManager.RunningServiceInfo> mServiceList){
	String res="";
	for (int i = 0; i < mServiceList.size(); i++) {
		res=res+mServiceList.get(i).service.getClassName()+" \n";
	}
	return res;
}

	/**
	 * Cancels only the TCP manipulation timer, and only when the whole chain of references is
	 * non-null.
	 */
	public void stopTimer() {
		if (tcp_Control != null && tcp_Control.tcp_Manipulation != null
				&& tcp_Control.tcp_Manipulation.timer != null) {
			tcp_Control.tcp_Manipulation.timer.cancel();
		}
	}

	public static boolean isMsgReceiverRegisted = false;

	/**
	 * Compares the integers after the first underscore and returns true only when the new number
	 * is larger. For example, "t_3" and "t_10" give true because 10 > 3; "t_3" and "t_3" give
	 * false. "t_1_2" fails to parse "1_2", and that error is caught and returns false. A missing
	 * underscore in either string also gives false.
	 */
	public static boolean compareVersion(String oldVersion, String newVersion) {
		boolean bol = false;
		if (oldVersion.indexOf("_") != -1 && newVersion.indexOf("_") != -1) {
			try {
				int oldv = Integer.parseInt(oldVersion.substring(
						oldVersion.indexOf("_") + 1, oldVersion.length()));
				int newv = Integer.parseInt(newVersion.substring(
						newVersion.indexOf("_") + 1, newVersion.length()));
				if (newv > oldv) {
					bol = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "compareVersion err=" + e.toString());
			}

		}
		return bol;
	}

	/**
	 * Set just before a download starts so downloadFilehandler can save preferences; if it is
	 * null, the version is still kept in C but not persisted.
	 */
	public static Context myStaticContext;
	/**
	 * Holds the offered version until the download succeeds; only then is it copied into
	 * C.term_condition_version.
	 */
	public static String tempVersion = "";
	public static Handler downloadFilehandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DownLoadFile.SUCCESS:// 下载成功
				Log.i(TAG, "downloadFilehandler success =" + tempVersion);
				C.term_condition_version = tempVersion;
				if (myStaticContext != null) {
					SharePreferenceOperator.setStringValue(myStaticContext,
							PreferenceKey.term_Conditions_version,
							C.term_condition_version);
					// The per-user flag key is the user's tels, "_" and the showTerm_Conditions
					// key, so the terms prompt is flagged for this account only.
					SharePreferenceOperator.setBooleanValue(myStaticContext,C.getCurrentUser(TAG).getTels()+ "_"+ PreferenceKey.showTerm_Conditions,
							true);
				} else {
					Log.e(TAG, "downloadFilehandler myStaticContext is null");
				}
				break;
			case DownLoadFile.FIAL:// 下载失败
				Log.e(TAG, "downloadFilehandler DownLoadFile fail");
				break;
			}
		};
	};

	/**
	 * Posts GetTermConditionByUser (request code 158) and, on error style 1 with a non-empty new
	 * version, decides whether to fetch statement.txt. A download happens the first time, when
	 * both the current version and the read state are empty, or when compareVersion finds a newer
	 * version, or when the read state is "0". For example, current "t_2", new "t_2" and read state
	 * "1" cause no download.
	 */
	public static void getTermCondition(final Context context,final int index,final Handler myhandler) {
		HttpModel myHttpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack callBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.getTermConditionByUser(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					switch (resultIndex) {
					case 1:
						if (cm.tcv != null) {
							if (!cm.tcv.getNewversion().equals("")) {
								// 比较版本号
								tempVersion = cm.tcv.getNewversion();
								Log.d(TAG, "getCurrentversion ="
										+ cm.tcv.getCurrentversion());
								Log.d(TAG, "getNewversion ="
										+ cm.tcv.getNewversion());
								Log.d(TAG, "downLoad term&condition");
								if (cm.tcv.getCurrentversion().equals("")&&cm.tcv.getReadstates().equals("")) {
									// The old statement.txt is removed before the download so the
									// folder does not keep the outdated text next to the fetch.
									C.deleteFiles(C.termConditionPath+"statement.txt");
									DownLoadFile df = new DownLoadFile();
									myStaticContext = context;
									if (context != null) {
										df.downLoadFile(cm.tcv.getNewurl(),
												C.termConditionPath,
												"statement.txt",
												downloadFilehandler, context,
												false, 0);
									}
									// The first-time download returns early, so the version
									// comparison below never runs on an empty current version.
									return;
								}
								if (compareVersion(cm.tcv.getCurrentversion(),
										cm.tcv.getNewversion())||cm.tcv.getReadstates().equals("0")) {
									// del old version and save the current
									// version
									C.deleteFiles(C.termConditionPath+"statement.txt");
									DownLoadFile df = new DownLoadFile();
									myStaticContext = context;
									if (context != null) {
										Log.d(TAG, "downLoad term&condition");
										df.downLoadFile(cm.tcv.getNewurl(),
												C.termConditionPath,
												"statement.txt",
												downloadFilehandler, context,
												false, 0);
									}
								}
							}
						}

						break;
					default:
						break;
					}

				}

			}

		};
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		myHttpModel.httpPostRequest(158, "https://api.vendor.example:8443/api/GetTermConditionByUser.htm", cp.getTermConditionByUser(), callBack);
	}

	/**
	 * Posts UpdateTermConditionReadStates (request code 157) for the version. Every reply uses the
	 * caller's index as what and puts the outcome in arg1: success_Tip, fail_Tip or onDupLogin.
	 * Styles 2 and 3 and style 4 also carry the raw result in arg2. A 102 reply or a failed post
	 * gives fail_Tip without arg2.
	 */
	public static void setTermCondition(final Context context,
			final int index, String version, final Handler myhandler) {
		HttpModel myHttpModel = HttpModel.getHttpModelInstance();
		HttpModelCallBack callBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common(returnStr);
					int resultIndex = C.getErrorStyle(msgResult);
					switch (resultIndex) {
					case 1:
						Message message = new Message();
						message.what = index;
						message.arg1 = success_Tip;
						if (myhandler != null) {
							myhandler.sendMessage(message);
						}
						break;
					case 2:
					case 3:
						Message message2 = new Message();
						message2.what = index;
						message2.arg1 = fail_Tip;
						message2.arg2 = (int) msgResult;
						if (myhandler != null) {
							myhandler.sendMessage(message2);
						}
						break;
					case 4:
						Message message3 = new Message();
						message3.what = index;
						message3.arg1 = onDupLogin;
						message3.arg2 = (int) msgResult;
						if (myhandler != null) {
							myhandler.sendMessage(message3);
						}
						break;
					}
				} else if (msg.what == 102) {
					Message message = new Message();
					message.what = index;
					message.arg1 = fail_Tip;
					if (myhandler != null) {
						myhandler.sendMessage(message);
					}
				}

			}

		};
		CloudProtocol cp = new CloudProtocol(context, C.getCurrentUser(TAG)
				.getTels(), C.getCurrentUser(TAG).getPassWord(), C
				.getCurrentUser(TAG).getCountryCode());
		boolean httpSuccess = myHttpModel.httpPostRequest(
				157,
				"https://api.vendor.example:8443/api/UpdateTermConditionReadStates.htm",
				cp.updateTermConditionReadStates(version), callBack);
		if (!httpSuccess) {
			Message message = new Message();
			message.what = index;
			message.arg1 = fail_Tip;
			if (myhandler != null) {
				myhandler.sendMessage(message);
			}
		}
	}

	/**
	 * Blocking POST followed by parsing in getprofile. It cannot run on Android's main thread,
	 * which rejects network calls, so callers need a worker thread. Any exception cancels the
	 * progress bar.
	 */
	public static void getProfileInfo(Context context, Handler profilehandler) {

		try {
			Log.i(TAG, "act2_1 getProfileInfo");
			CloudProtocol protocol = new CloudProtocol(context, C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			Map<String, String> parameter = protocol
					.getRunAndDisplayProfileInfoByIPU(TAG,
							C.getCurrentIPU(TAG).getIpuID());
			String returnMsg = HttpClient
					.sendPOSTRequestForInputStream(
							"https://api.vendor.example:8443/api/GetRunAndDisplayProfileInfoByIPU.htm",
							parameter, "UTF-8");
			HttpClient.closeConnection();
			getprofile(profilehandler, returnMsg, 101);
		} catch (Exception e) {
			profilehandler.sendEmptyMessage(cancel_ProgressBar);
			e.printStackTrace();
		}

	}

	/**
	 * Applies a GetRunAndDisplayProfileInfoByIPU reply. An index other than 101 or any parse error
	 * cancels the progress bar, and an empty body sends cloesDialog. Style 1 with both the running
	 * and display profile ids non-empty updates the current IPU and sends profileType (arg1 0)
	 * followed by cancel_ProgressBar. If either id is empty, nothing is sent.
	 */
	public static void getprofile(Handler profilehandler, String returnMsg,
			int returnIndex) {
		if (returnIndex == 101) {
			if (returnMsg.equals("")) {
				profilehandler.sendEmptyMessage(cloesDialog);
			} else {
				try {			
			
				CloudMsgRetrun msg = new CloudMsgRetrun();
				float msgResult = msg.getRunAndDisplayProfileInfoByIPU(returnMsg);
				int resultIndex=C.getErrorStyle(msgResult);
				switch (resultIndex) {
				case 0:
					Log.d(TAG, "error index11 =0 2 3");
					profilehandler.sendEmptyMessage(cancel_ProgressBar);
					break;

				case 1:
					for (Sensor pf : msg.displayProfile.getProfileSensors()) {
						Log.d(TAG, "sensorid = " + pf.getSensorID());
					}
					Log.d(TAG, "msg.displayProfile="
							+ msg.displayProfile.getProfileID() + ",sensor="
							+ msg.displayProfile.getProfileSensors().size());
					Log.d(TAG, "msg.runprofileid=" + msg.runprofileid);
					Log.d(TAG, "msg.panicstatus=" + msg.panicstatus);
					Log.d(TAG, "msg.runprofilename=" + msg.runprofilename);
					if (!msg.runprofileid.equals("")
							&& !msg.displayProfile.getProfileID().equals("")) {
						C.getCurrentIPU(TAG).setDisplayProfile(
								msg.displayProfile);
						C.getCurrentIPU(TAG).getRunningProfile()
								.setProfileID(msg.runprofileid);
						C.getCurrentIPU(TAG).getRunningProfile()
								.setProfileName(msg.runprofilename);
						C.getCurrentIPU(TAG)
								.setPanicStatus(TAG, msg.panicstatus);

						// Called after all four fields above are written, in the same
						// set-then-copy order as profileFunction.
						CommonMethod.copyTempIpu(TAG);
						Message message = new Message();
						message.what = profileType;
						message.arg1 = 0;
						profilehandler.sendMessage(message);
						profilehandler.sendEmptyMessage(cancel_ProgressBar);
					}

					break;
				case 2:
					Log.d(TAG, "error index11 =0 2 3");
					profilehandler.sendEmptyMessage(cancel_ProgressBar);
					break;
				case 3:
					Log.d(TAG, "error index11 =0 2 3");
					profilehandler.sendEmptyMessage(cancel_ProgressBar);
					break;
				case 4:
						profilehandler.sendEmptyMessage(cancel_ProgressBar);
						break;
				default:
					break;
				}

				} catch (Exception e) {
					profilehandler.sendEmptyMessage(cancel_ProgressBar);
					e.printStackTrace();
				}
			}

		} else {
			profilehandler.sendEmptyMessage(cancel_ProgressBar);

		}

	}
	
	/**
	 * Asynchronous form of getProfileInfo through HttpModel (request code 109), with the same
	 * handling of the reply. A 102 reply or a failed post cancels the progress bar. sendProfile
	 * uses it as the fallback when the MQTT wait times out.
	 */
	public static void getProfileInfo_HttpModel(Context context,final Handler profilehandler) {
		HttpModel myHttpModel=HttpModel.getHttpModelInstance();
		HttpModelCallBack callBack=new HttpModelCallBack() {
			@Override
			public void returnMsg(Message mes) {
				if (mes.what==101) {
					String msgobj=(String) mes.obj;
					CloudMsgRetrun msg;
					try {
						msg = new CloudMsgRetrun();
						float msgResult = msg.getRunAndDisplayProfileInfoByIPU(
								msgobj);
						int resultIndex=C.getErrorStyle(msgResult);
						switch (resultIndex) {
						case 0:
							Log.d(TAG, "error index11 =0 2 3");
							profilehandler.sendEmptyMessage(cancel_ProgressBar);
							break;

						case 1:
							for (Sensor pf : msg.displayProfile
									.getProfileSensors()) {
								Log.d(TAG, "sensorid = " + pf.getSensorID());
							}
							Log.d(TAG, "msg.displayProfile="
									+ msg.displayProfile.getProfileID()
									+ ",sensor="
									+ msg.displayProfile.getProfileSensors().size());
							Log.d(TAG, "msg.runprofileid=" + msg.runprofileid);
							Log.d(TAG, "msg.panicstatus=" + msg.panicstatus);
							Log.d(TAG, "msg.runprofilename=" + msg.runprofilename);
							if (!msg.runprofileid.equals("")
									&& !msg.displayProfile.getProfileID()
											.equals("")) {
								C.getCurrentIPU(TAG).setDisplayProfile(
										msg.displayProfile);
								C.getCurrentIPU(TAG).getRunningProfile()
										.setProfileID(msg.runprofileid);
								C.getCurrentIPU(TAG).getRunningProfile()
										.setProfileName(msg.runprofilename);
								C.getCurrentIPU(TAG).setPanicStatus(TAG,msg.panicstatus);
								CommonMethod.copyTempIpu(TAG);
								Message message = new Message();
								message.what = profileType;
								message.arg1 = 0;
								profilehandler.sendMessage(message);
								profilehandler
										.sendEmptyMessage(cancel_ProgressBar);
							}

							break;
						case 2:
							Log.d(TAG, "error index11 =0 2 3");
							profilehandler.sendEmptyMessage(cancel_ProgressBar);
							break;
						case 3:
							Log.d(TAG, "error index11 =0 2 3");
							profilehandler.sendEmptyMessage(cancel_ProgressBar);
							break;
						case 4:
							profilehandler.sendEmptyMessage(cancel_ProgressBar);
							break;
						default:
							break;
						}

					} catch (Exception e) {
						profilehandler.sendEmptyMessage(cancel_ProgressBar);
						e.printStackTrace();
					}
					
				}else if (mes.what==102) {
					if (profilehandler!=null) {
						profilehandler.sendEmptyMessage(cancel_ProgressBar);

					}
				}
				
			}
		};
		
		CloudProtocol protocol = new CloudProtocol(context, C
				.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
				.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		Map<String, String> parameter = protocol
				.getRunAndDisplayProfileInfoByIPU(TAG,
						C.getCurrentIPU(TAG).getIpuID());
		boolean httpSuccess=myHttpModel.httpPostRequest(109, "https://api.vendor.example:8443/api/GetRunAndDisplayProfileInfoByIPU.htm", parameter,callBack);
		if (!httpSuccess) {	
			if (profilehandler!=null) {
				profilehandler.sendEmptyMessage(cancel_ProgressBar);

			}
		}
		
	}

	

	/**
	 * Writes the id and name into the current IPU's running profile and then calls copyTempIpu.
	 * The TCP click path calls it before sending so the screen shows the chosen profile at once.
	 */
	public void profileFunction(String id, String name) {
		C.getCurrentIPU(TAG).getRunningProfile().setProfileID(id);
		C.getCurrentIPU(TAG).getRunningProfile().setProfileName(name);
		CommonMethod.copyTempIpu(TAG);
	}
}

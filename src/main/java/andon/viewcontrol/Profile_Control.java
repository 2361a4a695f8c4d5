/*
 * Sends profile requests for the current IPU to the cloud: list, create, update, set the displayed
 * profile, and delete. Each public method builds a body with cp, posts it with httpModel under its
 * own request id, and parses the reply in a callback through cm. C.getErrorStyle sorts each result
 * into success (1), failure (2 or 3) or duplicate login (4). The outcome reaches an Android
 * Handler as a message code. All methods share the static profileList, and successful create,
 * update and delete end by calling getProfileList to refresh it.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModelCallBack;
import andon.isa.database.IPU;
import andon.isa.database.Profile;
import andon.isa.protocol.CloudMsgRetrun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fields cm, cp, httpModel, handler, context and TAG are not declared here and come from the
 * Control_Model superclass chain; creatProfile and parts of the other callbacks report to that
 * inherited handler rather than to a parameter.
 */
public class Profile_Control extends Control_Model {

	public Profile_Control(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Shared by all instances and null until a callback first assigns it; the callbacks of
	 * getProfileList, updateProfile and delProfileDisplay replace it with a new list, while
	 * updateProfileDisplay edits it in place.
	 */
	public static ArrayList<Profile> profileList;
	/**
	 * Message codes sent to the handlers. The bare literal 3 used below equals
	 * profileListisnull.
	 */
	public static final int update_profile = 0;
	public static final int success_Tip = 1;
	public static final int fail_Tip = 2;
	public static final int profileListisnull = 3;
	/**
	 * Sent by updateProfileDisplay on success with arg1 set to 1.
	 */
	public static final int toGUID = 4;
	public static final int delProfile = 5;
	public static final int delSuccess = 6;
	public static final int delfail = 7;

	/**
	 * Loads the current IPU's profiles into profileList and sends success_Tip once the list is
	 * built, whether or not it holds any profiles.
	 */
	public void getProfileList(final Handler mHandler) {
		HttpModelCallBack profilelistCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				// The list is reset before the reply is checked, so a failed reply also leaves
				// profileList empty.
				profileList = new ArrayList<Profile>();
				if (msg.what == 101) {
					String str = (String) msg.obj;

					// cm parses the reply into cm.ipu_profiles and returns a float result code
					// that C.getErrorStyle classifies.
					float msgResult = cm.getProfileListInfoByIPU(str);
					switch (C.getErrorStyle(msgResult)) {
					case 1:

						// A missing or empty profile set still counts as success, with profileList
						// left empty.
						if (cm.ipu_profiles == null
								|| cm.ipu_profiles.size() <= 0) {
							mHandler.sendEmptyMessage(success_Tip);
							return;
						}
						for (Profile myProfile : cm.ipu_profiles) {
							Log.d(TAG,
									"profilename = "
											+ myProfile.getProfileName());
							Log.d(TAG,
									"profileid = "
											+ myProfile.getProfileID());
							profileList.add(myProfile);

						}
						mHandler.sendEmptyMessage(success_Tip);
						break;
					case 2:
					case 3:
						mHandler.sendEmptyMessage(fail_Tip);
						break;
					case 4:
						Log.d(TAG, "onDupLogin------");
						// Duplicate login is reported as message 702, with arg2 set to the float
						// result truncated to an int.
						Message dlMsg = new Message();
						dlMsg.what = 702;
						dlMsg.arg2 = (int) msgResult;
						mHandler.sendMessage(dlMsg);
						break;
					}
				} else {
					mHandler.sendEmptyMessage(fail_Tip);
				}
			}
		};

		// A false return means the post could not be started, which is reported as fail_Tip
		// straight away.
		boolean httpSuccess = httpModel.httpPostRequest(
				105,
				"https://api.vendor.example:8443/api/GetProfileListInfoByIPU.htm",
				cp.getProfileListInfoByIPU(TAG, C.getCurrentIPU(TAG)
						.getIpuID()), profilelistCallBack);
		if (!httpSuccess) {
			mHandler.sendEmptyMessage(fail_Tip);
		}
	}

	/**
	 * Creates a profile on the server and, when the server returns a non-empty profile id, reloads
	 * the list so the inherited handler gets success_Tip after the refresh.
	 */
	public void creatProfile(Profile profile) {
		Log.d(TAG, "creatProfile");
		HttpModelCallBack profileCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String str = (String) msg.obj;
					float msgResult = cm.addProfile(str);
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						if (!cm.addProfile_profileId.equals("")) {
							Log.d(TAG, "creatProfile id="
									+ cm.addProfile_profileId);
							getProfileList(handler);
						} else {
							// An empty profile id is reported as profileListisnull.
							handler.sendEmptyMessage(3);
						}

						break;
					case 2:
					case 3:
						handler.sendEmptyMessage(fail_Tip);
						break;
					case 4:
						Message dlMsg = new Message();
						dlMsg.what = 702;
						dlMsg.arg2 = (int) msgResult;
						handler.sendMessage(dlMsg);
						break;
					}
				} else {
					handler.sendEmptyMessage(fail_Tip);
				}
			}
		};
		Log.d(TAG, "creat profile = " + profile.getProfileName());
		// These logs dereference the sensor and ISC3 lists, so the profile and both lists must be
		// non-null.
		Log.d(TAG, "creat profile = " + profile.getProfileSensors().size());
		Log.d(TAG, "creat profile = " + profile.getProfileISC3().size());
		boolean httpSuccess = httpModel.httpPostRequest(
				106, "https://api.vendor.example:8443/api/AddProfile.htm",
				cp.addProfile(TAG, C.getCurrentIPU(TAG).getIpuID(), profile),
				profileCallBack);
		if (!httpSuccess) {
			handler.sendEmptyMessage(fail_Tip);
		}

	}

	/**
	 * Reports the list reload and transport failures to mHandler, but server failure codes and
	 * GUID polling to the inherited handler.
	 */
	public void updateProfile(final Profile profile, final Handler mHandler) {
		Log.d(TAG, "updateProfile" + profile.getProfileName());
		HttpModelCallBack profileCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				profileList = new ArrayList<Profile>();
				if (msg.what == 101) {
					String str = (String) msg.obj;
					float msgResult = cm.updateProfile(str);
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						Log.d(TAG, "result =" + cm.updateProfile_result);
						// an empty result means the change is done; otherwise it is a GUID to poll
						if (cm.updateProfile_result.equals("")) {
							profile.setIpuID(cm.updateProfile_result);
							Log.d(TAG,
									"updateProfile = " + profile.getProfileID());
							getProfileList(mHandler);
						} else {
							// Type 0 makes GUIDHttp reload the profile list once the command
							// finishes.
							GUIDHttp(cm.updateProfile_result, handler, 0);
						}
						break;
					case 2:
					case 3:
						handler.sendEmptyMessage(fail_Tip);
						break;
					case 4:
						Message dlMsg = new Message();
						dlMsg.what = 702;
						dlMsg.arg2 = (int) msgResult;
						handler.sendMessage(dlMsg);
						break;
					}
				} else {
					mHandler.sendEmptyMessage(fail_Tip);
				}
			}
		};

		boolean httpSuccess = httpModel.httpPostRequest(
				107, "https://api.vendor.example:8443/api/UpdateProfile.htm",
				cp.updateProfile(TAG, C.getCurrentIPU(TAG).getIpuID(), profile),
				profileCallBack);
		if (!httpSuccess) {
			handler.sendEmptyMessage(fail_Tip);
		}
	}

	/**
	 * Makes the profile the displayed one on the server, then mirrors that locally in profileList,
	 * the current IPU and the user's IPU queue. Any failure is sent to handler as message 10.
	 */
	public void updateProfileDisplay(final Profile profile,
			final Handler handler) {
		Log.d(TAG, "updateProfileDisplay" + profile.getProfileID() + "."
				+ profile.getProfileName());
		HttpModelCallBack profileCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					String str = (String) msg.obj;

					float msgResult = cm.updateProfileDisplayStatus(str);
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						if (cm.updateProDisStatus_result.equals("1")) {
							profile.setDisplaystatus("1");
							Log.d(TAG,
									"updateProfileDisplay = "
											+ profile.getDisplaystatus());
							int index = 0;
							// Clears the display flag on every entry so that only the incoming
							// profile carries "1"; index records the last entry whose id matches.
							for (int i = 0; i < profileList.size(); i++) {
								if (profileList.get(i).getDisplaystatus()
										.equals("1")) {
									profileList.get(i).setDisplaystatus("0");
								}
								if (profileList
										.get(i)
										.getProfileID()
										.equals(profile
												.getProfileID())) {
									index = i;
								}
							}
							// The panic profile's name is replaced by the home_security_tv_panin
							// string before it is stored.
							if (profile
									.getProfileName()
									.equals(context.getResources().getString(
											R.string.profile_panic))) {
								profile.setProfileName(context
										.getResources()
										.getString(
												R.string.home_security_tv_panin));
							}
							if (profileList != null
									&& index < profileList.size()) {

								profileList.set(index, profile);
							}
							// Propagates the new display profile to the current IPU, then copies
							// it onto the matching IPU in the user's list.
							C.getCurrentIPU(TAG).setDisplayProfile(profile);
							setIpulist(
									C.getCurrentUser(TAG).getIpuList(),
									C.getCurrentIPU(TAG));
							Message displayMsg = new Message();
							displayMsg.what = toGUID;
							displayMsg.arg1 = 1;
							handler.sendMessage(displayMsg);
						} else {
							// A server result other than "1" is treated as failure.
							handler.sendEmptyMessage(10);
						}
						break;
					case 2:
					case 3:
						handler.sendEmptyMessage(10);
						break;
					case 4:
						Message dlMsg = new Message();
						dlMsg.what = 702;
						dlMsg.arg2 = (int) msgResult;
						handler.sendMessage(dlMsg);
						break;
					}
				} else {
					handler.sendEmptyMessage(10);
				}
			}
		};
		boolean httpSuccess = httpModel.httpPostRequest(
				111,
				"https://api.vendor.example:8443/api/UpdateProfileDisplayStatus.htm",
				cp.updateProfileDisplayStatus(TAG, C.getCurrentIPU(TAG)
						.getIpuID(), profile.getProfileID()), profileCallBack);
		if (!httpSuccess) {
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * Drains ipulist with poll into a new queue, keeping the order and copying newipu's display
	 * profile onto the IPU with the same id. It then installs the new queue as the current user's
	 * IPU list. Every polled IPU must have a non-null id, and the caller's queue is empty
	 * afterwards.
	 */
	public static void setIpulist(Queue<IPU> ipulist, IPU newipu) {
		IPU myipu;
		Queue<IPU> userIpu = new LinkedBlockingQueue<IPU>();
		ipulist.iterator();
		// drains the queue, updating the matching IPU, then stores the rebuilt list
		while (true) {
			myipu = ipulist.poll();
			if (myipu != null) {
				if (myipu.getIpuID().equals(newipu.getIpuID())) {
					myipu.setDisplayProfile(newipu.getDisplayProfile());
				}
				userIpu.add(myipu);
			} else {
				// poll returned null, so the source queue is exhausted and the rebuilt queue
				// replaces the user's list.
				C.getCurrentUser(TAG).setIpuList(TAG, userIpu);
				for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
					Log.d(TAG, "ipu.getIpuID()=" + ipu.getIpuID());
				}
				Log.d(TAG,
						"now IPU="
								+ C.getCurrentIPU(TAG).getIpuID()
								+ ",lastHome="
								+ Act1_2_Control.lastHome);
				break;
			}
		}
	}

	/**
	 * Polls the state of an asynchronous command. type 0 reloads the profile list when it
	 * completes, and any other type sends success_Tip.
	 */
	public void GUIDHttp(final String GUID, final Handler handler,
			final int type) {
		// The callback parses with its own CloudMsgRetrun, which shadows the inherited cm.
		HttpModelCallBack getUDPstatushttpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					final String returnStr = (String) msg.obj;
					CloudMsgRetrun cm = new CloudMsgRetrun();
					float msgResult = cm.Common(returnStr);
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						Log.d(TAG, "guid returnvalue=" + cm.returnValue);
						// returnValue must be numeric, because parseInt throws otherwise. A value
						// of 1 means pending, 2 means done, and 3 to 5 mean failure. Any other
						// value sends nothing.
						switch (Integer.parseInt(cm.returnValue)) {
						case 1:
							// still in progress, poll again later
							new Handler().postDelayed(new Runnable() {
								public void run() {
									GUIDHttp(GUID, handler, type);
								}
							}, 3000);
							break;
						case 2:
							if (type == 0) {
								getProfileList(handler);
							} else {
								handler.sendEmptyMessage(success_Tip);
							}
							break;
						case 3:
							handler.sendEmptyMessage(fail_Tip);
							break;
						case 4:
							handler.sendEmptyMessage(fail_Tip);
							break;
						case 5:
							handler.sendEmptyMessage(fail_Tip);
							break;
						}

						break;
					// Unlike the other callbacks, error style 0 is handled here and reported as
					// failure.
					case 0:
					case 2:
					case 3:
						handler.sendEmptyMessage(fail_Tip);
						break;
					case 4:
						Message dlMsg = new Message();
						dlMsg.what = 702;
						dlMsg.arg2 = (int) msgResult;
						handler.sendMessage(dlMsg);
						break;
					}
				} else if (msg.what == 102) {
					handler.sendEmptyMessage(fail_Tip);
				}
			}
		};
		// The body carries only the GUID, with no IPU id.
		boolean httpSuccess = httpModel.httpPostRequest(
				86,
				"https://api.vendor.example:8443/api/Async_get_udp_command_state.htm",
				cp.getUDPstatus(GUID), getUDPstatushttpCallBack);
		if (!httpSuccess) {
			handler.sendEmptyMessage(fail_Tip);
		}
	}

	/**
	 * Deletes the profile on the server and, when the result is "1", reloads the list to mHandler
	 * so profileList no longer holds it.
	 */
	public void delProfileDisplay(final Profile profile, final Handler mHandler) {
		Log.d(TAG, "delProfileDisplay");
		HttpModelCallBack profileCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) {
				profileList = new ArrayList<Profile>();
				if (msg.what == 101) {
					String str = (String) msg.obj;
					float msgResult = cm.delProfile(str);
					switch (C.getErrorStyle(msgResult)) {
					case 1:
						if (cm.delProfile_result.equals("1")) {
							for (int i = 0; i < profileList.size(); i++) {
								if (profileList
										.get(i)
										.getProfileID()
										.equals(profile
												.getProfileID())) {
									Log.d(TAG, "delProfileDisplay = "
											+ i
											+ "profile id="
											+ profileList.get(i)
													.getProfileID());
									break;
								}
							}
							getProfileList(mHandler);
						} else {
							// A server result other than "1" is reported to the inherited handler
							// as profileListisnull.
							handler.sendEmptyMessage(3);
						}
						break;
					case 2:
					case 3:
						// Result 912 is reported as delfail, and every other failure as fail_Tip.
						if (msgResult == 912.0F) {
							handler.sendEmptyMessage(delfail);
						} else {
							handler.sendEmptyMessage(fail_Tip);
						}
						break;
					case 4:
						Message dlMsg = new Message();
						dlMsg.what = 702;
						dlMsg.arg2 = (int) msgResult;
						handler.sendMessage(dlMsg);
						break;
					}
				} else {
					mHandler.sendEmptyMessage(fail_Tip);
				}
			}
		};
		// Request id 108. A false return is reported to the inherited handler, not mHandler.
		boolean httpSuccess = httpModel.httpPostRequest(
				108, "https://api.vendor.example:8443/api/DelProfile.htm",
				cp.delProfile(TAG, C.getCurrentIPU(TAG).getIpuID(),
						profile.getProfileID()), profileCallBack);
		if (!httpSuccess) {
			handler.sendEmptyMessage(fail_Tip);
		}
	}

}

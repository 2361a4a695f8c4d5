/*
 * Shows the cameras that can be linked to one hub (the `ipuid` passed in the arguments) and runs
 * link and unlink requests for them. On first creation, `onCreateView` starts a search through
 * `Act5_40_linkageCubeone`, and every reply comes back as a `Message` to `handler`. `SEARCH_ISC3`
 * yields a GUID, then `GET_ISC3_LIST` is polled until a list arrives or the time limit passes. A
 * link runs `START_LINK`, then `LINK_ISC3`/`LINK_ISC5`, then repeated `PUSH_LINK` status polls;
 * removal follows the same shape through `REMOVE_LINK` and `PUSH_REMOVE_LINK`. Static fields
 * (`isc3List`, `myswitch`, `ipuid`, `isinit`, `guid_time`) carry state between these steps and
 * across re-created instances. On a failure the row's switch is flipped back.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.adapter.Adapter5_40_linkage_cubeone;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.camera.model.L;
import andon.isa.util.MySlipSwitch;
import andon.isa.database.ISC3;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.setting.Act5_14_Sensor_Logs_Model;
import andon.isa.setting.Act5_40_linkageCubeone;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment5_40_linkageCubeone extends Fragment {
	/**
	 * Log tag prefix; handler and timer callbacks append their own step name to it.
	 */
	private static String TAG = "Fragment5_40_linkageCubeone:";

	private View fragment5_40_linkage_cubeone;

	private RelativeLayout layout;
	private Button linkage_cubeone_bt_title_back;
	private Button btn_linkage_cubeone;
	private TextView tv_linkage_cubeone_name;
	private ListView lv_linkage_cubeone;
	private TextView tv_faq;

	private TextView linkage_cubeone_tv_title_back;

	/**
	 * Static and rebuilt by every `initUI`, so the handler always refreshes the adapter of the
	 * newest view.
	 */
	private static Adapter5_40_linkage_cubeone adapter;

	/**
	 * Static hub id, overwritten from the arguments on each `onCreateView`, and sent with every
	 * search, link and status request.
	 */
	private static String ipuid = "";
	private String ipuname = "";
	private String isc3ID = "";
	/**
	 * Static so it survives re-creation while `isinit` is false. Each entry is a one-key map from
	 * camera id to the linked hub id, or "" after a removal. It is replaced as a whole on
	 * `GET_ISC3_LIST` and entry by entry at index `select`.
	 */
	private static List<Map<String, String>> isc3List = new ArrayList<Map<String, String>>();
	/**
	 * Row index of the switch being processed; `isc3List.set(select, ...)` on success needs it to
	 * be a valid index, so it must be set before a link or removal starts.
	 */
	private int select = -1;

	public static PDialogUtil dialogUtil;

	private Act5_40_linkageCubeone link;

	/**
	 * Value of `C.getTS()` taken when the search GUID arrives; list polling stops once `C.getTS()`
	 * minus this exceeds 30.
	 */
	private long startTime = 0;
	/**
	 * Static context set on every `onCreateView`; handler, timer and toast calls rely on it.
	 */
	private static Context context;
	/** **Camera Call Back Value ** */
	public static final int LINK_ISC3 = 5403;
	/**
	 * Message `what` codes that `handler` dispatches on; each value must stay distinct, or two
	 * if-blocks would handle the same message.
	 */
	public static final int LINK_ISC5 = 5409;
	public static final int START_LINK = 5407;
	public static final int START_LINK_ISC5 = 54013;
	public static final int START_REMOVE = 5408;
	public static final int START_REMOVE_ISC5 = 5414;
	/** **Camera Call Back Value ** */

	/** *Cubeon Call Back Value */
	private static final int GET_UDP = 5401;
	/**
	 * Codes for the search, list and status-poll replies; `PUSH_*` codes are reused as the `what`
	 * of the next poll, so one block keeps handling the whole chain.
	 */
	private static final int SEARCH_ISC3 = 5400;
	private static final int GET_ISC3_LIST = 5402;
	private static final int PUSH_LINK = 5404;
	private static final int REMOVE_LINK = 5405;
	private static final int PUSH_REMOVE_LINK = 5406;
	private static final int REMOVE_LINK_ISC5 = 5410;
	private static final int PUSH_REMOVE_LINK_ISC5 = 5411;
	private static final int PUSH_LINK_ISC5 = 5412;
	/** *Cubeon Call Back Value */

	public boolean onlyoneCubeon = false;

	/**
	 * Switch of the row being linked or unlinked; on failure its state is inverted to undo the
	 * user's toggle.
	 */
	private static MySlipSwitch myswitch;

	/**
	 * Held only for the static getter and setter below.
	 */
	private static String clickCamera = "";

	/**
	 * Retry counter for replies with `arg1 == 102`. It allows two retries before failing, and is
	 * reset on other replies and on each `onCreateView`.
	 */
	private static int guid_time = 0;
	/**
	 * When true, `onCreateView` skips the network search and `initData` redraws the list from
	 * `isc3List` as it stands.
	 */
	private static boolean isTest = false;
	/**
	 * Token returned by a search, link or remove request; status polls are sent with it, and a
	 * list reply is accepted only when `link.ISC3_guid` equals it.
	 */
	private String GUID = "";

	/**
	 * Static first-run flag: while true, creation clears the list and starts a search; it is set
	 * false once the search starts, so later creations keep the old list until `setIsinit(true)`.
	 */
	private static boolean isinit = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be `Act_HomePage`, or the casts here and in the lifecycle methods throw
		// `ClassCastException`.
		FragmentFactory.putFragment(getActivity(), 4,
				"fragment5_40_linkage_cubeone");
		((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		fragment5_40_linkage_cubeone = inflater.inflate(
				R.layout.fragment5_40_linkage_cubeone, container, false);

		// `getArguments()` returns null when no bundle was set, which would throw here; `ipuname`
		// may be missing, and `initUI` then falls back to `ipuid`.
		Bundle bundle = this.getArguments();
		ipuid = bundle.getString("ipuid");
		ipuname = bundle.getString("ipuname");

		Log.d(TAG, "bundle.getString ipuid=" + ipuid);
		Log.d(TAG, "bundle.getString ipuname=" + ipuname);
		// Shared progress dialog singleton, also handed to the activity so it can control the same
		// dialog.
		dialogUtil = PDialogUtil.getInstance();
		((Act_HomePage) getActivity()).setPdialog(dialogUtil);
		context = getActivity();

		// Records this screen's key in preferences under `PreferenceKey.iSA`.
		SharePreferenceOperator.setStringValue(context, PreferenceKey.iSA,
				"fragment5_40_linkage_cubeone");

		// `link` is created here only on first init; the link and remove paths create their own
		// instance before using it.
		if (isinit) {
			link = new Act5_40_linkageCubeone();
			if (isc3List == null) {
				isc3List = new ArrayList<Map<String, String>>();
			} else {
				isc3List.clear();
			}
		}

		// `initUI` must run first: the listeners attach to its views, and `showProgress` needs
		// `layout` and the buttons it finds.
		initUI();
		onClickEvent();

		// First creation shows progress and starts the search; the reply arrives as `SEARCH_ISC3`
		// on `handler`.
		if (!isTest && isinit) {
			isinit = false;
			showProgress();
			btn_linkage_cubeone.setEnabled(false);
			link.setCubeOneSearch(SEARCH_ISC3, handler, ipuid, context);
		} else {
			initData();
		}

		guid_time = 0;
		return fragment5_40_linkage_cubeone;
	}

	private void initUI() {
		layout = (RelativeLayout) fragment5_40_linkage_cubeone
				.findViewById(R.id.layout);
		linkage_cubeone_bt_title_back = (Button) fragment5_40_linkage_cubeone
				.findViewById(R.id.linkage_cubeone_bt_title_back);
		linkage_cubeone_tv_title_back = (TextView) fragment5_40_linkage_cubeone
				.findViewById(R.id.linkage_cubeone_tv_title_back);
		btn_linkage_cubeone = (Button) fragment5_40_linkage_cubeone
				.findViewById(R.id.btn_linkage_cubeone);

		// With exactly one hub, the arrow is removed and `onlyoneCubeon` makes the hub button
		// inert. With several hubs, the arrow is drawn on the right. A null hub list leaves both
		// as they were.
		if (C.getCurrentUser(TAG).getIpuList() != null) {
			if (C.getCurrentUser(TAG).getIpuList().size() == 1) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.arrow_right);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				btn_linkage_cubeone.setCompoundDrawables(null, null, null, null);
				onlyoneCubeon = true;
			} else {
				onlyoneCubeon = false;
				Drawable drawable = getResources().getDrawable(
						R.drawable.arrow_right);
				// `setCompoundDrawables` uses the drawable's bounds as given, so they must be set
				// before it is attached.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				btn_linkage_cubeone.setCompoundDrawables(null, null, drawable,
						null);
			}
		}
		tv_linkage_cubeone_name = (TextView) fragment5_40_linkage_cubeone
				.findViewById(R.id.tv_linkage_cubeone_name);
		lv_linkage_cubeone = (ListView) fragment5_40_linkage_cubeone
				.findViewById(R.id.lv_linkage_cubeone);

		// Shows the hub name, or the hub id when the name is null or empty.
		if (ipuname != null && !ipuname.equals("")) {
			tv_linkage_cubeone_name.setText(ipuname);
		} else {
			tv_linkage_cubeone_name.setText(ipuid);
		}
		tv_faq = (TextView) fragment5_40_linkage_cubeone
				.findViewById(R.id.tv_link_prompt4);
		tv_faq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// The adapter gets `handler` so its rows can post `START_LINK`/`START_REMOVE` style
		// messages back here.
		adapter = new Adapter5_40_linkage_cubeone(context, isc3List, handler);
		lv_linkage_cubeone.setAdapter(adapter);
		initData();
	}

	/** Refreshes the list only in test mode */
	private void initData() {
		// Outside test mode the list is filled only by the `GET_ISC3_LIST` branch of `handler`.
		if (isTest) {
			adapter.update(isc3List);
			adapter.notifyDataSetChanged();
		}
	}

	private void onClickEvent() {
		linkage_cubeone_bt_title_back
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		linkage_cubeone_tv_title_back
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});

		btn_linkage_cubeone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when `canbeClick` allows it and there is more than one hub; the
				// selection fragment receives the current `ipuid` as an argument.
				if (CommonMethod.canbeClick(dialogUtil) && !onlyoneCubeon) {
					Bundle bundle = new Bundle();
					bundle.putString("ipuid", ipuid);
					Fragment fragment = FragmentFactory.getFragmentInstance(
							getFragmentManager(), "fragment5_41_select_cubeone");
					fragment.setArguments(bundle);
				}
			}
		});

		// *** link prompt ***
		tv_faq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help screen reads the hub id and the return key from these static setters,
				// so they must be set before it opens.
				Act5_19_Help_Center.setIpuid(ipuid);
				Act5_19_Help_Center.setFragment("fragment5_40_linkage_cubeone");
				FragmentFactory.getFragmentInstance(
						getFragmentManager(), "act5_19_Help_Center");
			}
		});
	}

	/**
	 * Disables the hub button and the FAQ link while the dialog shows; `cancelProgress` turns them
	 * back on.
	 */
	private void showProgress() {

		dialogUtil.showProgressbar(getActivity(), layout, null);
		btn_linkage_cubeone.setEnabled(false);
		tv_faq.setEnabled(false);
	}

	/**
	 * Re-enables the hub button, closes the dialog and restores the tabs and back buttons through
	 * `availableTab`.
	 */
	private void cancelProgress() {
		btn_linkage_cubeone.setEnabled(true);
		dialogUtil.cancelProgress();
		availableTab();
	}

	public static String getClickCamera() {
		return clickCamera;
	}

	public static void setClickCamera(String clickCamera) {
		Fragment5_40_linkageCubeone.clickCamera = clickCamera;
	}

	/**
	 * Any exception, such as a null activity after detach, is caught and logged so callbacks
	 * arriving late do not crash.
	 */
	public void unavailableTab() {
		try {
			((Act_HomePage) getActivity()).unavailableTab();

			linkage_cubeone_bt_title_back.setEnabled(false);
			linkage_cubeone_tv_title_back.setEnabled(false);
			btn_linkage_cubeone.setEnabled(false);
		} catch (Exception e) {
			Log.e(TAG, "unavailableTab err=" + e.toString());
		}
	}

	/**
	 * Counterpart of `unavailableTab`; it also re-enables the FAQ link that `showProgress`
	 * disabled.
	 */
	public void availableTab() {
		try {
			((Act_HomePage) getActivity()).availableTab();

			linkage_cubeone_bt_title_back.setEnabled(true);
			linkage_cubeone_tv_title_back.setEnabled(true);
			btn_linkage_cubeone.setEnabled(true);

			tv_faq.setEnabled(true);
		} catch (Exception e) {
			Log.e(TAG, "availableTab err=" + e.toString());
		}
	}

	/**
	 * Navigation is ignored while the back button is disabled, which is the case during a link
	 * operation started by `linkISC3`.
	 */
	public void goBack() {
		if (linkage_cubeone_bt_title_back.isEnabled()) {
			FragmentFactory.getFragmentInstance(getFragmentManager(),
					"fragment5_1_more_info");
		}
	}

	/**
	 * Lets other screens force a fresh search and a cleared list on the next creation.
	 */
	public static boolean isIsinit() {
		return isinit;
	}

	public static void setIsinit(boolean isinit) {
		Fragment5_40_linkageCubeone.isinit = isinit;
	}

	/**
	 * Connects to the camera first, then polls for its control channel once per second. When the
	 * channel exists, it sends an alert setting whose result comes back on `connecthandler`. A
	 * result of 1 goes on to the hub link request; 2, or the timer's 60000, reports failure and
	 * inverts the switch.
	 */
	public void linkISC3(final MySlipSwitch myswitch, int position,
			final String isc3ID) {
		Fragment5_40_linkageCubeone.myswitch = myswitch;
		select = position;
		this.isc3ID = isc3ID;

		final String mac = isc3ID;
		// Created on the calling thread, which therefore needs a `Looper`; the timer and
		// `cameraAlertSet` both report back through it.
		final Handler connecthandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// 60000 is the code this method's own timer sends when its attempts run out.
				if (msg.what == 60000) {
					cancelProgress();
					Log.i(TAG + "linkISC3", "tutk time out");
					C.show(context,
							context.getResources().getString(R.string.fail));
					Fragment5_40_linkageCubeone.myswitch
							.updateSwitchState(!Fragment5_40_linkageCubeone.myswitch
									.getSwitchState());
				}
				if (msg.what == 1) {
					Log.i(TAG + "linkISC3", "tutk success");
					link = new Act5_40_linkageCubeone();
					// A type of 4 from `getTypeForList` selects the ISC5 request; the reply then
					// arrives as `LINK_ISC5` instead of `LINK_ISC3`.
					if (Act5_40_linkageCubeone.getTypeForList(mac) == 4) {
						link.linkISC3(LINK_ISC5, ipuid, mac, context, handler);
					} else {
						link.linkISC3(LINK_ISC3, ipuid, mac, context, handler);
					}
				}

				if (msg.what == 2) {
					cancelProgress();
					Log.i(TAG + "linkISC3", "tutk fail");
					C.show(context,
							context.getResources().getString(R.string.fail));
					Fragment5_40_linkageCubeone.myswitch
							.updateSwitchState(!Fragment5_40_linkageCubeone.myswitch
									.getSwitchState());
				}
				// Returning false lets the `Handler`'s own `handleMessage` run after this callback
				// as well.
				return false;

			}
		});

		showProgress();
		unavailableTab();

		// Other camera connections are stopped first. `L.cameraList` is reloaded because the timer
		// looks the camera up in it by MAC.
		CameraControlClass.getInstance().stopAllConnectCamera();
		L.cameraList = L.getAllCameraList(context);
		CameraControlClass.getInstance().startConnectCamera(isc3ID, null, null,
				null, 1);

		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			// Runs for i = 0 to 14 check the channel, about 1 to 15 s after scheduling. The run
			// with i = 15, at about 16 s, sends 60000 and stops the timer.
			public int count = 15;
			private int i = 0;

			@Override
			public void run() {
				if (i < count) {

					CameraInfo camerainfo = L.cameraList.get(mac);

					if (camerainfo != null) {
						if (camerainfo.getConnectOBJ() != null) {
							ISC3ConnectControl isc3 = (ISC3ConnectControl) camerainfo
									.getConnectOBJ();
							if (isc3.isControlChannelCreated()) {
								// The timer is cancelled before sending, so the alert setting goes
								// out only once even if later ticks were queued.
								timer.cancel();
								byte[] data = { (byte) 0x00, (byte) 0x00,
										(byte) 0x00, (byte) 0x00, (byte) 0x01,
										(byte) 0x05, (byte) 0x01, (byte) 0x05,
										(byte) 0x01,
										(byte) 0x01 };
								setAlartStatus(isc3, connecthandler, data);
							}
						}
					}

				} else {
					connecthandler.sendEmptyMessage(60000);
					timer.cancel();
				}

				i++;
			}
		};
		timer.schedule(timerTask, 1 * 1000, 1 * 1000);
	}

	/**
	 * Skips the camera connection step and sends the hub link request directly; the reply arrives
	 * as `LINK_ISC3` or `LINK_ISC5`.
	 */
	public void linkCameraWithoutTUTK(String cameraMAC) {
		link = new Act5_40_linkageCubeone();
		if (Act5_40_linkageCubeone.getTypeForList(cameraMAC) == 4) {
			link.linkISC3(LINK_ISC5, ipuid, cameraMAC, context, handler);
		} else {
			link.linkISC3(LINK_ISC3, ipuid, cameraMAC, context, handler);
		}
	}

	/**
	 * Posting with zero delay moves `cameraAlertSet` from the `Timer` thread onto the handler's
	 * thread.
	 */
	public void setAlartStatus(final ISC3ConnectControl isc3Connect,
			Handler handler, final byte[] data) {
		final Handler handerTemp = handler;
		final byte[] dataTemp = data;

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isc3Connect.cameraAlertSet(handerTemp, dataTemp);
			}
		}, 0);
	}

	/**
	 * Records the switch, row and camera for the reply branches, then sends the removal request.
	 * The `ipuid` parameter shadows the static field for this request only, and the reply arrives
	 * as `REMOVE_LINK` or `REMOVE_LINK_ISC5`.
	 */
	public void removeLinkISC3(final MySlipSwitch myswitch, int position,
			final String isc3ID, String ipuid) {
		Fragment5_40_linkageCubeone.myswitch = myswitch;
		select = position;
		this.isc3ID = isc3ID;
		dialogUtil = PDialogUtil.getInstance();
		showProgress();
		Act5_14_Sensor_Logs_Model sensor_Logs_Model = new Act5_14_Sensor_Logs_Model();
		if (Act5_40_linkageCubeone.getTypeForList(isc3ID) == 4) {
			sensor_Logs_Model.remove_link(REMOVE_LINK_ISC5, handler, isc3ID,
					ipuid, context);
		} else {
			sensor_Logs_Model.remove_link(REMOVE_LINK, handler, isc3ID, ipuid,
					context);
		}
	}

	@Override
	public void onStop() {
		// Stops every camera connection and re-enables navigation that `onResume` disabled.
		CameraControlClass.getInstance().stopAllConnectCamera();
		((Act_HomePage)getActivity()).setCanClickNavigation(true);
		
		super.onStop();
	}
	
	@Override
	public void onResume() {
		((Act_HomePage)getActivity()).setCanClickNavigation(false);
		super.onResume();
	}

	/**
	 * Single dispatcher for every reply; the if-blocks are independent and checked in sequence.
	 * Network replies use `arg1` 1 for success, 4 for duplicate login and other values for
	 * failure, and `arg2` carries the detail or poll state.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// *** Common : SEARCH_ISC3,GET_UDP,GET_ISC3_LIST ***//
			if (msg.what == SEARCH_ISC3) {

				Log.i(TAG + "handler", "SEARCH_ISC3 msg.arg1=" + msg.arg1);

				// Only case 1 with a non-empty GUID moves on, starting the list poll and its
				// 30-limit clock.
				switch (msg.arg1) {
				case 1:
					GUID = (String) msg.obj;
					if (GUID != null && !GUID.equals("")) {
						startTime = C.getTS();
						link.getISC3(GET_ISC3_LIST, handler, ipuid, context);
					} else {
						// get fail
						btn_linkage_cubeone.setEnabled(true);
						cancelProgress();
						C.show(context,
								context.getResources()
										.getString(R.string.fail));
					}
					break;
				case 4:
					// duplicate login
					btn_linkage_cubeone.setEnabled(true);
					cancelProgress();
					ErrorCode.onDupLogin(context, msg.arg2);
					break;

				default:
					// get fail
					btn_linkage_cubeone.setEnabled(true);
					cancelProgress();
					C.show(context,
							context.getResources().getString(R.string.fail));
					break;
				}
			}

			// `arg2` 1 means still pending, so it polls again with the same GUID; 2 means done, so
			// the list is fetched.
			if (msg.what == GET_UDP) {
				if (msg.arg1 == 1) {

					switch (msg.arg2) {

					case 1:
						link.getUdpStatus(GET_UDP, handler, GUID, context);
						break;
					case 2:
						link.getISC3(GET_ISC3_LIST, handler, ipuid, context);
						break;
					default:
						btn_linkage_cubeone.setEnabled(true);
						cancelProgress();
						C.show(context, context.getResources().getString(
								R.string.fail));
						break;
					}
				} else if (msg.arg1 == 4) {
					// duplicate login
					btn_linkage_cubeone.setEnabled(true);
					cancelProgress();
					ErrorCode.onDupLogin(context, msg.arg2);
				} else {
					// get fail
					btn_linkage_cubeone.setEnabled(true);
					cancelProgress();
					C.show(context,
							context.getResources().getString(R.string.fail));
				}

			}

			if (msg.what == GET_ISC3_LIST) {
				if (msg.arg1 == 1) {
					guid_time = 0;
					Log.i(TAG + "GET_ISC3_LIST", "link.ISC3_guid="
							+ link.ISC3_guid + "    GUID=" + GUID);

					// A reply for another GUID is ignored apart from the time check; polling
					// continues until the GUIDs match or the limit passes.
					if (link.ISC3_guid.equals(GUID)) {
						Log.i(TAG + "GET_ISC3_LIST", "get GUID="
								+ link.ISC3_guid);
						Queue<ISC3> gInSNISC3_isc3s = (Queue) msg.obj;
						Log.i(TAG + "GET_ISC3_LIST", "gInSNISC3_isc3s="
								+ gInSNISC3_isc3s);
						// If the reply comes more than 30 after `startTime` with an empty or null
						// queue, the spinner closes with no message. A non-empty queue fills the
						// list, and anything else polls again.
						if ((C.getTS() - startTime) > 30
								&& (gInSNISC3_isc3s == null || gInSNISC3_isc3s
										.size() == 0)) {
							// time out and list is empty
							cancelProgress();

						} else if (gInSNISC3_isc3s != null
								&& gInSNISC3_isc3s.size() > 0) {
							// get list;
							Log.i(TAG + "GET_ISC3_LIST",
									"gInSNISC3_isc3s.size()="
											+ gInSNISC3_isc3s.size());
							cancelProgress();
							// The static list is replaced by a new one, so the adapter must
							// receive it through `update`.
							isc3List = link.getISC3List(gInSNISC3_isc3s, ipuid);

							adapter.update(isc3List);
						} else {
							link.getISC3(GET_ISC3_LIST, handler, ipuid, context);
						}
					} else {
						if ((C.getTS() - startTime) > 30) {
							// time out and list is empty
							cancelProgress();
						} else {
							link.getISC3(GET_ISC3_LIST, handler, ipuid, context);
						}
					}
				} else if (msg.arg1 == 4) {
					// duplicate login
					guid_time = 0;
					cancelProgress();
					ErrorCode.onDupLogin(context, msg.arg2);
				} else if (msg.arg1 == 102) {
					// Two retries: `guid_time` goes 0 to 1, then 1 to 2, and the third 102 reply
					// reports failure, giving three attempts in all.
					if (guid_time < 2) {
						guid_time++;
						link.getISC3(GET_ISC3_LIST, handler, ipuid, context);
					} else {
						cancelProgress();
						C.show(context, context.getResources().getString(
								R.string.fail));
					}

				} else {
					// get fail
					guid_time = 0;
					cancelProgress();
					C.show(context,
							context.getResources().getString(R.string.fail));
				}
			}

			// *** Link ISC3 : GET_UDP***//
			if (msg.what == LINK_ISC3 || msg.what == LINK_ISC5) {
				if (msg.arg1 == 1) {
					GUID = (String) msg.obj;
					if (GUID != null && !GUID.equals("")) {
						if (msg.what == LINK_ISC3) {
							link.getUdpStatus(PUSH_LINK, handler, GUID,
									context);
						} else {
							link.getUdpStatus(PUSH_LINK_ISC5, handler, GUID,
									context);
						}

					} else {
						// get fail
						cancelProgress();
						if (msg.what == LINK_ISC3) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}

						myswitch.updateSwitchState(!myswitch.getSwitchState());

					}
				} else if (msg.arg1 == 4) {
					// duplicate login
					cancelProgress();
					ErrorCode.onDupLogin(context, msg.arg2);
				} else {
					// get fail
					cancelProgress();
					myswitch.updateSwitchState(!myswitch.getSwitchState());
					// `arg2` picks the failure text; 904 and 906 share one message, 901 another,
					// and any other value gets the generic link failure.
					if (msg.arg2 == 904 || msg.arg2 == 906) {
						// Have not ISC3
						if (msg.what == LINK_ISC3) {
							C.show(context,
									context.getResources().getString(
											R.string.link_have_not_isc3));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.link_have_not_isc5));
						}
					} else if (msg.arg2 == 901) {
						// Linked By Other
						if (msg.what == LINK_ISC3) {
							C.show(context,
									context.getResources().getString(
											R.string.linked_by_other));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linked_by_other));
						}
					} else {
						if (msg.what == LINK_ISC3) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}
					}

				}
			}

			// *** remove ISC3 : GET_UDP`***//
			if (msg.what == REMOVE_LINK || msg.what == REMOVE_LINK_ISC5) {
				if (msg.arg1 == 1) {
					GUID = (String) msg.obj;
					if (GUID != null && !GUID.equals("")) {
						link = new Act5_40_linkageCubeone();
						if (msg.what == REMOVE_LINK) {
							link.getUdpStatus(PUSH_REMOVE_LINK, handler, GUID,
									context);
						} else {
							link.getUdpStatus(PUSH_REMOVE_LINK_ISC5, handler,
									GUID, context);
						}

					} else {
						// get fail
						cancelProgress();
						if (msg.what == REMOVE_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}

						myswitch.updateSwitchState(!myswitch.getSwitchState());

					}
				} else if (msg.arg1 == 4) {
					// duplicate login
					cancelProgress();
					ErrorCode.onDupLogin(context, msg.arg2);
				} else {
					// get fail
					cancelProgress();
					myswitch.updateSwitchState(!myswitch.getSwitchState());
					if (msg.arg2 == 904 || msg.arg2 == 906) {
						// Have not ISC3
						if (msg.what == REMOVE_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.link_have_not_isc3));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.link_have_not_isc5));
						}

					} else if (msg.arg2 == 901) {
						// Linked By Other
						if (msg.what == REMOVE_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.linked_by_other));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linked_by_other));
						}

					} else if (msg.arg2 == 209) {
						C.show(context,
								context.getResources().getString(
										R.string.You_are_not_the_administrator));
					} else {
						if (msg.what == REMOVE_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}
					}

				}
			}

			// *** Link ISC3 : PUSH_LINK` ***//
			if (msg.what == PUSH_LINK || msg.what == PUSH_LINK_ISC5) {
				if (msg.arg1 == 1) {
					guid_time = 0;
					switch (msg.arg2) {

					case 1:
						link.getUdpStatus(msg.what, handler, GUID, context);
						break;

					case 2:
						Map<String, String> map = new HashMap<String, String>();
						map.put(isc3ID, ipuid);
						isc3List.set(select, map);
						link.linkISC3(isc3ID, ipuid);
						adapter.update(isc3List);
						adapter.notifyDataSetChanged();
						cancelProgress();
						if (msg.what == PUSH_LINK) {
							C.show(context, context.getResources().getString(
									R.string.link_success));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_link_success));
						}

						break;
					default:
						// Link fail
						cancelProgress();
						if (msg.what == PUSH_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}

						myswitch.updateSwitchState(!myswitch.getSwitchState());

						break;
					}
				} else if (msg.arg1 == 4) {
					// duplicate login
					guid_time = 0;
					cancelProgress();
					ErrorCode.onDupLogin(context, msg.arg2);
				} else if (msg.arg1 == 102) {
					// Same two-retry limit as the list poll; when it runs out, the switch is
					// inverted and the link failure is shown.
					if (guid_time < 2) {
						guid_time++;
						link.getUdpStatus(msg.what, handler, GUID, context);
					} else {
						cancelProgress();
						myswitch.updateSwitchState(!myswitch.getSwitchState());

						if (msg.what == PUSH_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}
					}

				} else {
					// get fail
					cancelProgress();
					myswitch.updateSwitchState(!myswitch.getSwitchState());

					if (msg.what == PUSH_LINK) {
						C.show(context,
								context.getResources().getString(
										R.string.linkage_cubeonoe_fail));
					} else {
						C.show(context,
								context.getResources().getString(
										R.string.isc5_linkage_cubeonoe_fail));
					}
				}
			}

			// *** Remove ISC3 : PUSH_REMOVE_LINK` ***//
			if (msg.what == PUSH_REMOVE_LINK || msg.what == PUSH_REMOVE_LINK_ISC5) {
				// On `arg2` 2 the row's map value becomes "" and the camera is unlinked through
				// `removeISC3`, mirroring the link success branch.
				if (msg.arg1 == 1) {
					guid_time = 0;
					switch (msg.arg2) {
					case 1:
						link.getUdpStatus(msg.what, handler, GUID, context);
						break;

					case 2:

						Map<String, String> map = new HashMap<String, String>();
						map.put(isc3ID, "");
						isc3List.set(select, map);
						Act5_40_linkageCubeone.removeISC3(isc3ID, ipuid);
						adapter.update(isc3List);
						adapter.notifyDataSetChanged();
						cancelProgress();
						if (msg.what == PUSH_REMOVE_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.link_remove_success));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_link_remove_success));
						}
						break;
					default:
						// Link fail
						cancelProgress();
						if (msg.what == PUSH_REMOVE_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.link_remove_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_link_remove_fail));
						}

						myswitch.updateSwitchState(!myswitch.getSwitchState());

						break;
					}
				} else if (msg.arg1 == 4) {
					// duplicate login
					guid_time = 0;
					cancelProgress();
					ErrorCode.onDupLogin(context, msg.arg2);
				} else if (msg.arg1 == 102) {
					if (guid_time < 2) {
						guid_time++;
						link.getUdpStatus(msg.what, handler, GUID, context);
					} else {
						cancelProgress();
						myswitch.updateSwitchState(!myswitch.getSwitchState());

						if (msg.what == PUSH_REMOVE_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}
					}

				} else {
					// get fail
					cancelProgress();
					myswitch.updateSwitchState(!myswitch.getSwitchState());

					if (msg.what == PUSH_REMOVE_LINK) {
						C.show(context,
								context.getResources().getString(
										R.string.linkage_cubeonoe_fail));
					} else {
						C.show(context,
								context.getResources().getString(
										R.string.isc5_linkage_cubeonoe_fail));
					}
				}
			}

			// *** Camera Call Back Value ***
			if (msg.what == START_LINK || msg.what == START_LINK_ISC5) {

				Map<String, Object> map = (Map<String, Object>) msg.obj;
				showProgress();

				if (map != null && map.size() > 1) {
					myswitch = (MySlipSwitch) map.get("switch");
					isc3ID = (String) map.get("isc3id");
					if (myswitch == null || isc3ID == null) {
						cancelProgress();
						if (myswitch != null) myswitch.updateSwitchState(false);
						if (msg.what == START_LINK) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}

					} else {
						select = msg.arg1;
						linkCameraWithoutTUTK(isc3ID);
					}
				} else {
					cancelProgress();
					if (myswitch != null) myswitch.updateSwitchState(false);
					if (msg.what == START_LINK) {
						C.show(context,
								context.getResources().getString(
										R.string.linkage_cubeonoe_fail));
					} else {
						C.show(context,
								context.getResources().getString(
										R.string.isc5_linkage_cubeonoe_fail));
					}

				}
			}

			// Needs more than two entries, with "switch", "isc3id" and "ipuid"; on failure the
			// switch is forced back on.
			if (msg.what == START_REMOVE || msg.what == START_REMOVE_ISC5) {
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				showProgress();
				if (map != null && map.size() > 2) {
					myswitch = (MySlipSwitch) map.get("switch");
					String isc3id = (String) map.get("isc3id");
					String ipuid = (String) map.get("ipuid");
					if (myswitch == null || isc3id == null || ipuid == null) {
						cancelProgress();
						if (myswitch != null) myswitch.updateSwitchState(true);
						if (msg.what == START_REMOVE) {
							C.show(context,
									context.getResources().getString(
											R.string.linkage_cubeonoe_fail));
						} else {
							C.show(context,
									context.getResources().getString(
											R.string.isc5_linkage_cubeonoe_fail));
						}

					} else {
						removeLinkISC3(myswitch, msg.arg1, isc3id, ipuid);
					}
				} else {

					cancelProgress();
					if (myswitch != null) myswitch.updateSwitchState(true);
					C.show(context,
							context.getResources()
									.getString(R.string.link_remove_fail));
				}
			}
			// *** Camera Call Back Value ***

			super.handleMessage(msg);
		}
	};

}

/*
 * Shows the camera list page for the current home inside Act_HomePage. onCreateView resets the
 * static camera state and inflates the layout, and onStart then builds the list in initUI, wires
 * the clicks and requests device groups. Device groups arrive on handler under what 238; each
 * group is appended to copies of the camera map and order list that go to the adapter, and message
 * 2 to synuserHandler then redraws it. onResume disables the list and tabs, and popHandler
 * re-enables them from its queued message. adapter is created in initUI, so onStart must run
 * before either handler dereferences it.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonUtilities;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.adapter.SortListAdapter;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.DatabaseController;
import andon.isa.database.DeviceGroup;
import andon.isa.database.Home;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.VideoList_Control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.pelmetro.CameraFunction;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

public class Fragment4_0a_CameraMain extends Fragment
{
	/**
	 * Used only in onCreateView, to clear stored push messages when the camera list comes back
	 * empty.
	 */
	private DatabaseController dbc;
	private final String TAG = "Fragment4_0a_CameraMain  ";
	private RelativeLayout layout_camera;
	private RelativeLayout layout_icamera_no;
	/**
	 * Display height minus the measured title bar and tab bar, computed in initUI and handed to
	 * SortListAdapter.
	 */
	private int screenHeight;
	private ListView lv_CameraList;	
	private ImageView iv_cameras_menu;
	private RelativeLayout rl_camera_main;
	private View fragment4_0a_camera_main;
	private TextView tv_fragment_page_title;
	private ImageView iv_icamera_no_icon;
	private TextView tv_icamera_no_hint;
	private TextView tv_icamera_no_hint2;
	private TextView products_find_out_more;
	/**
	 * Built in initUI on each onStart; handler case 238 and synuserHandler what 2 dereference it
	 * without a null check.
	 */
	SortListAdapter adapter;
	/**
	 * what 1 re-enables the list, the tabs and the menu button; show_mask queues it, so this runs
	 * on a later loop turn than the unavailableTab call in onResume.
	 */
	Handler popHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				Log.i(TAG, "popHandler startMaskPop_dis");
				availableTab();
				availablemenu();
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// onStop clears this flag, so the login check in onResume sees true only on the first
		// resume after the view is created.
		isShowing = true;
		C.needStopMqtt = true;
		// Replaced again in initUI with one that reports to synuserHandler; until then its
		// messages reach popHandler.
		Fragment4_2a_timerMonitor.vc = new VideoList_Control(popHandler, this
				.getActivity());
		Fragment4_2a_timerMonitor.vc.setIsc3ID("");
		Log.e(TAG + "onCreateView", "=========onCreateView====start=====");
		initData();
		((Act_HomePage) getActivity()).availableTab();
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SharePreferenceOperator.setStringValue(getActivity(),
				PreferenceKey.ICAMERASHOWFRAG,
				"fragment4_0a_camera_main");
		dbc = new DatabaseController(getActivity());
		// With no cameras at all, push messages stored under the current user's getTels() value
		// are deleted.
		L.cameraList = L.getAllCameraList(getActivity());
		if(L.cameraList == null || L.cameraList.size() == 0)
			dbc.deleteIsc3PushMessage(C.getCurrentUser(TAG).getTels());
		L.intoIcameraPage = "fragment4_0a_camera_main";
		L.isc3ConnectMac = new HashMap<>();
		fragment4_0a_camera_main = inflater.inflate(
				R.layout.fragment4_0a_camera_main, container, false);
		Act_HomePage.setBackfragment("fragment4_0a_camera_main");
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		Log.e(TAG + "onCreateView", "=========onCreateView====end=====");
		tv_fragment_page_title = (TextView) fragment4_0a_camera_main
				.findViewById(R.id.tv_fragment_4_0a_title);
		// The title keeps the layout's text unless the current home exists and has a non-empty
		// nickname.
		if (C.getCurrentHome() != null)
		{
			if (C.isStrNotNull(C.getCurrentHome().getNickName()))
			{
				tv_fragment_page_title.setText(C.getCurrentHome()
						.getNickName());
			}
		}

		return fragment4_0a_camera_main;
	}

	/**
	 * Re-fetches the current home from the user's home list by its own id, so C holds the instance
	 * stored in that list; any exception (for example no current home) is logged and the current
	 * home is left as it was.
	 */
	public void initData()
	{
		Log.i(TAG, "initData setcurrenthome");
		try
		{
			C.logHome();
			C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(C.getCurrentHome().getHomeID()));
			Log.i(TAG, "initData homeid2="
					+ C.getCurrentHome().getHomeID());
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "initData err=" + e.toString());
		}

	}

	/**
	 * Builds a new insertion-ordered map holding only cameras whose home id equals the current
	 * home's, in the input's iteration order; e.g. {a: home1, b: home2} with current home1 gives
	 * {a}. An empty input gives an empty map.
	 */
	private HashMap<String, CameraInfo> getCameraInHome(
			HashMap<String, CameraInfo> cameralist)
	{
		HashMap<String, CameraInfo> sCameraList = new LinkedHashMap<String, CameraInfo>();
		for (Map.Entry<String, CameraInfo> camera : cameralist.entrySet())
		{
			if (camera.getValue().getHomeID().equals(
					C.getCurrentHome().getHomeID()))
			{
				sCameraList.put(camera.getKey(), camera.getValue());
			}
		}

		return sCameraList;
	}

	/**
	 * Called from each onStart: measures bars, finds views, sets visibility, filters and binds the
	 * camera list, then starts a video-list request.
	 */
	private void initUI()
	{
		DisplayMetrics metric = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		// UNSPECIFIED specs let each view report its wanted height before layout has run, so
		// getMeasuredHeight below is non-zero.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		rl_camera_main = (RelativeLayout) fragment4_0a_camera_main
				.findViewById(R.id.rl_camera_main);
		rl_camera_main.measure(w, h);
		
		LinearLayout home_security_linear_one = (LinearLayout) this.getActivity().findViewById(
				R.id.home_security_linear_one);
		home_security_linear_one.setVisibility(View.VISIBLE);
		home_security_linear_one.measure(w, h);
		
		int height1 = rl_camera_main.getMeasuredHeight();
		int tab_height = home_security_linear_one.getMeasuredHeight();
		// Example: 1920 px display, 150 px title bar and 160 px tab bar gives screenHeight 1610.
		this.screenHeight = metric.heightPixels - height1 - tab_height;

		layout_camera = (RelativeLayout) fragment4_0a_camera_main
				.findViewById(R.id.layout_camera);
		tv_icamera_no_hint2 = (TextView) fragment4_0a_camera_main
				.findViewById(R.id.tv_icamera_no_hint2);

		String appLanguage = this.getResources().getConfiguration().locale
				.getLanguage();

		// For the Greek ("el") locale the second hint is shrunk to 15 sp.
		if (appLanguage.equals("el"))
		{
			tv_icamera_no_hint2.setTextSize(15);
		}

		iv_cameras_menu = (ImageView) fragment4_0a_camera_main
				.findViewById(R.id.iv_cameras_menu);
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		iv_icamera_no_icon = (ImageView) fragment4_0a_camera_main
				.findViewById(R.id.iv_icamera_no_icon);
		tv_icamera_no_hint = (TextView) fragment4_0a_camera_main
				.findViewById(R.id.tv_icamera_no_hint);
		layout_icamera_no = (RelativeLayout) fragment4_0a_camera_main
				.findViewById(R.id.layout_icamera_no);
		products_find_out_more = (TextView) fragment4_0a_camera_main
				.findViewById(R.id.products_find_out_more);
		lv_CameraList = (ListView) fragment4_0a_camera_main
				.findViewById(R.id.slv_camera_main);

		// Both branches show the tab bar and hide the list when there are no cameras; they differ
		// only in the index passed to clearAndchosenSelection.
		if (!HomeControl.ipu_in_home())
		{
			this.getActivity().findViewById(R.id.home_security_linear_one)
					.setVisibility(View.VISIBLE);
			if (L.cameraList == null || L.cameraList.size() == 0)
			{
				lv_CameraList.setVisibility(View.GONE);
			} else
			{
				lv_CameraList.setVisibility(View.VISIBLE);
			}
			((Act_HomePage) this.getActivity()).clearAndchosenSelection(6);
		} else
		{
			((Act_HomePage) this.getActivity()).clearAndchosenSelection(3);
			this.getActivity().findViewById(R.id.home_security_linear_one)
					.setVisibility(View.VISIBLE);
			lv_CameraList
					.setVisibility((L.cameraList == null || L.cameraList.size() == 0) ? View.GONE
							: View.VISIBLE);
		}

		iv_cameras_menu.setBackgroundResource(R.drawable.draw_menu);
		iv_cameras_menu.setVisibility(View.VISIBLE);
		// From here the filtered map replaces L.cameraList, and the adapter and the placeholder
		// check below use it.
		L.cameraList = getCameraInHome(L.cameraList);
		Log.i(TAG, "init sortlistadapter");
		adapter = new SortListAdapter(getActivity(), L.cameraList, this
				.getFragmentManager(), screenHeight, L.orderByResultList, null);
		lv_CameraList.setAdapter(adapter);
		// Only when the current home is missing or has an empty id is it re-resolved; any
		// exception is printed and ignored.
		try
		{
			if (C.getCurrentUser(TAG).getHomelist() != null)
			{
				if (C.getCurrentHome() == null
						|| C.getCurrentHome().getHomeID()
								.equals(""))
				{
					C.logHome();
					C.setCurrentHome(TAG, 
							C.getCurrentUser(TAG).getHomelist().get(
									C.getCurrentHome().getHomeID()));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// With cameras the placeholder is hidden; with none it is shown again.
		if (L.cameraList != null && L.cameraList.size() > 0)
		{
			Log.i(TAG + "onCreateView", "L.cameraList size():"
					+ L.cameraList.size() + "   " + "L.orderByResultList size():" + L.orderByResultList.size());
			isNoCamera(false);
		} else
		{
			isNoCamera(true);
		}
		try
		{
			Fragment4_2a_timerMonitor.vc = new VideoList_Control(synuserHandler,getActivity());
			Fragment4_2a_timerMonitor.vc.setIsc3ID("");
			// Integer division turns the millisecond sum into seconds, truncating; e.g.
			// 1,700,000,000,999 ms becomes 1,700,000,000.
			Long nowp = System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND;
			Long end = nowp / 1000L;
			// The request covers times from 0 up to end.
			Fragment4_2a_timerMonitor.vc.getVideolist(0L, end.longValue(), 1, 5, 1);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Disables the list and the activity's tabs; an exception (for example a detached fragment) is
	 * printed and swallowed.
	 */
	public void unavailableTab()
	{
		try
		{
			if (lv_CameraList != null)
				lv_CameraList.setEnabled(false);
			Log.i(TAG, "fragment4_0 unavailableTab");
			((Act_HomePage) getActivity()).unavailableTab();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Disables the menu button but enables the slide menu; availablemenu does the reverse.
	 */
	public void unavailablemenu()
	{
		if (iv_cameras_menu != null)
			iv_cameras_menu.setEnabled(false);
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
	}

	public void availablemenu()
	{
		if (iv_cameras_menu != null)
			iv_cameras_menu.setEnabled(true);		
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
	}

	/**
	 * 激活4_0 按钮
	 */
	public void availableTab()
	{
		try
		{
			if (lv_CameraList != null)
				lv_CameraList.setEnabled(true);

			Log.i(TAG, "fragment4_0 availableTab");
			((Act_HomePage) getActivity()).availableTab();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every onStart after initUI, because the listeners are attached to views found there;
	 * each run replaces the previous listeners.
	 */
	private void onClickEvent()
	{
		layout_icamera_no.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i(TAG, "layout_icamera_no click");
				closeMenu();
			}

		});
		// Opens the product page in an external viewer through ACTION_VIEW; NEW_TASK lets it start
		// as its own task.
		products_find_out_more.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("https://products.example/us/ProductDetail");
				intent.setData(content_url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}

		});
		iv_cameras_menu.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.d(TAG, "iv_cameras_menu clicked");
				// Calls openMenu when slideMenuisShowing returns true and closeMenu otherwise.
				if (((Act_HomePage) getActivity()).slideMenuisShowing())
					((Act_HomePage) getActivity()).openMenu();
				else
					((Act_HomePage) getActivity()).closeMenu();
			}
		});
	}

	/**
	 * Acts only when slideMenuisShowing is false: it closes the menu, redraws the camera layout
	 * and re-enables the list and tabs.
	 */
	public void closeMenu()
	{
		if (!((Act_HomePage) getActivity()).slideMenuisShowing())
		{
			((Act_HomePage) getActivity()).closeMenu();
			layout_camera.postInvalidate();
			availableTab();
		}

	}

	/**
	 * true shows the no-camera icon, hint and layout; false makes them INVISIBLE, so they still
	 * keep their space in the layout.
	 */
	private void isNoCamera(boolean flag)
	{
		Log.i(TAG + "isNoCamera", "flag:" + flag);
		if (flag)
		{
			iv_icamera_no_icon.setVisibility(View.VISIBLE);
			tv_icamera_no_hint.setVisibility(View.VISIBLE);
			layout_icamera_no.setVisibility(View.VISIBLE);
		} else
		{
			iv_icamera_no_icon.setVisibility(View.INVISIBLE);
			tv_icamera_no_hint.setVisibility(View.INVISIBLE);
			layout_icamera_no.setVisibility(View.INVISIBLE);
		}
		layout_icamera_no.postInvalidate();
	}

	@Override
	public void onDestroyView()
	{
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		super.onDestroyView();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public void onPause()
	{
		Log.e(TAG + "onPause", "=====overView====onPause=========");
		super.onPause();
	}

	@Override
	public void onResume()
	{
		Log.e(TAG + "onResume", "=========onResume====start=====");
		// The list and tabs stay disabled until popHandler handles the message queued by
		// show_mask.
		unavailableTab();
		// The home id stands in for an empty nickname; a null current home throws, which is
		// caught.
		try
		{
			((Act_HomePage) getActivity())
					.sethomename((C.getCurrentHome()
							.getNickName().equals("")) ? C
							.getCurrentHome().getHomeID() : C
							.getCurrentHome().getNickName());
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		show_mask();
		Log.e(TAG + "onResume", "=========onResume====end=====");

		Log.i(TAG, "onresume slidemenu="
				+ ((Act_HomePage) getActivity()).slideMenuisShowing());
		if (((Act_HomePage) getActivity()).slideMenuisShowing())
			layout_camera.postInvalidate();
		else
			layout_camera.postInvalidate();
		Log.i(TAG, "isShowing=" + isShowing + ",isLogin=" + C.isLogin);
		// Not logged in on the first resume after creation calls open_or_close; in every other
		// case the login flag is cleared.
		if (!C.isLogin && isShowing)
		{
			Log.i(TAG,
					"Act_HomePage.isopenmenu()=" + Act_HomePage.isopenmenu());
			((Act_HomePage) getActivity()).open_or_close(false, true);
		} else
		{
			C.isLogin = false;
		}
		isShowing = true;
		super.onResume();
	}

	/**
	 * Reads the per-user flag stored under the user's getTels() value plus SHOWCONTROLMASK
	 * (default false) into Act_HomePage. If this throws, message 1 is never sent and the tabs stay
	 * disabled.
	 */
	public void show_mask()
	{
		try
		{

			Act_HomePage.showcontrolMask = SharePreferenceOperator
					.getBooleanValue(getActivity(), C.getCurrentUser(TAG)
							.getTels()
							+ PreferenceKey.SHOWCONTROLMASK, false);
			Log.i(TAG, "showcontrolMask=" + Act_HomePage.showcontrolMask
					+ "menuisshowing="
					+ ((Act_HomePage) getActivity()).slideMenuisShowing());

			popHandler.sendEmptyMessage(1);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean isShowing = false;

	/**
	 * initUI creates the adapter before getDeviceGroup fires, so the 238 reply can use it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onStart()
	{
		Log.e(TAG + "onStart", "=========onStart====start=====");
		initUI();

		onClickEvent();
		Log.e(TAG + "onStart", "=========onStart====end=====");

		try
		{
			((Act_HomePage) this.getActivity()).navigationLogic();
			Log.i(TAG, "onStart isLogin=" + C.isLogin);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		getDeviceGroup();
		super.onStart();
	}

	@Override
	public void onStop()
	{
		isShowing = false;
		super.onStop();
	}

	/**
	 * Receives replies from the VideoList_Control created in initUI, and what 2 from handler.
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	Handler synuserHandler = new Handler()
	{
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// arg1 1 carries a Queue<Mode>, copied into a list and stored on the current home, on
			// its entry in the user's home list and in C.getModelist() under the home id. arg1 4
			// is passed to ErrorCode.onDupLogin, and any other value is only logged. After each of
			// these cases a new controller is built and the video list requested again.
			if (msg.what == 225)
			{
				if (msg.arg1 == 1)
				{ // 成功
					try
					{
						Queue<Mode> modeq = (Queue<Mode>) msg.obj;
						Mode tempmode = null;
						ArrayList<Mode> tempModelist = new ArrayList<Mode>();
						for (Iterator<Mode> iter = modeq.iterator(); iter
								.hasNext();)
						{

							tempmode = iter.next();
							Log.i(TAG, "synuserHandler tempmode="
									+ tempmode.getmodeID() + ",name="
									+ tempmode.getmodeName());
							Log.i(TAG, "synuserHandler modesensor="
									+ tempmode.getmodeSensors().size());
							Log.i(TAG, "synuserHandler modecamera="
									+ tempmode.getmodeISC3().size());
							tempModelist.add(tempmode);

						}
						C.getCurrentHome().setModelist(tempModelist, TAG);

						C.getCurrentUser(TAG).getHomelist().get(
								C.getCurrentHome().getHomeID())
								.setModelist(tempModelist, TAG);

						C.getModelist().put(C.getCurrentHome().getHomeID(),
								tempModelist);

						Log.i(TAG, "synuserHandler secretkey loaded");
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				} else if (msg.arg1 == 4)
				{
					Log.i(TAG + "handler", "msg.what=" + msg.what
							+ "    code=" + msg.arg2);

					ErrorCode.onDupLogin(getActivity(), msg.arg2);
				} else
				{
					Log.i(TAG + "hanlder",
							"msg.what=" + msg.what + "   Network Error code"
									+ msg.arg2);
				}

				try
				{
					Fragment4_2a_timerMonitor.vc = new VideoList_Control(
							synuserHandler, getActivity());
					Fragment4_2a_timerMonitor.vc.setIsc3ID("");
					Long nowp = System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND;

					Long end = nowp / 1000L;
					Fragment4_2a_timerMonitor.vc.getVideolist(0L, end.longValue(), 1, 5, 1);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Sent by handler once device groups are merged into the adapter, so the list redraws.
			if (msg.what == 2)
			{
				Log.i(TAG, "synuserHandler getvideolist red success");
				adapter.notifyDataSetChanged();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Requests the current home's device groups with what code 238, so the reply is handled in
	 * handler; a null current home throws here.
	 */
	public void getDeviceGroup()
	{
		CameraFunction.getDeviceGroup(getActivity(),
				handler, C.getCurrentHome().getHomeID(), 238);
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, then calls super so any Runnable
	 * callback or handleMessage still runs.
	 */
	Handler handler = new Handler()
	{

		@SuppressWarnings("unchecked")
		public void dispatchMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 238:
				switch (msg.arg1)
				{
				case 1:
					Log.i(TAG, "getDeviceGroupList_index");
					try
					{
						com.bratano.common.C
								.setDglist((HashMap<String, DeviceGroup>) msg.obj);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// The clones are shallow copies, so L.cameraList and L.orderByResultList
					// themselves are not changed. Example: 2 cameras and 1 group give a map of 3
					// entries, with the group id appended after the 2 camera ids.
					HashMap<String, CameraInfo> tmpCameraList = new HashMap<String, CameraInfo>();
					ArrayList<String> temparr = new ArrayList<String>();
					tmpCameraList = (HashMap<String, CameraInfo>) L.cameraList
							.clone();
					temparr = (ArrayList<String>) L.orderByResultList
							.clone();
					for (Map.Entry<String, DeviceGroup> entry : com.bratano.common.C
							.getDglist().entrySet())
					{
						Log.i(TAG, "dg id=" + entry.getKey());
						// Each group becomes a CameraInfo of type 7 that holds the group, named
						// after it and keyed by its group id; a group id equal to a camera key
						// replaces that camera in the copy.
						CameraInfo tempCamera = new CameraInfo();
						tempCamera.setCameraType(7);
						tempCamera.setDg(entry.getValue());
						tempCamera.setCameraName(entry.getValue()
								.getGroupName());
						tmpCameraList.put(entry.getValue().getGroupID(),
								tempCamera);
						temparr.add(entry.getValue().getGroupID());
					}
					Log.i(TAG, "tmpCameraList size=" + tmpCameraList.size());
					Log.i(TAG, "temparr size=" + temparr.size());

					adapter.setCameraList(tmpCameraList);
					adapter.setArrayTitles(temparr);

					synuserHandler.sendEmptyMessage(2);
					break;

				case 2:
				case 3:
					Log.i(TAG, "getdeviceslist fail");

					break;
				case 4:
					try
					{
						Log.d(TAG, "onduplogin===================");
						ErrorCode.onDupLogin(getActivity(), msg.arg2);

					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Copies the caller's what, arg1, arg2 and obj into a fresh Message, so the caller's instance
	 * is never enqueued a second time; the result is processed by handler.
	 */
	public void refreshUI(Message msg)
	{
		Log.i(TAG, "refreshUI----------");
		Message message = new Message();
		message.what = msg.what;
		message.arg1 = msg.arg1;
		message.arg2 = msg.arg2;
		message.obj = msg.obj;
		handler.sendMessage(message);

	}
}

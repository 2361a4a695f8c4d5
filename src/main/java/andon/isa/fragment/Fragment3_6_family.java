/*
 * Shows a scrolling history of the current host's presence, mode and power events (SensorDairy
 * rows) and keeps a local database cache of them in step with paged cloud requests. onCreateView
 * binds the views and either calls loadData right away or, on a first visit, locks the tabs and
 * posts a delayed SHOW_MASK message whose guide popup starts loadData when dismissed. loadData
 * shows cached rows at once, then asks the control object for logs; replies arrive as message
 * 20113 on cloudHandler, which filters them, writes them to the cache and re-reads the list from
 * it. Pull-to-refresh and load-more from the DragListView go through refresh and loadMore, and
 * onStop trims the cache back to showCount rows. A user whose right is 1 gets no data loaded.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.http.HttpModel;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SensorDairy;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.popupwindow.Popup_Monitoring_Family;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act3_6_Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Fragment3_6_family extends Fragment implements
		DragListViewListener {
	private ImageView iv_Sate;
	private ImageView iv_avtor;
	private TextView tv_Sata, tv_house;
	private Button recent_list_bt_safety;
	private Button rencent_list_bt_back;
	private TextView rencent_list_tv_home;
	private DragListView recent_list_listview;
	private myAdapter listViewAdapter;
	private View fragment3_6_family;
	public Act3_6_Control control;
	private RelativeLayout layout;
	/**
	 * Key of the current host; every cache read, write and count below is scoped by it.
	 */
	private String ipuID = "";
	/**
	 * Parsed in onCreateView from the user's jurisdiction, or the host's right if that is empty; 0
	 * when both are empty. A value of 1 blocks loadData, refresh and loadMore.
	 */
	private int userRight = 0;
	/**
	 * Read from preferences; true once the guide popup has been dismissed, so the popup shows only
	 * until then.
	 */
	private boolean isShowMask = false;
	/**
	 * Cleared in onStop and set again in onResume; cloudHandler ignores every message while it is
	 * false.
	 */
	public boolean isShowing = true;
	private static String TAG = "Fragment3_6_family:";
	private DatabaseController dbc = null;
	/**
	 * True from getSensorLog until the 20113 reply arrives; loadMore checks it so it does not
	 * start a second request while one is pending.
	 */
	private boolean isRefeshing = false;
	private Long startTime = 0L;
	/**
	 * Never changed here, so every request asks for page 1 and paging is done by the end time
	 * instead.
	 */
	private int page = 1;
	/**
	 * Size of the last request; a foreground reply re-reads start + pageCount cached rows.
	 */
	private int pageCount = 10;
	private int sortingType = 1;
	/**
	 * Rows per page read from the cache, rows per older-page request, and the number of rows
	 * onStop keeps.
	 */
	private int showCount = 10;
	/**
	 * While true, the next successful reply replaces the whole cache instead of adding to it;
	 * refresh sets it again.
	 */
	private boolean isFirstTime = true;
	/**
	 * Set when the server returns fewer rows than requested (or none after the first load);
	 * loadMore then stops asking the server.
	 */
	private boolean isLastData = false;
	/**
	 * Requested row count, compared with the reply size to detect the last page.
	 */
	private int requestCount = 0;
	/**
	 * Rows the adapter shows; filled from the cache, or extended by loadMore.
	 */
	private List<SensorDairy> sensorList = new ArrayList<SensorDairy>();
	private static final int SHOW_MASK = 10;
	/**
	 * Offset used by the latest loadMore; the handler uses it to size the re-read after a
	 * foreground reply.
	 */
	int start = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		FragmentFactory.putFragment(getActivity(), 2, "fragment3_6_family");
		((Act_HomePage) getActivity()).clearAndchosenSelection(2);
		((Act_HomePage) getActivity()).findViewById(R.id.home_security_linear_one).setVisibility(View.VISIBLE);
		fragment3_6_family = inflater.inflate(R.layout.fragment3_6_family,container, false);
		// The control is given cloudHandler, so its replies come back to this fragment as
		// messages.
		control = new Act3_6_Control(getActivity(), cloudHandler);
		// pDialog must be set before loadData calls showProgress.
		pDialog = PDialogUtil.getInstance();
		initUI();
		onClickEvent();

		// ipuID and dbc must be ready before initIPUShow and loadData, which both query the cache
		// with them.
		ipuID = C.getCurrentIPU(TAG).getIpuID();
		dbc = new DatabaseController(getActivity());
		initIPUShow();
		((Act_HomePage) getActivity()).setslideMenuEnable(false);

		String right = C.getCurrentUser(TAG).getJurisdiction();
		if (right == null || right.equals(""))
		{
			right = C.getCurrentIPU(TAG).getRight();
		}

		if (right != null && !right.equals("")) 
		{
			userRight = Integer.valueOf(right);
		}

		isShowMask = SharePreferenceOperator.getBooleanValue(getActivity(),PreferenceKey.isShowFamilyMask);
		Log.d(TAG + "onCreateView", "right==" + right + ", userRight="+ userRight + ", isShowMask==" + isShowMask);

		// First visit: tabs and buttons are disabled and SHOW_MASK fires after 1000 ms; data loads
		// only after the popup is dismissed.
		if (!isShowMask) 
		{
			unavailableTab();
			cloudHandler.sendEmptyMessageDelayed(SHOW_MASK, 1000);
		} 
		else 
		{
			loadData();
		}

		Act_HomePage.setBackfragment("fragment3_6_family");
		SharePreferenceOperator.setStringValue(getActivity(),PreferenceKey.MONITORSHOWFRAG, "fragment3_6_family");
		return fragment3_6_family;
	}

	private void loadData()
	{
		if (userRight != 1) 
		{
			// Cached rows are shown first so the list is filled while the request is pending.
			sensorList = dbc.selectSensorDairy(ipuID, 0, showCount);
			listViewAdapter.notifyDataSetChanged();
			showProgress();
			// An end time one day ahead makes the request cover everything up to now; getSensorLog
			// cuts it to its first 10 digits.
			Long endTime = System.currentTimeMillis() + 86400000;// now plus 24 hours
			// Asks for three pages (3 × 10 = 30 rows) to seed the cache.
			getSensorLog(showCount * 3, endTime);
		} 
	}

	private void showMask() 
	{
		try
		{
			final Popup_Monitoring_Family familyPop = new Popup_Monitoring_Family(getActivity());
			familyPop.show();

			// Dismissing the popup re-enables the tabs, stores the flag so it is not shown again,
			// and starts the first load.
			familyPop.back_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					availableTab();
					familyPop.dimiss();	
					SharePreferenceOperator.setBooleanValue(getActivity(),PreferenceKey.isShowFamilyMask, true);
					loadData();
				}
			});

		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,"error:" + e.getMessage());
			// The flag is still stored when the popup fails, so the next creation goes straight to
			// loadData.
			SharePreferenceOperator.setBooleanValue(getActivity(),PreferenceKey.isShowFamilyMask, true);
		}
	
	}

	public void availableTab() 
	{
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		// The null checks let this run even when the buttons have not been bound.
		if (recent_list_bt_safety != null) 
		{
			recent_list_bt_safety.setEnabled(true);
		}
		if (rencent_list_bt_back != null) 
		{
			rencent_list_bt_back.setEnabled(true);
		}
		((Act_HomePage) getActivity()).availableTab();
	}

	public void unavailableTab()
	{
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		if (recent_list_bt_safety != null) 
		{
			recent_list_bt_safety.setEnabled(false);
		}
		if (rencent_list_bt_back != null) 
		{
			rencent_list_bt_back.setEnabled(false);
		}
		((Act_HomePage) getActivity()).unavailableTab();
	}

	@Override
	public void onResume() 
	{
		Log.i(TAG, "onResume isShowing=" + isShowing + ",C.isLogin="+ C.isLogin);

		// isShowing is true here on the first resume and false after onStop, so isoc(false) runs
		// only on the first resume; it is then set true so the handler accepts replies again.
		if (isShowing) 
		{
			((Act_HomePage) getActivity()).isoc(false);
		}
		isShowing = true;
		super.onResume();
	}

	private void initIPUShow()
	{
		Log.d(TAG + "initIPUShow", "begin ipuname="
				+ C.getCurrentIPU(TAG).getIpuname() + ",ipuid="
				+ C.getCurrentIPU(TAG).getIpuID());

		// Host avatar comes from the locally stored logo path; an empty path or unreadable image
		// keeps the layout's default.
		Logo logo = dbc.selectLogoByHostKey(ipuID);
		if (logo != null && !logo.getLocalPath().equals(""))// 显示主机头像
		{
			Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
			if (bitmap != null) 
			{
				iv_avtor.setImageBitmap(bitmap);
			}
		}
		// Defaults to home mode (1) and the running profile name when no mode in the home's list
		// is running.
		int modetype = 1;
		String modename = C.getCurrentIPU(TAG).getRunningProfile().getProfileName() ;
		String ipuNickName = C.getCurrentIPU(TAG).getIpuname();
		if(ipuNickName != null && !ipuNickName.equals(""))
		{
			tv_house.setText(ipuNickName);
		}
		else
		{
			tv_house.setText(C.getCurrentIPU(TAG).getIpuID());
		}

		// The first mode whose runstatus is "1" supplies both the label and the type.
		for(Mode tmpmode : C.getCurrentHome().getModelist())
		{
			if(tmpmode.getRunstatus().equals("1"))
			{
				Log.i(TAG, "initIpushow mode = "+tmpmode.getmodeID());
				modename = tmpmode.getmodeName();
				modetype = tmpmode.getmType();
				break;
			}
		}

		Log.i(TAG, "initIPUshow modename="+modename);
		tv_Sata.setText(modename);

		Log.d(TAG + "initIPUShow", "armStatus=" + modetype);

		// Types 1, 0 and 2 replace the mode name with fixed text, colour and icon; any other type
		// keeps the mode name with the profile icon.
		if (modetype == 1)// home mode
		{
			tv_Sata.setText(getResources().getString(R.string.familymember_home));
			tv_Sata.setTextColor(Color.parseColor("#a1ca4a"));

			iv_Sate.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_home));
		} else if (modetype == 0)// leave mode
		{
			tv_Sata.setText(getResources().getString(R.string.home_security_tv_arm));
			tv_Sata.setTextColor(Color.parseColor("#62aedf"));
			iv_Sate.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_lefthome));
		} else if (modetype == 2) 
		{
			tv_Sata.setText(getResources().getString(R.string.act3_1_disarm));
			tv_Sata.setTextColor(Color.parseColor("#f79654"));
			iv_Sate.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_disarm));
		}else
		{
			tv_Sata.setText(modename);
			tv_Sata.setTextColor(Color.parseColor("#f7E254"));
			iv_Sate.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_profile));
		}

		Log.d(TAG + "initIPUShow", "end");
	}

	/**
	 * 加载数据中...
	 */
	private void showProgress() 
	{
		// The progress view is drawn over layout; the handler later checks whether it is showing
		// to decide if a reply should refresh the visible list.
		pDialog.showProgressbar(getActivity(), layout, null);
	}

	private void cancelProgress() 
	{
		pDialog.cancelProgress();
		// Also re-enables the tabs, ending the lock set on a first visit.
		availableTab();
	}

	private void initUI()
	{
		layout = (RelativeLayout) fragment3_6_family.findViewById(R.id.rencent_list_rela);
		recent_list_bt_safety = (Button) fragment3_6_family.findViewById(R.id.recent_list_bt_safety);
		rencent_list_tv_home = (TextView) fragment3_6_family.findViewById(R.id.rencent_list_tv_home);
		// Home label is the nickname, or the first telephone number when the nickname is empty.
		if (C.getCurrentHome() != null)
		{
			if (C.isStrNotNull(C.getCurrentHome().getNickName()))
			{
				rencent_list_tv_home.setText(C.getCurrentHome().getNickName());
			} 
			else
			{
				rencent_list_tv_home.setText((CharSequence) C.getCurrentHome().getTelephonelist().get(0));
			}
		}

		tv_house = (TextView) fragment3_6_family.findViewById(R.id.recent_list_tv_home_name);

		iv_Sate = (ImageView) fragment3_6_family.findViewById(R.id.recent_list_iv_state);
		iv_avtor = (ImageView) fragment3_6_family.findViewById(R.id.recent_list_iv_avtor);
		tv_Sata = (TextView) fragment3_6_family.findViewById(R.id.recent_list_tv_state);
		rencent_list_bt_back = (Button) fragment3_6_family.findViewById(R.id.rencent_list_bt_back);
		recent_list_listview = (DragListView) fragment3_6_family.findViewById(R.id.recent_list_listview);
		// This fragment receives the list's onRefresh and onLoadMore calls.
		recent_list_listview.setDragListViewListener(this);
		listViewAdapter = new myAdapter();
		recent_list_listview.setAdapter(listViewAdapter);
		recent_list_listview.setPullLoadEnable(true);
		
		((Act_HomePage) getActivity())
		.sethomename(C.getCurrentHome().getNickName().equals("") ? C.getCurrentHome().getHomeID() : C.getCurrentHome().getNickName());
		
		((Act_HomePage) getActivity()).navigationLogic();
	}

	private void onClickEvent()
	{
		recent_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				if (!((Act_HomePage) getActivity()).slideMenuisShowing()) 
				{
					((Act_HomePage) getActivity()).closeMenu();
				}
			}
		});

		// 顶上侧边栏弹出来的按钮Logic
		rencent_list_bt_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The back button opens or closes the slide menu depending on slideMenuisShowing.
				if (((Act_HomePage) getActivity()).slideMenuisShowing()) 
				{
					((Act_HomePage) getActivity()).openMenu();
				}
				else 
				{
					((Act_HomePage) getActivity()).closeMenu();
				}
			}
		});

		recent_list_bt_safety.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment3_6_monitoring");
			}
		});
	}

	/**
	 * Static so the adapter can call it; the zone comes from the current host's timezone string.
	 */
	public static String dateFormat(Date date, Context context) 
	{
		String temptimezone = C.getCurrentIPU(TAG).getTimezone();
		// A string without a sign or without a colon is passed through CommonMethod.getTimeZone
		// first; an offset such as "+08:00" is used as is and becomes "GMT+08:00".
		if ((temptimezone.indexOf("+") == -1 && temptimezone.indexOf("-") == -1)|| temptimezone.indexOf(":") == -1) 
		{
			temptimezone = CommonMethod.getTimeZone(temptimezone);
		}

		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + temptimezone));
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT" + temptimezone));
		Log.i(TAG, "timeFormat.format(date)=" + timeFormat.format(date));
		// Result is the locale's short date and time format joined by a space, both in the host's
		// zone.
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}

	/**
	 * Row views are built from sensorList; each row is laid out on the left or right side
	 * depending on its action.
	 */
	class myAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			if (sensorList == null)
			{
				return 0;
			}
			Log.d(TAG, "sensorlist size =" + sensorList.size());
			return sensorList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return control.loglist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final int myPosition = position;

			Date date;
			// A 10-character date is read as seconds and multiplied by 1000 (e.g. "1400000000"
			// gives 1400000000000 ms); any other length is read as milliseconds.
			if (sensorList.get(myPosition).getDate().length() == 10) 
			{
				date = new Date(Long.parseLong(sensorList.get(myPosition).getDate()) * 1000);
			} 
			else 
			{
				date = new Date(Long.parseLong(sensorList.get(myPosition).getDate()));
			}
			SimpleDateFormat sd = new SimpleDateFormat(" dd, yyyy h:mm aa");
			TimeZone timezone = CommonMethod.getFormatedTimeZone(C.getCurrentIPU(TAG).getTimezone());
			sd.setTimeZone(timezone);
			sd.format(date);

			boolean isleft;
			// Action "5" (left home in getString) uses the right-hand layout; all other actions
			// use the left-hand one.
			if (sensorList.get(myPosition).getAction().equals("5")) 
			{
				isleft = false;
			} 
			else 
			{
				isleft = true;
			}

			View view;
			if (!isleft)
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.family_members_recent_list_item_right, null);
				TextView tv_time = (TextView) view.findViewById(R.id.recent_list_item_right_tv_state_time);
				tv_time.setText(dateFormat(date, getActivity()));
				TextView tv_state = (TextView) view.findViewById(R.id.recent_list_item_right_tv_user_state);
				tv_state.setText(getString(sensorList.get(myPosition),sensorList.get(myPosition).getLogType()));
				ImageView iv_avator = (ImageView) view.findViewById(R.id.recent_list_item_right_iv_name);
				// Operator avatar is looked up by the operator key; the name falls back to the
				// operator when the row has no name.
				Logo logo = dbc.selectLogoByHostKey(sensorList.get(myPosition).getOperator());
				if (logo != null && !logo.getLocalPath().equals(""))// 显示用户头像
				{
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (bitmap != null) 
					{
						iv_avator.setImageBitmap(bitmap);
					}
				}
				TextView txt_name = (TextView) view.findViewById(R.id.recent_list_item_right_tv_state_name);
				String sensorName = sensorList.get(myPosition).getName();
				if(sensorName == null || sensorName.equals(""))
				{
					sensorName = sensorList.get(myPosition).getOperator();
				}
				txt_name.setText(sensorName);
			}
			else
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.family_members_recent_list_item, null);
				TextView tv_time = (TextView) view.findViewById(R.id.recent_list_item_tv_state_time);
				tv_time.setText(dateFormat(date, getActivity()));
				TextView tv_state = (TextView) view.findViewById(R.id.recent_list_item_tv_user_state);
				tv_state.setText(getString(sensorList.get(myPosition),sensorList.get(myPosition).getLogType()));
				ImageView iv_avator = (ImageView) view.findViewById(R.id.recent_list_item_iv_name);
				DatabaseController dbc = new DatabaseController(getActivity());
				Logo logo = dbc.selectLogoByHostKey(sensorList.get(myPosition).getOperator());
				if (logo != null && !logo.getLocalPath().equals(""))// 显示用户头像
				{
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (bitmap != null) 
					{
						iv_avator.setImageBitmap(bitmap);
					}
				}
				TextView txt_name = (TextView) view.findViewById(R.id.recent_list_item_tv_state_name);
				String sensorName = sensorList.get(myPosition).getName();
				if(sensorName != null && !sensorName.equals(""))
				{
					txt_name.setText(sensorName);
				}
				else
				{
					txt_name.setText(sensorList.get(myPosition).getOperator());
				}
			}
			return view;
		}

	}

	/**
	 * @category Socket Message Call Back
	 */
	private Handler cloudHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Messages arriving after onStop are dropped, including late network replies.
			if (isShowing) 
			{
				if (msg != null) 
				{
					Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what
							+ ",msg.arg1==>>" + msg.arg1 + ",==>>msg.arg2==>>"
							+ msg.arg2);
					switch (msg.what) 
					{
					case SHOW_MASK:
						showMask();
						break;
					// Reply to control.getControlLog started by getSensorLog.
					case 20113:
						Log.d(TAG + "handler",
								"receive getSensorLog return msg");
						// Read before cancelProgress hides the dialog: true means a foreground
						// load (initial, refresh or load-more with the spinner), false means the
						// background prefetch from loadMore.
						boolean isShowDialog = pDialog.isShowing();
						Log.d(TAG + "cloudHandler", "isShowDialog="
								+ isShowDialog);
						if (isShowDialog) 
						{
							cancelProgress();
						}
						recent_list_listview.stopLoadMore();
						recent_list_listview.stopRefresh();
						isRefeshing = false;
						switch (msg.arg1)
						{
						// arg1 1 is success with the row list in obj.
						case 1:
							List<SensorDairy> currentDairy = (List<SensorDairy>) msg.obj;
							if(currentDairy != null)
							{
								// Removes power-normal entries before anything is counted or
								// stored.
								currentDairy = sortsensorList(currentDairy);
							}
							
							if (currentDairy == null || currentDairy.size() == 0)
							{
								Log.d(TAG,"handler : there is no sensorDairy in the server");
								
								// An empty first reply clears the cache and empties the list; an
								// empty later reply only marks the end.
								if(isFirstTime)
								{
									dbc.deleteSensorDairy(ipuID, 0);
									sensorList = dbc.selectSensorDairy(ipuID, 0,showCount);
									isFirstTime = false;
									listViewAdapter.notifyDataSetChanged();
								}
								else
								{
									isLastData = true;
								}
							} 
							else 
							{
								// Fewer rows than requested means the server has no older ones,
								// e.g. 10 asked, 7 returned.
								if(requestCount > currentDairy.size())
								{
									isLastData = true;
								}
								
								// A first reply replaces the cache: old rows are deleted, the new
								// ones stored, and only the first showCount read back so order
								// comes from the database.
								if(isFirstTime)
								{
									Log.d(TAG, "is first time load data");
									dbc.deleteSensorDairy(ipuID, 0);
									sensorList = control.replaceid(ipuID,currentDairy);
									dbc.insertSensorDairy(sensorList);
									sensorList = dbc.selectSensorDairy(ipuID,0, showCount);
									isFirstTime = false;
									listViewAdapter.notifyDataSetChanged();
								} 
								else 
								{
									Log.d(TAG, "not the first time load data");
									currentDairy = control.replaceid(ipuID,currentDairy);
									dbc.insertSensorDairy(currentDairy);
									
									// Background prefetch replies are stored only; the list
									// refreshes when loadMore next reads the cache. A foreground
									// reply re-reads, e.g. start 20 + pageCount 10 gives 30 rows.
									if(isShowDialog)
									{
										Log.d(TAG + "cloudHandler", "show the newest request result: start="+start);
										sensorList = dbc.selectSensorDairy(ipuID,0, start + pageCount);
										listViewAdapter.notifyDataSetChanged();
									}
								}
							}
							break;
						// arg1 102, 4, 3 and 2 are failures: a closed-network toast, a
						// duplicate-login handler, a network error with the code appended, and for
						// arg2 209 a no-permission toast.
						case 102:
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(R.string.netcloes), 0)
									.show();
							break;
						case 4:
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
							break;
						case 3:
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.networkerror)
											+ msg.arg2, 0).show();
							Log.d(TAG + ":handler", "got sensor log sensor failed:"
									+ msg.arg2);
							break;
						case 2:
							if (msg.arg2 == 209) 
							{
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.act5_16_nopermission),
										Toast.LENGTH_SHORT).show();
							} 
							else 
							{
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.networkerror)
												+ msg.arg2, 0).show();
							}
							break;
						default:
							Log.d(TAG + ":handler",
									"got sensor log receive empty msg");
							break;
						}
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * For log type "2", action "1" and "2" give low and normal power; otherwise actions "0" to "5"
	 * give mode and presence texts. Any other combination returns an empty string.
	 */
	public String getString(SensorDairy di, String type) 
	{
		if (type.equals("2")) // power
		{
			if (di.getAction().equals("1")) 
			{
				return getResources().getString(R.string.act3_7_PowerLow);
			} else if (di.getAction().equals("2")) // Power Normal
			{
				return getResources().getString(R.string.act3_7_PowerNormal);
			}
		} else 
		{
			if (di.getAction().equals("5")) 
			{
				return getResources().getString(R.string.act3_1_leftHome);
			} 
			else if (di.getAction().equals("4")) 
			{
				return getResources().getString(R.string.act3_1_returnedhome);
			} 
			else if (di.getAction().equals("0")) 
			{
				return getResources().getString(R.string.act3_1_settohome);
			} 
			else if (di.getAction().equals("1")) 
			{
				return getResources().getString(R.string.act3_1_settoarm);
			} 
			else if (di.getAction().equals("2")) 
			{
				return getResources().getString(R.string.act3_1_settodisarm);
			}
			else if (di.getAction().equals("3")) 
			{
				return getResources().getString(R.string.act3_1_settopanic);
			}
		}
		return "";
	}

	/**
	 * Same mode texts as getString for actions "0" to "3"; anything else gives an empty string.
	 */
	public String alarmStatus(String type) {
		String str = "";
		if (type.equals("0"))
			str = getResources().getString(R.string.act3_1_settohome);
		else if (type.equals("1"))
			str = getResources().getString(R.string.act3_1_settoarm);
		else if (type.equals("2"))
			str = getResources().getString(R.string.act3_1_settodisarm);
		else if (type.equals("3"))
			str = getResources().getString(R.string.act3_1_settopanic);
		return str;
	}

	public PDialogUtil pDialog;

	private void getSensorLog(int currPageCount, Long endTime) 
	{
		Log.d(TAG + "getSensorLog", "endTime=" + endTime);

		// Keeps only the first 10 digits, turning a millisecond time into seconds (1400000000123
		// becomes 1400000000); 10-digit cached dates pass unchanged.
		String timerStr = "" + endTime;
		String resultStr;
		if (timerStr.length() > 10) 
		{
			resultStr = timerStr.substring(0, 10);
		} 
		else 
		{
			resultStr = timerStr;
		}

		Long l = Long.parseLong(resultStr);

		isRefeshing = true;
		// Both are read by the reply handler: pageCount to size the re-read, requestCount to
		// detect the last page.
		pageCount = currPageCount;
		requestCount = currPageCount; //record the requested count
		control.getControlLog(page, currPageCount, l);
	}

	public void refresh()
	{
		// The next reply replaces the whole cache, with the end time set to now.
		isFirstTime = true;
		getSensorLog(showCount * 3, System.currentTimeMillis());
	}

	private void loadMore() 
	{
		start = 0; // start是从数据库取一部分数据，从开始的位置
		if (sensorList != null) 
		{
			// The next page from the cache starts after the rows already shown.
			start = sensorList.size();
		}
		if (start < 0) 
		{
			start = 0;
		}
		Log.d(TAG, "start==>>" + start);
		List<SensorDairy> tempList = dbc.selectSensorDairy(ipuID, start, showCount); // 从数据库取取一部分

		// With the cache exhausted: a pending request only shows progress, a reached end only
		// refreshes, and otherwise showCount older rows are requested before the last cached row's
		// date.
		if (tempList == null || tempList.size() == 0) // 如果取不到
		{ 
			Log.d(TAG,
					"loadMore: there is no more records in the database");
			if (!isRefeshing)										// 如果不是刷新
			{ 
				if(isLastData)
				{
					Log.d(TAG, "had download all the records");
					
					listViewAdapter.notifyDataSetChanged();
				}
				else
				{
					showProgress(); // 显示等待界面
					int totalCount = dbc.getSensorDairyCount(ipuID);
					// An empty cache gives no date to page from, so the spinner is stopped
					// instead.
					if (totalCount > 0)
					{
						List<SensorDairy> tempDairy = dbc.selectSensorDairy(ipuID, totalCount -1, 1);
						if(tempDairy != null && !tempDairy.isEmpty())
						{
							String end = tempDairy.get(0).getDate() ; 
							if(end != null && !end.equals(""))
							{
								Long endTime = Long.parseLong(end);
								getSensorLog(showCount, endTime);
							}
						}
					}
					else
					{
						cancelProgress();
						recent_list_listview.stopLoadMore();
					}
				}
			}
			else
			{
				showProgress();
			}
		} 
		else 
		{
			// Cached rows are appended, so the shown list grows by up to showCount per call.
			for (int i = 0; i < tempList.size(); i++)
			{
				sensorList.add(tempList.get(i));
			}
			listViewAdapter.notifyDataSetChanged();

			// No prefetch while a request is pending.
			if (isRefeshing)
			{
				return;
			}

			// Prefetches the next showCount rows from the server without a spinner, using the last
			// cached row's date, so the next load-more finds them in the cache.
			int totalCount = dbc.getSensorDairyCount(ipuID); //获取本地缓存的数目
			if (totalCount > 0) 
			{
				List<SensorDairy> tempDairy = dbc.selectSensorDairy(ipuID, totalCount -1, 1);
				if(tempDairy == null || tempDairy.isEmpty())
				{
					return;
				}
				String end = tempDairy.get(0).getDate() ; //取本地数据库中最最老的
				if(end == null || end.equals(""))
				{
					return;
				}
				
				Long endTime = Long.parseLong(end);
				getSensorLog(showCount, endTime);
			}
		}
	}

	@Override
	public void onRefresh() {
		Log.d(TAG + "onRefresh", "begin");
		// Right 1 only stops the list's refresh and load animations.
		if (userRight != 1) 
		{
			refresh();
		} 
		else 
		{
			recent_list_listview.stopLoadMore();
			recent_list_listview.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		Log.d(TAG + "onLoadMore", "begin");
		if (userRight != 1) 
		{
			loadMore();
		} 
		else 
		{
			recent_list_listview.stopLoadMore();
			recent_list_listview.stopRefresh();
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG + "onDestroy", "==end==");
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		HttpModel.getHttpModelInstance().cancelRequest(77);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		((Act_HomePage) getActivity()).setslideMenuEnable(true);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Log.d(TAG + "onPause", "==end==");
		super.onPause();
	}

	@Override
	public void onStop() {
		try {
			// From here on cloudHandler ignores replies until onResume.
			isShowing = false;
			int count = dbc.getSensorDairyCount(ipuID);
			// Trims the cache to its first showCount rows, e.g. 35 cached rows become 10, by
			// reading them, deleting all, and inserting them back.
			if (count > showCount)
			{
				List<SensorDairy> saveList = dbc.selectSensorDairy(ipuID, 0,
						showCount);
				dbc.deleteSensorDairy(ipuID, 0);
				dbc.insertSensorDairy(saveList);
			}

			availableTab();
		} catch (Exception e) {
			Log.e(TAG, "onstop err=" + e.toString());
		}

		Log.d(TAG + "onStop", "==end==");
		super.onStop();
	}
	
	/**
	 * Despite the name, order is kept; rows with log type "2" and action "2" (power normal) are
	 * left out and all others are copied.
	 */
	public List<SensorDairy> sortsensorList(List<SensorDairy> sensorList)
	{
		List<SensorDairy> tempList = new ArrayList<SensorDairy>();
		
		for(SensorDairy sd : sensorList)
		{
			if(sd.getLogType().equals("2")&&sd.getAction().equals("2"))
			{
				
			}
			else
			{
				tempList.add(sd);
			}
		}
		return tempList;
	}
}

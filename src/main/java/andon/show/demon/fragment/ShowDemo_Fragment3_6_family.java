/*
 * Shows a demo list of recent family-member and sensor events for the current IPU, with a header
 * giving the unit's name, avatar and running profile. onCreateView builds the views, fills the
 * header and works out the user's right, then either shows a one-time mask popup or loads data
 * straight away. loadData shows rows already cached in the database, then parses a bundled XML
 * file and posts the result to cloudHandler as a success message of type 20113. The handler saves
 * those rows to the database and reloads the list from it, so the adapter always reads sensorList
 * as filled from the database. Pull-up paging reads further rows from the database by offset, and
 * onStop trims the cache for this IPU back to showCount rows.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.XMLContentHandler;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment3_6_family;
import andon.isa.popupwindow.Popup_Monitoring_Family;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.viewcontrol.Act3_6_Control;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

/**
 * Acts as its DragListView's listener, so pull-to-refresh and load-more gestures call back into
 * onRefresh and onLoadMore.
 */
public class ShowDemo_Fragment3_6_family extends Fragment implements DragListViewListener 
{
	private String TAG = "Fragment3_6_family:";
	private View fragment3_6_family;
	private RelativeLayout layout; 
	private Button rencent_list_bt_back,recent_list_bt_safety;
	private DragListView recent_list_listview;
	private myAdapter listViewAdapter;
	private ImageView iv_Sate,iv_avtor;//监察
	private TextView  tv_house,tv_Sata;//户名
	public Act3_6_Control control;
	public PDialogUtil pDialog;
	private String ipuID = "";
	/**
	 * Set from the user's jurisdiction or the IPU's right; the value 1 blocks loadData and
	 * onLoadMore, and any other value lets them run.
	 */
	private int userRight = 0; // 0为授权用户 1普通用户

	/**
	 * Read from preferences; false means the intro mask has not been dismissed yet, so data
	 * loading waits for it.
	 */
	private boolean isShowMask = false;
	
	/**
	 * Cleared in onStop and set again in onResume; cloudHandler drops every message while it is
	 * false.
	 */
	public boolean isShowing = true;
	
	private DatabaseController dbc = null;
	
	// 记录用户是否刷新完数据 
	private boolean isRefeshing = false;
			
	// 开始时间
    private Long startTime = 0L;
    
	/**
	 * Page number passed to control.getControlLog; nothing in this class changes it from 1.
	 */
	private int page = 1;// 页码
	private int pageCount = 10;// 单页总个数
	
	private int sortingType = 1;// 排序方式
	
	/**
	 * Number of rows read from the database per batch, and also the number of rows onStop keeps in
	 * the cache.
	 */
	private int showCount = 10; //每次从数据库中读取的数据个数
	
	private boolean isFirstTime = true; //判断是否第一次获取数据
	
	/**
	 * Set once a result holds fewer rows than requested, or none at all; loadMore then only
	 * refreshes the list instead of waiting.
	 */
	private boolean isLastData = false; //判断是否已经加载完所有的数据
	
	/**
	 * Row count asked for by the last getSensorLog call; while it stays 0, the last-page check in
	 * the handler never fires.
	 */
	private int requestCount = 0; //每次加载时记录请求的数据个数
	
	/**
	 * Backing list for myAdapter; the code replaces it with fresh database selections or appends
	 * to it in loadMore.
	 */
	private List<SensorDairy> sensorList = new ArrayList<SensorDairy>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{

		// Registers this screen with the fragment factory under slot 2; the same slot is chosen in
		// the home activity's menu on the next line.
		FragmentFactory.putFragment(2, "fragment3_6_family");
		
		((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(2);
		
		fragment3_6_family = inflater.inflate(R.layout.fragment3_6_family, container, false);
		
		control = new Act3_6_Control(getActivity(), cloudHandler);
		
		pDialog = PDialogUtil.getInstance();
		
		SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.SHOWDEMON_MONITORSHOWFRAG, "showdemo_fragment3_6_family");
		
		initUI();
		
		onClickEvent();
		
		// ipuID keys every database read and write below, so it must be set before initIPUShow and
		// loadData run.
		ipuID = C.getCurrentIPU(TAG).getIpuID();
		dbc = new DatabaseController(getActivity());
		 
        initIPUShow(); 
        
        // The user's own jurisdiction wins; the IPU's right is used only when that string is null
        // or empty, and userRight stays 0 if both are empty.
        String right = C.getCurrentUser(TAG).getJurisdiction();
        if (right == null || right.equals(""))
        {
        	right = C.getCurrentIPU(TAG).getRight();
        }
        if (right != null && !right.equals(""))
		{
			userRight = Integer.valueOf(right);
		}
        
        isShowMask = SharePreferenceOperator.getBooleanValue(getActivity(), PreferenceKey.isShowFamilyMask);

        Log.d(TAG+"onCreateView", "right==" + right + ", userRight=" + userRight + ", isShowMask==" + isShowMask);
                
        // On the first visit, tabs are disabled and SHOW_MASK is posted after 1000 ms; in that
        // case data is loaded only when the mask is dismissed in showMask.
        if (!isShowMask)
        {
        	unavailableTab();
        	cloudHandler.sendEmptyMessageDelayed(SHOW_MASK, 1000);
        	
        }
        else 
        {
        	loadData();
		}
		
        // Records this fragment as the one last shown; the demo key was set earlier, and this sets
        // the general monitoring key.
        SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.MONITORSHOWFRAG, "fragment3_6_family");
		
		return fragment3_6_family;
		
	}
	
	/**
	 * Users with right 1 see an empty list, because nothing is selected or posted for them.
	 */
	private void loadData()
	{
		if (userRight != 1)
		{
			// Shows the cached first batch right away, before the handler replaces it with the
			// parsed demo rows.
			sensorList = dbc.selectSensorDairy(ipuID, 0, showCount);
			listViewAdapter.notifyDataSetChanged();

			showProgress();

			Long endTimer = System.currentTimeMillis() + 24 * 60 * 60 * 1000;

			// 演示数据从本地XML读取
			XMLContentHandler handler = new XMLContentHandler();
			// Fills the handler with event rows parsed from the bundled XML asset, which stands in
			// for a server reply in demo mode.
			CommonMethod.parserXML(getActivity(), "livinghome.xml", handler);
			// Built to match a successful log reply: what 20113 routes it to the log case, and
			// arg1 1 selects the success branch, which ignores arg2.
			Message message = new Message();
			message.what = 20113;
			message.arg1 = 1;
			message.arg2 = 100;
			message.obj = handler.getDairyList();
			cloudHandler.sendMessage(message);
		}
	}
	
	private static final int SHOW_MASK = 10;
	
	/**
	 * Receives both the mask timer and log results on the main thread, so it is safe for it to
	 * touch the list views and the adapter.
	 */
	private Handler cloudHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (isShowing)
			{
				if(msg != null)
				{	
					Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what + ",msg.arg1==>>"+msg.arg1 + ",==>>msg.arg2==>>"+msg.arg2);
					switch(msg.what)
					{
						case SHOW_MASK:
						{
							showMask();
							break;
						}
						case 20113:
						{
							Log.d(TAG + "handler", "receive getSensorLog return msg");
							// The progress dialog's state, read before cancelProgress runs,
							// decides below whether a later result is re-read into the list.
							boolean isShowDialog = pDialog.isShowing();
							Log.d(TAG + "cloudHandler", "isShowDialog=" + isShowDialog);
							if (isShowDialog)
							{
								cancelProgress();
							}
							// Ends both the refresh and load-more animations whatever the result
							// code, and clears isRefeshing so loadMore stops waiting.
							recent_list_listview.stopLoadMore();
							recent_list_listview.stopRefresh();
							isRefeshing = false;
							switch(msg.arg1)
							{
								case 1:
								{
									// msg.obj is expected to be a Queue of SensorDairy, as posted
									// by loadData.
									List<SensorDairy> currentDairy = C.turnToList((Queue) msg.obj);
									
									for (SensorDairy sd : currentDairy)
									{
										Log.d(TAG, "currentDairy======" + sd.getSensorID() + ",name=" + sd.getName());
									}
									
									if (currentDairy != null && currentDairy.size() != 0)
									{
										// A short page marks the end; for example, if 10 rows are
										// requested and 4 come back, isLastData becomes true.
										if (requestCount > currentDairy.size())
										{
											isLastData = true;
										}
										// 判断是否第一次加载数据
										if (isFirstTime)
										{
											Log.d(TAG, "is first time load data");
											// On the first load, this IPU's cached rows are
											// cleared and replaced with the new set. The list is
											// then read back from the database, so what is shown
											// follows the database's order and limit, not the raw
											// reply.
											dbc.deleteSensorDairy(ipuID, 0);
											
											sensorList = control.replaceid(ipuID, currentDairy);
											 
											dbc.insertSensorDairy(sensorList);
											// 从数据库中取出数据来显示
											sensorList = dbc.selectSensorDairy(ipuID, 0, showCount);
											isFirstTime = false;
											listViewAdapter.notifyDataSetChanged();
										}
										else
										{
											Log.d(TAG, "not the first time load data");
											// On later loads, rows are added to the cache without
											// clearing it, and the list is re-read only while a
											// dialog is showing. For example, with start 10 and
											// pageCount 10, it re-reads the first 20 rows.
											currentDairy = control.replaceid(ipuID, currentDairy);
											dbc.insertSensorDairy(currentDairy);
											// 从数据库中取出到本次请求为止的数据
											if(isShowDialog)
											{
												Log.d(TAG + "cloudHandler", "show the newest request result: start=" + start);
												sensorList = dbc.selectSensorDairy(ipuID, 0, start+pageCount);
												listViewAdapter.notifyDataSetChanged();
											}
										}
										for (SensorDairy sd : sensorList)
										{
											Log.d(TAG, "demo date sd name="+sd.getName()+",ts="+sd.getDate());
										}
									}
									else 
									{
										Log.d(TAG, "handler : there is no sensorDairy in the server");
										isLastData = true;
									}
									break;
								}
								case 2:
								{
									// Result code 209 shows the no-permission message; every other
									// code in this branch shows the network error text followed by
									// the code.
									if (msg.arg2 == 209)
									{
										Toast.makeText(getActivity(), getResources().getString(R.string.act5_16_nopermission), Toast.LENGTH_SHORT).show();
										break;
									}
									Toast.makeText(
											getActivity(),
											getResources().getString(
													R.string.networkerror)
													+ msg.arg2,
											Toast.LENGTH_SHORT).show();
									break;
								}
								case 3:
								{
									Toast.makeText(
											getActivity(),
											getResources().getString(
													R.string.networkerror)
													+ msg.arg2,
											Toast.LENGTH_SHORT).show();
									Log.d(TAG + ":handler", "got sensor log sensor failed:" + msg.arg2);
									break;
								}
								case 4:
								{
									// Code 4 is passed to the duplicate-login handling with the
									// code in arg2.
									ErrorCode.onDupLogin(getActivity(), msg.arg2);
									break;
								}
								case 102:
								{
									Toast.makeText(
											getActivity(),
											getResources().getString(
													R.string.netcloes),
											Toast.LENGTH_SHORT).show();
									break;
								}
								default:
								{
									Log.d(TAG + ":handler", "got sensor log receive empty msg");
									break;
								}
							}
							
							break;
						} 
					}
				}
				// Reached only while isShowing is true, so messages that arrive after onStop are
				// dropped without calling super.
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Dismissing the popup saves the flag so the mask is not shown again, re-enables the tabs and
	 * starts loadData. If building or showing the popup throws, the tabs are re-enabled and the
	 * flag is saved anyway, but loadData is not called on that path.
	 */
	private void showMask() 
	{
		try
		{
		
			final Popup_Monitoring_Family familyPop = new Popup_Monitoring_Family(getActivity());
			familyPop.show();
			familyPop.back_image.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					familyPop.dimiss();
					SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.isShowFamilyMask, true);
					availableTab();
					loadData();
				}
			});
		}
		catch (Exception e)
		{
			availableTab();
			e.printStackTrace();
			Log.e(TAG, "error:" + e.getMessage());
			SharePreferenceOperator.setBooleanValue(getActivity(), PreferenceKey.isShowFamilyMask, true);
		}
		
	}
	
	/**
	 * Enables the local safety button and the activity's tabs together; the null check lets it run
	 * before initUI has found the button.
	 */
	public void availableTab()
	{
		if (recent_list_bt_safety != null)
		{
			recent_list_bt_safety.setEnabled(true);
		}
		((ShowDemon_Act_HomePage) getActivity()).availableTab();
	}
	
	/**
	 * Mirror of availableTab; used while the mask is pending, so the user cannot leave before
	 * dismissing it.
	 */
	public void unavailableTab()
	{
		if (recent_list_bt_safety != null)
		{
			recent_list_bt_safety.setEnabled(false);
		}
		((ShowDemon_Act_HomePage) getActivity()).unavailableTab();
	}
	
	/**
	 * Lets cloudHandler process messages again after an onStop.
	 */
	@Override
    public void onResume()
    {
		isShowing = true;
		super.onResume();
    }
	
	//填充数据
	private void initIPUShow()
	{
		Log.d(TAG + "initIPUShow", "begin");
		
		Logo logo = dbc.selectLogoByHostKey(ipuID);
    	if (logo != null && !logo.getLocalPath().equals(""))
        {    		
            Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
            if (bitmap != null)
            {
            	iv_avtor.setImageBitmap(bitmap);
            }
        }
		String ipuNickName = C.getCurrentIPU(TAG).getIpuname();
 	    if (ipuNickName == null || ipuNickName.equals(""))
 	    {
 	    	// 默认填充ipuID
 	    	tv_house.setText(C.getCurrentIPU(TAG).getIpuID());
 	    } 
 	    else
 	    {
 	    	tv_house.setText(ipuNickName);
 	    }
		
 	    tv_Sata.setText(C.getCurrentIPU(TAG).getRunningProfile().getProfileName());
        String ipuStatus = C.getCurrentIPU(TAG).getRunningProfile().getProfileID();
 	    
 	    Log.d(TAG + "initIPUShow", "armStatus=" + ipuStatus);
 	    
        // Profile IDs 1, 0, 2 and 3 each get their own text, color and icon. Any other ID keeps
        // the profile name set just above, with the layout's color and icon.
        if (ipuStatus.equals("1"))
        {
        	tv_Sata.setText(getResources().getString(R.string.familymember_home));
        	tv_Sata.setTextColor(Color.parseColor("#a1ca4a"));
        	iv_Sate.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_home));
        }
        else if (ipuStatus.equals("0"))
        {
        	tv_Sata.setText(getResources().getString(R.string.act3_1_Away));
        	tv_Sata.setTextColor(Color.parseColor("#62aedf"));
        	iv_Sate.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_lefthome));
        }
        else if (ipuStatus.equals("2"))
        {
        	tv_Sata.setText(getResources().getString(R.string.act3_1_disarm));
        	tv_Sata.setTextColor(Color.parseColor("#f79654"));
        	iv_Sate.setBackgroundDrawable(getResources().getDrawable(R.drawable.family_members_disarm));
        }
        else if (ipuStatus.equals("3"))
        {
        	String profileName = C.getCurrentIPU(TAG).getRunningProfile().getProfileName();
        	tv_Sata.setText(profileName);
        	tv_Sata.setTextColor(Color.parseColor("#cd6761"));
        	iv_Sate.setBackgroundDrawable(getResources().getDrawable(R.drawable.panic));
        }
        Log.d(TAG + "initIPUShow", "end");
	}
	
	private void showProgress()
	{   
	}
	
	private void cancelProgress()
	{   
	}
	
	/**
	 * Must run before initIPUShow and loadData, because both use these views and the adapter
	 * created here; pull-to-load is turned on so onLoadMore can fire.
	 */
	private void initUI() 
	{
		layout=(RelativeLayout) fragment3_6_family.findViewById(R.id.rencent_list_rela);
		recent_list_bt_safety=(Button) fragment3_6_family.findViewById(R.id.recent_list_bt_safety);
		rencent_list_bt_back=(Button) fragment3_6_family.findViewById(R.id.rencent_list_bt_back);
		tv_house=(TextView) fragment3_6_family.findViewById(R.id.recent_list_tv_home_name);//户名
		iv_Sate=(ImageView) fragment3_6_family.findViewById(R.id.recent_list_iv_state);//状态图片
		iv_avtor=(ImageView) fragment3_6_family.findViewById(R.id.recent_list_iv_avtor);
		tv_Sata=(TextView) fragment3_6_family.findViewById(R.id.recent_list_tv_state);
		recent_list_listview=(DragListView) fragment3_6_family.findViewById(R.id.recent_list_listview);
		recent_list_listview.setDragListViewListener(this);
		listViewAdapter=new myAdapter();
		recent_list_listview.setAdapter(listViewAdapter);
		recent_list_listview.setPullLoadEnable(true);
		
		((ShowDemon_Act_HomePage)getActivity()).open_or_close(false, true);
	}
	
	private void onClickEvent() 
	{
		rencent_list_bt_back.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v)
			{
				// Calls closeMenu when slideMenuisShowing returns false, and openMenu otherwise.
				if(!((ShowDemon_Act_HomePage)getActivity()).slideMenuisShowing())
				{                               
					((ShowDemon_Act_HomePage)getActivity()).closeMenu(); 
				}
				else
				{						        
					((ShowDemon_Act_HomePage)getActivity()).openMenu(); 						                    					
				}
			}
		});
		
		recent_list_bt_safety.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				// Switches to the demo monitoring fragment through the factory.
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment3_6_monitoring");
			}
		});
	}

	 
	/**
	 * Pull-to-refresh only ends the animations; no data is reloaded here.
	 */
	@Override
	public void onRefresh() 
	{
		Log.d(TAG+"onRefresh", "begin");
		recent_list_listview.stopLoadMore();
		recent_list_listview.stopRefresh();
	}

	@Override
	public void onLoadMore()
	{
		Log.d(TAG+"onLoadMore", "begin");
		
		// Same right check as loadData; for users with right 1, the footer animation is just
		// stopped.
		if(userRight != 1)
		{
			loadMore();
		}
		else 
		{
			recent_list_listview.stopLoadMore();
			recent_list_listview.stopRefresh();
		}
	}
	
	/**
	 * Builds a new row view on every getView call, picking the layout from each entry's action.
	 */
	class myAdapter extends BaseAdapter
	{
				
		public int getCount() 
		{
			
			return sensorList==null?0:sensorList.size();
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
			final int myPosition=position;
			SensorDairy lastDairy = sensorList.get(myPosition);
			
			// getDate holds seconds as a string, so it is scaled to milliseconds; for example,
			// "1400000000" becomes 1400000000000.
			Date date =	new Date(Long.parseLong(lastDairy.getDate())*1000);
			SimpleDateFormat sd = new SimpleDateFormat("dd,yyyy h:mm aa");
			
			
			TimeZone timezone = CommonMethod.getFormatedTimeZone(C.getCurrentIPU(TAG).getTimezone());
			sd.setTimeZone(timezone);
			String time = sd.format(date);
			
			boolean isleft = true;
			// Action 5 uses the right-hand layout; every other action uses the left-hand one.
			if(sensorList.get(myPosition).getAction().equals("5"))
			{
				isleft=false; 
			}
			View view=null;
			if(!isleft)
			{
				view=LayoutInflater.from(getActivity()).inflate(R.layout.family_members_recent_list_item_right, null);
				TextView tv_time=(TextView) view.findViewById(R.id.recent_list_item_right_tv_state_time);
				tv_time.setText(Fragment3_6_family.dateFormat(date, getActivity()));
				TextView tv_state=(TextView) view.findViewById(R.id.recent_list_item_right_tv_user_state);
				tv_state.setText(getString(sensorList.get(myPosition), sensorList.get(myPosition).getLogType()));
				
				ImageView iv_avator=(ImageView) view.findViewById(R.id.recent_list_item_right_iv_name);//头像
				Log.d(TAG, "头像sensorid="+sensorList.get(myPosition).getSensorID());
		    	// Two fixed operator IDs get their own avatar drawables; other operators keep the
		    	// layout's default image.
		    	if(sensorList.get(myPosition).getOperator().equals("00015C00"))
		    	{
		    		iv_avator.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.remot_raymond));
		    	}
		    	else if (sensorList.get(myPosition).getOperator().equals("00015C01"))
		    	{
		    		iv_avator.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.remot_sarah));
				}
		    	
		    	//显示设备名称
				TextView txt_name = (TextView) view.findViewById(R.id.recent_list_item_right_tv_state_name);
				
				// The row's stored name is replaced by the name of the first sensor in the current
				// IPU's queue whose MAC equals the row's operator.
				String sensorName = lastDairy.getName();
				for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue())
				{
					Log.d(TAG, "sensor mac111 = " + sn.getMac() + ",name=" + sn.getName() + ",sensorid=" + lastDairy.getOperator());
					if (sn.getMac().equals(lastDairy.getOperator()))
					{
						sensorName = sn.getName();
						break;
					}
				}
				Log.d(TAG, "sensorNmae 11===================="+sensorName);
				txt_name.setText(sensorName);
				
			}
			else 
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.family_members_recent_list_item, null);
				TextView tv_time = (TextView) view.findViewById(R.id.recent_list_item_tv_state_time);
				tv_time.setText(Fragment3_6_family.dateFormat(date, getActivity()));
				TextView tv_state = (TextView) view.findViewById(R.id.recent_list_item_tv_user_state);
				tv_state.setText(getString(sensorList.get(myPosition), sensorList.get(myPosition).getLogType()));
				ImageView iv_avator=(ImageView) view.findViewById(R.id.recent_list_item_iv_name);//头像
				DatabaseController db = new DatabaseController(getActivity());
				Log.d(TAG, "头像sensorid="+sensorList.get(myPosition).getSensorID());
		    	if(sensorList.get(myPosition).getOperator().equals("00015C00"))
		    	{
		    		iv_avator.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.remot_raymond));
		    	}
		    	else if (sensorList.get(myPosition).getOperator().equals("00015C01"))
		    	{
		    		iv_avator.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.remot_sarah));
				}
		    	
		    	//显示设备名称
				TextView txt_name = (TextView) view.findViewById(R.id.recent_list_item_tv_state_name);
				
				String sensorName = lastDairy.getName();
				for (Sensor sn : C.getCurrentIPU(TAG).getSensorQueue())
				{
					Log.d(TAG, "sensor mac222 = " + sn.getMac() + ",name=" + sn.getName() + ",sensorid=" + lastDairy.getOperator());
					if (sn.getMac().equals(lastDairy.getOperator()))
					{
						sensorName = sn.getName();
						break;
					}
				}
				Log.d(TAG, "sensorNmae ===================="+sensorName);
				// Unlike the right-hand layout, an empty or null name here falls back to showing
				// the operator ID.
				if(sensorName != null && !sensorName.equals(""))
				{
					txt_name.setText(sensorName);
				}
				else 
				{
					txt_name.setText(lastDairy.getOperator());
				}
			}
			return view;
		}
	}
	
	/**
	 * Requests one page of logs from control and stores the size so the handler can detect the
	 * last page. isRefeshing is set so loadMore waits for the reply.
	 */
	private void getSensorLog(int currPageCount, Long endTime){
		
		Log.d(TAG+"getSensorLog", "endTime=" + endTime);
		
		// 只保留秒级时间戳
		String timerStr = endTime + "";
		// Cuts a millisecond timestamp down to its first 10 digits, which are its seconds; for
		// example, 1400000000123 becomes 1400000000.
		if(timerStr.length() > 10){
			timerStr = timerStr.substring(0, 10);
		}
		Long l = Long.parseLong(timerStr);
		
		isRefeshing = true;
		pageCount = currPageCount;
		requestCount = currPageCount;
		control.getControlLog(this.page, currPageCount, l);
	}
	
	/**
	 * Makes the next successful result replace this IPU's cache, instead of being appended to it.
	 */
	public void refresh()
	{
		isFirstTime = true;
	}
	
	/**
	 * Offset of the last loadMore; the handler reads it to re-read rows up to start + pageCount.
	 */
	int start = 0;
	
	/**
	 * Reads the next showCount cached rows after the ones already shown; for example, with 10 rows
	 * listed, it appends rows 10 to 19. When the database has nothing more, the footer is stopped
	 * only if no request is pending; otherwise the handler stops it when the reply arrives.
	 */
	private void loadMore()
	{
		start = 0;
		if (sensorList != null)
		{
			start = sensorList.size();
		}
		if (start<0)
		{
			start=0;
		}
		
		Log.d(TAG, "start==>>" + start);
		 
		List<SensorDairy> tempList = dbc.selectSensorDairy(ipuID, start, showCount);
		if(tempList != null && tempList.size() != 0)
		{
			
			for(int i=0; i<tempList.size(); i++)
			{
				sensorList.add(tempList.get(i));
			}
			listViewAdapter.notifyDataSetChanged();
			recent_list_listview.stopLoadMore();
		}
		else 
		{
			Log.d(TAG, "loadMore: there is no more records in the database");
			
			if (!isRefeshing)
			{
				if (isLastData)
				{
					Log.d(TAG, "had download all the records");
					listViewAdapter.notifyDataSetChanged();
				}
				recent_list_listview.stopLoadMore();
			}
			else 
			{
				showProgress();
			}
		}

	}
	
	@Override
	public void onDestroy()
	{
		Log.d(TAG+"onDestroy", "==end==");
		
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		Log.d(TAG+"onPause", "==end==");
		
		super.onPause();
	}
	
	/**
	 * Stops the handler, trims the cache and re-enables the tabs, in case the mask left them
	 * disabled. For example, if 25 rows are cached, the newest 10 are selected, all are deleted
	 * and those 10 are put back.
	 */
	@Override
	public void onStop()
	{
		this.isShowing = false;
		
		// 数据库中只保留最新的showCount条记录
		int count = dbc.getSensorDairyCount(ipuID);
		
		if(count > showCount)
		{
			List<SensorDairy> saveList = dbc.selectSensorDairy(ipuID, 0, showCount);
			dbc.deleteSensorDairy(ipuID, 0);
			dbc.insertSensorDairy(saveList);
		}
		
		availableTab();
		
		Log.d(TAG+"onStop", "==end==");
		
		super.onStop();
	}
	
	/**
	 * Overloads the fragment's getString with a log-specific one. Log type 2 maps action 1 or 2 to
	 * a power-level text; other types map actions 0 to 5 to mode or home-presence texts. Any code
	 * not listed returns an empty string.
	 */
	public String getString(SensorDairy di, String type){
		
		if(type.equals("2"))
		{
			if(di.getAction().equals("1")){
				return getResources().getString(R.string.act3_7_PowerLow);
			}else if(di.getAction().equals("2")){
				return  getResources().getString(R.string.act3_7_PowerNormal);
			}
		}
		else 
		{
			if(di.getAction().equals("5")){
				return getResources().getString(R.string.act3_1_leftHome);
			}else if(di.getAction().equals("4")){
				return  getResources().getString(R.string.act3_1_returnedhome);
			}else if(di.getAction().equals("0")){
				return  getResources().getString(R.string.act3_1_settohome);
			}else if(di.getAction().equals("1")){
				return  getResources().getString(R.string.act3_1_settoarm);
			}else if(di.getAction().equals("2")){
				return  getResources().getString(R.string.act3_1_settodisarm);
			}else if(di.getAction().equals("3")){
				return  getResources().getString(R.string.act3_1_settopanic);
			}
		}
		
		
		return "";
	}
	/**
	 * Maps codes 0 to 3 to the same mode texts as the matching branch of getString; other codes
	 * return an empty string.
	 */
	public String alarmStatus(String type){
		if(type.equals("0")){
			return getResources().getString(R.string.act3_1_settohome);
		}else if(type.equals("1")){
			return  getResources().getString(R.string.act3_1_settoarm);
		}else if(type.equals("2")){
			return  getResources().getString(R.string.act3_1_settodisarm);
		}else if(type.equals("3")){
			return  getResources().getString(R.string.act3_1_settopanic);
		}
		return "";
	}
}

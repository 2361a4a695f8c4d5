/*
 * Shows the current home's smart switches in a list, merges that list with the switch list fetched
 * from the cloud, and routes status messages from one shared WeconnAPI instance to whichever
 * switch page is open. onCreateView tears down WeconnAPI connections when the home has changed or
 * another page holds an instance, requests the cloud list, builds the list and shows a progress
 * bar. The handler's reply updates the home's switch list, creates weconnApi if the home has
 * switches, and enables clicks through canClick. Static fields currentPage, fsum and faaet let the
 * handler forward later messages to the switch detail page or the task edit page. Each row toggles
 * power through weconnApi or opens the detail page for its switch.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demo.model.Toast;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnHttpFunction;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.Queue;
import java.util.Timer;

public class  Fragment5_1_smart_switch_list extends Fragment {

	private static String TAG = "fragment5_1_smart_switch_list";
	/**
	 * Picks where the handler sends messages 60012 to 60016: 0 refreshes this list, 1 forwards
	 * them to fsum and 2 forwards them to faaet. onCreateView resets it to 0.
	 */
	public  static int currentPage;
	public static boolean isChangeList=false;
	public static boolean isChangeSmartSwitchState=false;
	/**
	 * Read in onCreateView: for an unchanged home, the value
	 * "fragment5_1_5_install_wifiss_success" drops weconnApi so the cloud reply builds a new
	 * instance. Nothing here clears it.
	 */
	public static String fromPage="";
	/**
	 * Shared static instance; null means none is live. The handler creates it once the home has
	 * switches, and a row click hands it to Fragment5_1_switch_use_main.
	 */
	protected static WeconnAPI weconnApi;
	private static String HomeID;
	/**
	 * The handler calls getHandler() on this whenever currentPage is 1, so it must be set before
	 * the page switches to 1.
	 */
	protected static Fragment5_1_switch_use_main fsum;
	protected static Fragment5_1_add_and_edit_task faaet;
	private View fragment5_1_smart_switch_list;
	private WeconnHttpFunction weconnHttpFunction=new WeconnHttpFunction();
	/**
	 * Passed to getSwitchList as the reply's what; in the reply, arg1 1 merges the cloud list and
	 * arg1 2 carries an error code in arg2.
	 */
	public final int MSG_GET_CLOUD_SWITCH_LIST=0xE5;
	private Context context;
	private Animation anim_progress;
	private PDialogUtil dialogUtil=PDialogUtil.getInstance();
	private Timer timer=new Timer();
	private final int MSG_FILED=0xe74;
	
	
	private ListView lv_smart_switch_list;
	private RelativeLayout rl_smart_switch_list;
	private TextView tv_fragment5_1_smart_switch_list_add,tv_fragment5_1_smart_switch_list_title;
	private Button bt_fragment5_1_smart_switch_title;
	/**
	 * The adapter's copy of the home's switch list; it is refilled from C.getCurrentHome() before
	 * each refresh.
	 */
	private ArrayList<WeconnSmartSwitch> coList;
	private static SmartSwitchAdapter adapter;
	/**
	 * Built on the first offline click, then reused and shown again on later clicks.
	 */
	private Dialog showDeviceOutLineDialog=null;
	private DialogActivity da=new DialogActivity();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment5_1_smart_switch_list=inflater.inflate(R.layout.fragment5_1_smart_switch_list, container,false);
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		((Act_HomePage) getActivity()).setslideMenuEnable(false);
		
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// Three cases: on the first visit the home ID is recorded; for a different home every
		// connection is stopped and each switch is marked status 0; for the same home any instance
		// held by the two other pages is stopped.
		if(WeconnAPI.HomeID==null){
			WeconnAPI.HomeID=C.getCurrentHome().getHomeID();
		}else if(!WeconnAPI.HomeID.equalsIgnoreCase(C.getCurrentHome().getHomeID())){
			Log.e(TAG, "Fragment5_1_smart_switch_list 断开连接");
			WeconnAPI.stopTCPContection();
			WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
			WeconnAPI.stopSearch();
			WeconnAPI.stopUDPContectionForSearch();		
			weconnApi=null;
			// Status 0 makes getView draw the offline icon and makes an icon click open the
			// offline dialog instead of calling setOnOff.
			for(WeconnSmartSwitch wss:C.getCurrentHome().getWifiSitchList()){
				wss.setConnectionStatus(0);
			}
			WeconnAPI.HomeID=C.getCurrentHome().getHomeID();
		}else{
			// The stop calls are static on WeconnAPI, so the other pages' instances are stopped
			// and nulled before this page builds its own from the cloud reply.
			if(Fragment4_8_2_selectCamera.weconnApi!=null){
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				Fragment4_8_2_selectCamera.weconnApi=null;
			}
			if(Fragment_5_0_device_main.weconnApi!=null){
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				Fragment_5_0_device_main.weconnApi=null;
			}
			if(fromPage.equalsIgnoreCase("fragment5_1_5_install_wifiss_success")){
				Log.e(TAG, "安装成功后。。将weconnApi置为null");
				weconnApi=null;
			}
		}
		// With no switches, any instance is torn down and the add-device panel is opened; the rest
		// of this method still runs.
		if(C.getCurrentHome().getWifiSitchList()==null||C.getCurrentHome().getWifiSitchList().size()==0){
			if(weconnApi!=null){
				WeconnAPI.stopTCPContection();
				WeconnAPI.stopUDPContection(WeconnAPI.wssForCommon);
				WeconnAPI.stopSearch();
				WeconnAPI.stopUDPContectionForSearch();
				weconnApi=null;
			}
			FragmentFactory.getFragmentInstance(getFragmentManager(), "panel_addDevices");
		}
		
		context=getActivity();
		// Clicks stay ignored until either cloud reply branch sets canClick true, which covers the
		// time the progress bar is shown.
		canClick=false;
		// The rights stored here are what the add button later checks against "1".
		C.getCurrentUser(TAG).setJurisdiction(TAG,C.getCurrentHome().getRights());
		// The reply comes later on handler, so initUI below has already built coList and the
		// adapter when the handler merges the list.
		weconnHttpFunction.getSwitchList(context,handler,MSG_GET_CLOUD_SWITCH_LIST,C.getCurrentHome().getHomeID());
		initUI();
		// Needs rl_smart_switch_list, which initUI just looked up; cancelProgress in the handler
		// removes it.
		dialogUtil.showProgressbar(context,rl_smart_switch_list,null);
		currentPage=0;
		onClick();
		Act_HomePage.setBackfragment("fragment5_1_smart_switch_list");
		return fragment5_1_smart_switch_list;
	}

	
	private boolean canClick=false;
	@SuppressLint("ShowToast")
	private void onClick() {
		tv_fragment5_1_smart_switch_list_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "select_camera_add jurisdiction="+C.getCurrentUser(TAG).getJurisdiction());
				Log.i(TAG, "home="+C.getCurrentHome().getHomeID()+",homename="+C.getCurrentHome().getNickName());
				// Jurisdiction "1" blocks adding a device; any other value opens the install
				// activity with fromPage 6.
				if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
					C.show(getActivity(), getResources().getString(R.string.You_are_not_the_administrator));
				}else{
					Act1_6_0_Select_Install_Device.fromPage=6;
					// With weconnApi about to be nulled, every connection is stopped and each
					// switch with a nonzero status is set to 0, so no switch keeps a connected
					// status without an instance.
					if (weconnApi != null) {
						WeconnAPI.stopTCPContection();
						WeconnAPI.stopUDPContectionForSearch();
						WeconnAPI.stopUDPContection(C.getCurrentHome().getWifiSitchList());
						WeconnAPI.stopSearch();
						weconnApi = null;
						if(C.getCurrentHome().getWifiSitchList().size()>0){
							for(WeconnSmartSwitch wss:C.getCurrentHome().getWifiSitchList()){
								if(wss.getConnectionStatus()!=0){
									wss.setConnectionStatus(0);
								}
							}
						}
						
					}
					FragmentFactory.FragmentToAct(getActivity(), Act1_6_0_Select_Install_Device.class);
				}
				
			}
		});
		
		
		bt_fragment5_1_smart_switch_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.i(TAG, "click menu");
				if(((Act_HomePage) getActivity()).slideMenuisShowing()){
					((Act_HomePage) getActivity()).openMenu();
				}else{
					((Act_HomePage) getActivity()).closeMenu();
				}
			}
		});
	}

	/**
	 * Looks up the views, loads the rotation used for the loading spinner in every row, and binds
	 * a new adapter over a copy of the home's switch list.
	 */
	private void initUI(){
		tv_fragment5_1_smart_switch_list_add=(TextView) fragment5_1_smart_switch_list.findViewById(R.id.tv_fragment5_1_smart_switch_list_add);
		tv_fragment5_1_smart_switch_list_title=(TextView) fragment5_1_smart_switch_list.findViewById(R.id.tv_fragment5_1_smart_switch_list_title);
		lv_smart_switch_list=(ListView) fragment5_1_smart_switch_list.findViewById(R.id.lv_smart_switch_list);
		bt_fragment5_1_smart_switch_title=(Button) fragment5_1_smart_switch_list.findViewById(R.id.bt_fragment5_1_smart_switch_title);
		rl_smart_switch_list=(RelativeLayout) fragment5_1_smart_switch_list.findViewById(R.id.rl_smart_switch_list);
		anim_progress=AnimationUtils.loadAnimation(getActivity(), R.anim.romate_smartswitch_round);
		tv_fragment5_1_smart_switch_list_title.setText(C.getCurrentHome().getNickName());
		coList=new ArrayList<WeconnSmartSwitch>();
		coList.clear();
		// coList is a copy, so later clears of coList do not touch the home's own list.
		coList.addAll(C.getCurrentHome().getWifiSitchList());
		adapter=new SmartSwitchAdapter(context,coList);
		lv_smart_switch_list.setAdapter(adapter);
	}


	@SuppressLint("ShowToast")
	protected Handler handler = new Handler() {
		@SuppressWarnings({"rawtypes", "unchecked"})
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case MSG_GET_CLOUD_SWITCH_LIST:
				// Merge example: home holds A and B, the cloud returns B and C. Only B matches, so
				// commonList is [B from home] and commonCloudList is [B from cloud]. The sizes are
				// 1, 2 and 2, so the home list becomes [B from home, C] and A is dropped.
				if(msg.arg1==1){
					Queue<WeconnSmartSwitch> ww=(Queue<WeconnSmartSwitch>) msg.obj;
					ArrayList<WeconnSmartSwitch> weconnSmartSwitchCloudReturnList=C.turntoArrayList(ww);
						ArrayList<WeconnSmartSwitch> contectList=new ArrayList<WeconnSmartSwitch>();
						ArrayList<WeconnSmartSwitch> commonList=new ArrayList<WeconnSmartSwitch>();
						ArrayList<WeconnSmartSwitch> commonCloudList=new ArrayList<WeconnSmartSwitch>();
						contectList.addAll(C.getCurrentHome().getWifiSitchList());
						for(WeconnSmartSwitch wssInHome:C.getCurrentHome().getWifiSitchList()){
							for(WeconnSmartSwitch wssInReturnCloud:weconnSmartSwitchCloudReturnList){
								// On a match, the home entry takes each cloud field that is
								// non-null and differs; the logo is copied whenever it is
								// non-null.
								if(wssInHome.isEquals(wssInReturnCloud)){
									if(wssInReturnCloud.getFirmwareVersion()!=null&&!wssInHome.getFirmwareVersion().equalsIgnoreCase(wssInReturnCloud.getFirmwareVersion())){
										wssInHome.setFirmwareVersion(wssInReturnCloud.getFirmwareVersion());
									}
									if(wssInReturnCloud.getHardwareVersion()!=null&&!wssInHome.getHardwareVersion().equalsIgnoreCase(wssInReturnCloud.getHardwareVersion())){
										wssInHome.setHardwareVersion(wssInReturnCloud.getHardwareVersion());
									}
									if(wssInReturnCloud.getLogo()!=null){
										wssInHome.setLogo(wssInReturnCloud.getLogo());
									}
									if(wssInReturnCloud.getNickName()!=null&&!wssInHome.getNickName().equalsIgnoreCase(wssInReturnCloud.getNickName())){
										wssInHome.setNickName(wssInReturnCloud.getNickName());
									}
									commonList.add(wssInHome);
									commonCloudList.add(wssInReturnCloud);
										
									}
								}
							}
							// When every entry matches on both sides, the home entries are only
							// updated in place and the adapter is not notified.
							if(commonList.size()!=C.getCurrentHome().getWifiSitchList().size()||commonList.size()!=weconnSmartSwitchCloudReturnList.size()){
								C.getCurrentHome().getWifiSitchList().clear();
								weconnSmartSwitchCloudReturnList.removeAll(commonCloudList);
								C.getCurrentHome().getWifiSitchList().addAll(commonList);
								// Reached only when the counts differ, for example when a home
								// entry had no match in the cloud reply or the reply holds a new
								// switch. The home list is then rebuilt as the matched home
								// entries (which keep their local connection state) followed by
								// the cloud entries left after removeAll, and the view copy is
								// refreshed from it.
								C.getCurrentHome().getWifiSitchList().addAll(weconnSmartSwitchCloudReturnList);
								coList.clear();
								coList.addAll(C.getCurrentHome().getWifiSitchList());
								adapter.updateAdapter(coList);
								adapter.notifyDataSetChanged();//列表适配器刷新
							}
							// An instance is built only for a home with switches and only if none
							// exists; the last argument works out to 36,000,000.
							if(C.getCurrentHome().getWifiSitchList()!=null&&C.getCurrentHome().getWifiSitchList().size()>0){
								if(weconnApi==null){
									weconnApi = new WeconnAPI(context, handler, 60 * 1000 * 60 * 10);
									
								}
							}
							// Both reply branches end the same way: clicks are enabled and the
							// progress bar is removed.
							canClick=true;
							dialogUtil.cancelProgress();
							Log.i(TAG, "MSG_GET_CLOUD_SWITCH_LIST scceuess");
				}
				// Error branch: the home list stays unchanged, an instance is still created and
				// the error code in arg2 is logged.
				if(msg.arg1==2){
						Log.e(TAG, "进入2");
						if(C.getCurrentHome().getWifiSitchList()!=null&&C.getCurrentHome().getWifiSitchList().size()>0){
							if(weconnApi==null){
								weconnApi = new WeconnAPI(context, handler, 60 * 1000 * 60 * 10);
								
							}
						}
						canClick=true;
						dialogUtil.cancelProgress();
						Log.e(TAG, "MSG_GET_CLOUD_SWITCH_LIST 错误码："+msg.arg2);
				}
				break;
			case 60008:
				// Every switch with connection status 2 gets connection ID 0.
				for(WeconnSmartSwitch wss:C.getCurrentHome().getWifiSitchList()){
					if(wss.getConnectionStatus()==2){
						wss.setConnectionID(0);
					}
				}
				break;
			case 60012:
				// On the list page the list is reloaded and the spinner on the row whose MAC
				// equals obj is stopped. Other pages get a new Message copying what, obj and arg1,
				// because the Looper recycles msg once handleMessage returns.
				switch(currentPage){
				case 0:
					Log.e(TAG, "刷新页面");
					coList.clear();
					coList.addAll(C.getCurrentHome().getWifiSitchList());
					adapter.updateAdapter(coList);
					// updateItem acts on the row views that are visible now, before
					// notifyDataSetChanged rebinds them.
					for(int i=0;i<coList.size();i++){
						if(coList.get(i).getMac().equalsIgnoreCase((String)msg.obj)){
							adapter.updateItem(i);
						}
					}
					adapter.notifyDataSetChanged();//列表适配器刷新
					break;
				case 1://如果当前界面是在fragment5_1_switch_use_main
					Message msgForUI=new Message();
					msgForUI.what=60012;
					msgForUI.obj=msg.obj;
					msgForUI.arg1=msg.arg1;
					fsum.getHandler().sendMessage(msgForUI);
					break;
				case 2://如果当前界面是在fragment5_1_add_and_edit_task
					Message msgForUITwo=new Message();
					msgForUITwo.what=60012;
					msgForUITwo.obj=msg.obj;
					msgForUITwo.arg1=msg.arg1;
					faaet.getHandler().sendMessage(msgForUITwo);
					break;
				
				}
				break;
			case 60016:
				// Forwarded only to the detail page and only when obj matches the MAC of
				// Fragment5_1_switch_use_main.currentwss.
				switch(currentPage){
				case 1://只在message里的mac地址是当前页面设备的mac地址时转发
					Message msgForUIThree=new Message();
					msgForUIThree.what=60016;
					msgForUIThree.obj=msg.obj;
					msgForUIThree.arg1=msg.arg1;
					if(Fragment5_1_switch_use_main.currentwss.getMac().equalsIgnoreCase(msgForUIThree.obj.toString())){
						Log.e(TAG, "ReFreashPower!!");
						fsum.getHandler().sendMessage(msgForUIThree);
					}
					break;
				
				}
				break;
			case 60013:
				// The detail page gets this only for its own switch's MAC; the task page gets it
				// for any MAC.
				switch(currentPage){
				case 1://如果当前界面是在fragment5_1_switch_use_main
					Message msgForUI=new Message();
					msgForUI.what=60013;
					msgForUI.obj=msg.obj;
					msgForUI.arg1=msg.arg1;
					Log.e(TAG, "fragment5_1_smart_swtich_main需要刷新的MAC："+msgForUI.obj);
					if(Fragment5_1_switch_use_main.currentwss.getMac().equalsIgnoreCase(msgForUI.obj.toString())){
						Log.e(TAG, "ReFreashTask!!!!!");
					fsum.getHandler().sendMessage(msgForUI);
					}
					break;
				case 2://如果当前界面是在fragment5_1_add_and_edit_task
					Message msgForUITwo=new Message();
					msgForUITwo.what=60013;
					msgForUITwo.obj=msg.obj;
					msgForUITwo.arg1=msg.arg1;
					faaet.getHandler().sendMessage(msgForUITwo);
					break;
				
				}
				// fall through: the page also gets a 60014 message
			case 60014:
				switch(currentPage){
				case 1://如果当前界面是在fragment5_1_switch_use_main
					Message msgForUI=new Message();
					msgForUI.what=60014;
					msgForUI.obj=msg.obj;
					msgForUI.arg1=msg.arg1;
					fsum.getHandler().sendMessage(msgForUI);
					break;
				case 2://如果当前界面是在fragment5_1_add_and_edit_task
					Message msgForUITwo=new Message();
					msgForUITwo.what=60014;
					msgForUITwo.obj=msg.obj;
					msgForUITwo.arg1=msg.arg1;
					faaet.getHandler().sendMessage(msgForUITwo);
					break;
				}
				break;
			case 60015:
				// Only the task page takes this message; on other pages it is dropped.
				switch(currentPage){
				case 2://如果当前界面是在fragment5_1_add_and_edit_task
					Message msgForUiTask=new Message();
					msgForUiTask.what=60015;
					msgForUiTask.obj=msg.obj;
					msgForUiTask.arg1=msg.arg1;
					faaet.getHandler().sendMessage(msgForUiTask);
					break;
				}
				break;
			case 60017:
				// Shows the toast and stops the spinner on the matching row; notifyDataSetChanged
				// then redraws the icons from each switch's current status.
				Toast.show(getActivity(), "Your Smart Wifi Plug is not responding. Please try again.", 1000);
				for(int i=0;i<coList.size();i++){
					if(coList.get(i).getMac().equalsIgnoreCase((String)msg.obj)){
						adapter.updateItem(i);
					}
				}
				adapter.notifyDataSetChanged();//列表适配器刷新
				break;
				
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sets the clickable flag of the add button, the menu button and the list together.
	 */
	private void resetOnClick(boolean temp){
			tv_fragment5_1_smart_switch_list_add.setClickable(temp);
			bt_fragment5_1_smart_switch_title.setClickable(temp);
			lv_smart_switch_list.setClickable(temp);
		
	}
	
	
	/**
	 * Draws each switch with the select_camera_item layout; it reads the list it was last given,
	 * so callers swap the list in and then notify.
	 */
	class SmartSwitchAdapter extends BaseAdapter{

		private Context context;
		private ArrayList<WeconnSmartSwitch> smartSwitchList;
		
		public SmartSwitchAdapter(Context context,ArrayList<WeconnSmartSwitch> smartSwitchList){
			this.context=context;
			this.smartSwitchList=smartSwitchList;
			
		}
		
		/**
		 * Swaps only the reference; the list does not redraw until notifyDataSetChanged is called.
		 */
		public void updateAdapter(ArrayList<WeconnSmartSwitch> arrayList){
			this.smartSwitchList=arrayList;
		}
		

		
		/**
		 * position is an adapter index and is turned into a child index. Example: first visible
		 * row 3, position 5 gives child 2.
		 */
		private void updateItem(int position){
			if (lv_smart_switch_list != null) {
				int visiblePosition = lv_smart_switch_list.getFirstVisiblePosition();
				// rows scrolled out of view have no child view
				View itemView = lv_smart_switch_list.getChildAt(position - visiblePosition);
				if (itemView != null) {
					ImageView iv_select_camera_item_icon_loading = (ImageView) itemView
							.findViewById(R.id.iv_select_camera_item_icon_loading);
					iv_select_camera_item_icon_loading.clearAnimation();
					iv_select_camera_item_icon_loading.setVisibility(View.GONE);
				}
			}

		}
		
		@Override
		public int getCount() {
			Log.e(TAG, "getCount"+smartSwitchList.size());
			return smartSwitchList.size();
		}

		@Override
		public Object getItem(int position) {
			return smartSwitchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("CutPasteId")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.e(TAG, "getview");
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.select_camera_item, parent, false);
				}
				final Button btn_select_camera_item=(Button) convertView.findViewById(R.id.btn_select_camera_item);
				final ImageView iv_select_camera_item_icon = (ImageView) convertView.findViewById(R.id.iv_select_camera_item_icon);
				TextView tv_select_camera_item_name = (TextView) convertView.findViewById(R.id.tv_select_camera_item_name);
				TextView view = (TextView) convertView.findViewById(R.id.tv_select_camera_item_num);
				final ImageView iv_select_camera_item_icon_loading = (ImageView) convertView.findViewById(R.id.iv_select_camera_item_icon_loading);
				final WeconnSmartSwitch wss=smartSwitchList.get(position);
				if(wss.getNickName()==null){
					tv_select_camera_item_name.setText(wss.getMac());
				}else{
				tv_select_camera_item_name.setText(wss.getNickName());
				}
				// Status 0 draws the offline icon; any other status draws on or off from
				// getOnOffStatus.
				if(wss.getConnectionStatus()==0){
					iv_select_camera_item_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.smartswitch_outline));
				}else{
					if(wss.getOnOffStatus()==0){
						iv_select_camera_item_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.smartswitch_off));
					}else{
						iv_select_camera_item_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.smartswitch_on));
					}
				}
				iv_select_camera_item_icon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A connected switch is sent the opposite state (1 when off, 0 when on)
						// and its spinner turns until message 60012 or 60017 stops it. Every row
						// shares the one anim_progress.
						if (canClick) {
							Log.e(TAG, "按钮点击触发啦"+wss.getMac());
							
							if(wss.getConnectionStatus()!=0){
								if(wss.getOnOffStatus()==0){
									weconnApi.setOnOff(wss, 1);
									iv_select_camera_item_icon_loading.setVisibility(View.VISIBLE);
									iv_select_camera_item_icon_loading.setAnimation(anim_progress);
									anim_progress.start();
								}else{
									weconnApi.setOnOff(wss, 0);
									iv_select_camera_item_icon_loading.setVisibility(View.VISIBLE);
									iv_select_camera_item_icon_loading.setAnimation(anim_progress);
									anim_progress.start();
								}
							}else{
								// A switch at status 0 gets the offline dialog, and its icon is
								// set to offline again.
								showDeviceOutLine();
								iv_select_camera_item_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.smartswitch_outline));
							}

						}
					}
				});
				
				btn_select_camera_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The switch and the shared instance are passed through static fields
						// before the detail page is opened, and that page is told to return here.
						if(canClick){
						Log.e(TAG,"进入点击事件"+wss.getMac());
						Fragment5_1_switch_use_main.currentwss=wss;
						Fragment5_1_switch_use_main.weconnApi=weconnApi;
						Fragment5_1_switch_use_main.setFragment("fragment5_1_smart_switch_list");
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_switch_use_main");
						}
					}
				});
				
				return convertView;
		}

	}
	/**
	 * The first call builds the dialog with da.init; later calls show it again only if it is not
	 * already showing.
	 */
	private void showDeviceOutLine(){
		if (showDeviceOutLineDialog == null) {
			DialogClickListener listener = new DialogClickListener(2);
			showDeviceOutLineDialog= da.init(getActivity(), "",
					getResources().getString(R.string.smart_switch_out_line),
					getString(R.string.OK),
					"", listener,true);
		}else {
			if(!showDeviceOutLineDialog.isShowing()){
			showDeviceOutLineDialog.show();
			}
		}
	}
	
	/**
	 * Click handler for the offline dialog, created with type 2; both buttons only log the type.
	 */
	private class DialogClickListener implements DialogActivity.BtnOnclick {
		private int dialogType;

		public DialogClickListener(int type) {
			this.dialogType = type;
		}

		public void setDialogType(int type) {
			this.dialogType = type;
		}

		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type=" + dialogType);
			switch (dialogType) {
			case 2:
				
				break;

			default:
				break;
			}
		}

		@Override
		public void noOnclick() {
			Log.d(TAG, "noOnclick ,type=" + dialogType);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		// The header shows the home's nickname, or its ID when the nickname is empty; any
		// exception is printed and ignored.
		try{
		((Act_HomePage) getActivity()).sethomename(C.getCurrentHome().getNickName().equals("")?C.getCurrentHome().getHomeID():C.getCurrentHome().getNickName());
		}catch(Exception e){
			e.printStackTrace();
		}
		// isFinish is true only after onStop, so open_or_close runs when the user is not logged in
		// and the fragment resumes without having been stopped.
		if(!C.isLogin&&!isFinish){
			((Act_HomePage) getActivity()).open_or_close(false,true);
		}
		isFinish=false;
		// Logs each switch's MAC and on/off state.
		for(WeconnSmartSwitch wws:C.getCurrentHome().getWifiSitchList()){
			Log.e(TAG, "mac"+wws.getMac()+"开关状态"+wws.getOnOffStatus());
		}
		
		super.onResume();
	}
	
	/**
	 * Set true in onStop and cleared at the end of onResume.
	 */
	public boolean isFinish = false;

	@Override
	public void onStop() {
		isFinish = true;
		super.onStop();
	}

	
	@Override
	public void onStart() {
		super.onStart();
	}

	
}

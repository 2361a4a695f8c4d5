/*
 * Lists the devices found by the earlier scan that are not yet bound, and lets the user pick one
 * to recover onto. On creation an Act1_20_Control is built around progressHandler and tcpGetR is
 * called; its replies and this fragment's own events arrive as message codes that drive progress
 * indicators, toasts, list refreshes and navigation. Tapping a row stores the device's id and
 * index in statics of Act1_20_Control, then clickButton either warns, offers a retry, or flashes
 * the device's LED and calls pointIpu. A message whose arg1 is 16 opens the cloud-recovery
 * fragment, or forces a firmware update first when control reports one is needed.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_7_Scan_device;
import andon.isa.start.Act2_6_Firmware_Update;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_20_Control;
import andon.viewcontrol.Act1_7_Control;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Iterator;

public class Fragment5_4_1RecoverList extends Fragment {
	private View fragment5_4_1recoverlist;
	public static final String TAG = "fragment5_4_1recoverlist";
	private RelativeLayout rl_main;
	private ScrollView sv;
	private TextView tv_back;
	private Button bt_back;
	public Act1_20_Control control;
	/**
	 * ipuList holds only unbound devices and backs the adapter; ipuListForSearch holds every
	 * scanned device and supplies the index stored as clickindex. initAdapter rebuilds both.
	 */
	private ArrayList<IPU> ipuList = new ArrayList<IPU>();
	private ArrayList<IPU> ipuListForSearch = new ArrayList<IPU>();
	/**
	 * Assigned only in the clickipu case; disDialog dismisses it and clears the reference.
	 */
	public ProgressDialog progressDialog=null;
	private ListView lv;
	private cloneAdapter adapter;
	/**
	 * Key into seachIpulist that yesOnclick reads; filled from msg.obj when an arg1 16 message
	 * arrives while an update is needed.
	 */
	private String ipumac = "";
	public int afterLed = 0;
	 private PDialogUtil pDialog;
	/**
	 * These three share the values 0 to 2 with start_Loading, fail_Tip and success_Tip, and the
	 * handler tests msg.what only against the second group, so a message with what 0 is always
	 * handled as start_Loading.
	 */
	public static final int to1_16 = 0;
	public static final int to1_24 = 1;
	public static final int toregipu = 2;
	public static final int onDupLogin = 702;
	public static final int start_Loading = 0;
	public static final int fail_Tip = 1;
	public static final int success_Tip = 2;
	public static final int getuserIpuList_fail = 3;
	public static final int success_bind = 4;
	public static final int fail_bind = 5;
	public static final int udp_success_bind = 6;
	public static final int udp_fail_bind = 7;
	public static final int netiserr = 8;
	public static final int getisBind = 9;
	public static final int callcubeone = 11;//呼叫cubeone
	public static final int callcubeonefail = 12;
    public static final int networkerr=13;//网络错误
	public static final int udp_success_setIp=14;//udpsetIp成功
	public static final int udp_fail_setIp=15;//udpsetIp失败
	public static final int getipuinfo_fail=17;//获取ipu信息失败
	public static final int notsamewifi=18;
	public static final int networkerror=19;//断网提示
	public boolean getRisSuccess = false;
	public static final int clickipu = 20;//点击ipu之后
	public static final int point = 21;
	public Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after the page was left only closes the progress.
			if(!isAdded()){
				disDialog();
				return;
			}
			// The overlay appears only when no click ProgressDialog is held, so the two indicators
			// are not stacked.
			if(msg.what==start_Loading){
				if(progressDialog==null){
					try{
						showProgress();
					}catch(Exception e){
						e.printStackTrace();
					}
					getRisSuccess = false;
				}

			}
			

			if (msg.what== notsamewifi){ //当点击ipu后，如果判断不在一个网段内，则弹窗提示
				Toast.makeText(getActivity(), getResources().getString(R.string.notsamewifi), Toast.LENGTH_LONG).show();
				disDialog();
			}
			// This test runs for every message whatever its what value, and sendEmptyMessage
			// leaves arg1 at 0, so only messages built with arg1 set to 16 reach it.
			if(msg.arg1 == 16){
				if (control.needUpdata == false){
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_41_1b_recoverfromcloud");
					//跳转到fragment5_41_1b_recoverfromcloud
					disDialog();
					
				}else{//升级提示
					ipumac  = (String) msg.obj;
					Log.d(TAG, "升级提示"+"====ipumac="+ipumac);
					// arg2 is only logged by updataTip; the device is identified by ipumac.
					updataTip(msg.arg2);
					disDialog();
				}
			}
			
			
	    	switch (msg.what) {
			case onDupLogin:
				disDialog();
				ErrorCode.onDupLogin(getActivity(),msg.arg2);
				break;
			case success_Tip:
				disDialog();
				break;
			case fail_Tip:  //取得设备信息失败
				Toast.makeText(getActivity(), getResources().getString(R.string.getipuInfo_fail), Toast.LENGTH_LONG).show();
				// Even after a failure the list is rebuilt from whatever scan results exist.
				initAdapter();
				disDialog();
				break;
			case udp_success_bind:
				Log.e(TAG+":handleMessage","ipu_R"+Act1_20_Control.ipu_R+"-----------------------");
				Log.e(TAG+":handleMessage","ipu_R1"+Act1_20_Control.ipu_R1+"-----------------------");
				break;
			case udp_fail_bind:
				Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				disDialog();
				break;
			case netiserr://该手机没有网络
				Toast.makeText(getActivity(), getResources().getString(R.string.netcloes), Toast.LENGTH_LONG).show();
				disDialog();
				break;
			case getipuinfo_fail:
				disDialog();
				break;
			case getisBind:
				Log.d("fragment5_4_1recoverlistgetisBind:", "verlist长度="+C.ipuVersionList.size());
				initAdapter();
				disDialog();
				break;
			case networkerr: //提示用户网络有问题
				Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
				disDialog();
				break;
			case networkerror: //断网提示
				Toast.makeText(getActivity(), getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
				disDialog();
				break;
			// pointIpu runs from a separate point message, so the dialog is shown and led is
			// called before it runs on a later pass of the message loop.
			case clickipu: //点取IPU
				try{
					progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.searching_Loading));
				}catch(Exception e){
					e.printStackTrace();
				}
				//回调，在业务层进行闪灯提示
				control.led(Act1_20_Control.clickipuid);
				progressHandler.sendEmptyMessage(point);
				break;
			case point:
				getRisSuccess = false;
				control.pointIpu(Act1_20_Control.clickipuid, Act1_20_Control.clickindex);

				break;
			default:
				break;
			}
					
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		fragment5_4_1recoverlist = inflater.inflate(R.layout.fragment5_4_1recoverlist, container,false);
		// The cast requires the host activity to be Act_HomePage; any other host throws here.
		Act_HomePage home = ((Act_HomePage) getActivity());
		home.setslideMenuEnable(true);//设置侧滑可拖动
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		// control gets progressHandler, the route by which the message codes handled above can
		// reach this fragment.
		control = new Act1_20_Control(getActivity(),progressHandler);
		control.tcpGetR();
		pDialog = PDialogUtil.getInstance();
		// The shared cloud protocol is built once from the current user's phone number, password
		// and country code; an existing instance is kept as is.
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(
					getActivity(),
				
					C.getCurrentUser("fragment5_4_1recoverlist").getTels(),
					C.getCurrentUser("fragment5_4_1recoverlist").getPassWord(),
					C.getCurrentUser("fragment5_4_1recoverlist").getCountryCode());

		}
		initUI();
		initOnClick();
		
		return fragment5_4_1recoverlist;
	}
	
	private void initUI() {
		rl_main = (RelativeLayout) fragment5_4_1recoverlist.findViewById(R.id.rl_fragment5_4_1recoverlist_main);
		sv = (ScrollView) fragment5_4_1recoverlist.findViewById(R.id.sv_fragment5_4_1recoverlist);
		tv_back = (TextView) fragment5_4_1recoverlist.findViewById(R.id.tv_fragment5_4_1recoverlist_title_back);
		bt_back = (Button) fragment5_4_1recoverlist.findViewById(R.id.bt_fragment5_4_1recoverlist_title_back);
		lv = (ListView) fragment5_4_1recoverlist.findViewById(R.id.lv_fragment5_4_1recoverlist);
		
	}
	
	private void initOnClick() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	public void goBack() {
		FragmentFactory.FragmentToAct(getActivity(),
				Act1_7_Scan_device.class);
	}
	
	
	  private void showProgress() {
					pDialog.showProgressbar(getActivity(), rl_main, null);
	    	
	    }
	    
	    private void cancelProgress() {
					pDialog.cancelProgress();
	    
	    }

	    /**
	     * Closes both the click ProgressDialog and the PDialogUtil overlay; with neither showing
	     * it does nothing, and exceptions from dismissing are printed and swallowed.
	     */
	    public void disDialog() {
	        try {
	            if (progressDialog != null && progressDialog.isShowing()) {
	                progressDialog.dismiss();
	                progressDialog = null;

	            }
	            if (PDialogUtil.getInstance().isShowing()) {
	            	cancelProgress();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	/**
	 * Rebuilds both lists from the scan map in its key iteration order: every device goes to
	 * ipuListForSearch, and only those whose getIsBound is false go to ipuList. With three scanned
	 * devices of which one is bound, the sizes logged are 3 and 2.
	 */
	public void initAdapter(){
		ipuList.clear();
		ipuListForSearch.clear();
		Iterator it = Act1_7_Control.seachIpulist.keySet().iterator();
		while(it.hasNext()){
			Object key = it.next();
			ipuListForSearch.add(Act1_7_Control.seachIpulist.get(key));
			Log.e(TAG, "搜索到的IPU："+Act1_7_Control.seachIpulist.get(key).getIpuID()+" isBind:"+Act1_7_Control.seachIpulist.get(key).getIsBound());
			if(!Act1_7_Control.seachIpulist.get(key).getIsBound()){
				ipuList.add(Act1_7_Control.seachIpulist.get(key));
			}
		}
		Log.e(TAG, "ipuListForSearch.size:"+ipuListForSearch.size());
		Log.e(TAG, "ipuList.size:"+ipuList.size());
		// With no unbound devices, no new adapter is set: the one already shown, if any, is told
		// that its list is now empty, and the scroll view's visibility is left unchanged.
		if(ipuList.size()>0){
			adapter = new cloneAdapter();
			sv.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);
		}else if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Shows ipuList one row per device; getItemId is simply the row position.
	 */
	class cloneAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return ipuList.size();
		}

		@Override
		public Object getItem(int position) {
			return ipuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.clone_cubeone_item, null);
			TextView tv_sn_value = (TextView) convertView.findViewById(R.id.tv_clone_cubeone_item_sn);
			Button bt_next = (Button) convertView.findViewById(R.id.bt_clone_cubone_next);
			
			tv_sn_value.setText("SN:"+ipuList.get(position).getIpuID());
			final int i = position;
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The row position in ipuList differs from the device's position in the full
					// scan list, so the index is looked up again by id before being stored.
					int p = getIPUNumberInList(ipuList.get(i).getIpuID(), ipuListForSearch);
					Act1_20_Control.clickindex=p;
					Act1_20_Control.clickipuid = ipuList.get(i).getIpuID();
					clickButton(p);
				}});
			return convertView;
		}

	}
	/**
	 * The postion argument is not read; the choice rests on the scan entry for clickipuid. A
	 * missing IP gives the network toast; a bound device goes straight to the LED and point step;
	 * an unbound one needs an ipu_R entry keyed by the IPU object, otherwise the retry dialog
	 * opens.
	 */
	public void clickButton(int postion) {
		Log.d(TAG, "clickButton ipuid="+Act1_20_Control.clickipuid);
			if(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIp()==null||Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIp().equals("")){
				Log.d(TAG, "networkerror ipuid="+Act1_20_Control.clickipuid);
			progressHandler.sendEmptyMessage(networkerror);
			}
			else{

					if(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid).getIsBound()){
						progressHandler.sendEmptyMessage(clickipu);
					}else{
						Log.d(TAG, "Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid)="+String.valueOf(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid))+",clickipuid="+Act1_20_Control.clickipuid);
						if(Act1_20_Control.ipu_R.get(Act1_7_Control.seachIpulist.get(Act1_20_Control.clickipuid))==null)
							creatWindow();
						else
							progressHandler.sendEmptyMessage(clickipu);
					}
				
			}
	}
	
	 ipu_UpdateOnClick updateOnClick = new ipu_UpdateOnClick();
	 /**
	  * Only when control.needUpdata is set, a dialog offering just the Yes button opens, handled
	  * by updateOnClick.
	  */
	 public void updataTip(int postion){
			Log.i(TAG+"updataTip", "postion="+postion+"\u3000  \u3000needUpdata="+control.needUpdata);
		 if(control.needUpdata){
				DialogActivity dialog = new DialogActivity(); 
				dialog.init(getActivity(), "", 
						getResources().getString(R.string.force_firmware_update), 
						getResources().getString(R.string.Yes), 
						null, 
						updateOnClick, false);
				
			}
	 }
	 
	 class ipu_UpdateOnClick implements DialogActivity.BtnOnclick {

			@Override
			public void yesOnclick() {
				try{
						Intent in = new Intent(getActivity(), Act2_6_Firmware_Update.class);
						
						Log.d("fragment5_4_1recoverlistyesOnclick()", "ipu version"+Act1_7_Control.seachIpulist.get(ipumac).getIpuID());
						Log.d("fragment5_4_1recoverlistyesOnclick()", " list version"+C.ipuVersionList.get(0).getVer());
						// Reads the fourth entry of C.ipuVersionList, so fewer than four entries
						// throws; that exception, like a missing scan entry for ipumac, is caught
						// below and no update screen starts.
						int updataType2 = CommonMethod.compareVersion(Act1_7_Control.seachIpulist.get(ipumac).getFirmwareVersion(), C.ipuVersionList.get(3).getVer());
						Log.d(TAG, "type"+updataType2);
						Act2_6_Firmware_Update.ipuid=Act1_7_Control.seachIpulist.get(ipumac).getIpuID();
						Act2_6_Firmware_Update.isBind = false;
						// For any comparison result other than 1 the update screen is told to use
						// TCP and gets the device's hardware and firmware versions, model and IP
						// through its statics; for 1 only isTCP is cleared.
						if(updataType2 != 1){
							Act2_6_Firmware_Update.isTCP = true;
							Act2_6_Firmware_Update.hardwareVersion = Act1_7_Control.seachIpulist.get(ipumac).getHardwareVersion();
							Act2_6_Firmware_Update.version = Act1_7_Control.seachIpulist.get(ipumac).getFirmwareVersion();
							Act2_6_Firmware_Update.ipuid=Act1_7_Control.seachIpulist.get(ipumac).getIpuID();
							Act2_6_Firmware_Update.ipuType = Act1_7_Control.seachIpulist.get(ipumac).getProductModel();
							Act2_6_Firmware_Update.ipuip = Act1_7_Control.seachIpulist.get(ipumac).getIp();
							in.putExtra("progress", "0");
						}else{
							in.putExtra("progress", "0");
							Act2_6_Firmware_Update.isTCP = false;
						}	
						startActivity(in);
						// The host activity finishes, so this fragment is gone after the update
						// screen opens.
						getActivity().finish();
					}catch ( Exception e) {
						Log.e("fragment5_4_1recoverlistupdateOnClick",
								"yesOnclick()  exception="+e.getMessage());
						e.printStackTrace();
					}
								
			}

			@Override
			public void noOnclick() {
				Log.e("fragment5_4_1recoverlistupdateOnClick","noOnclick() ");
				
			}

		
		}
	 /**
	  * The button labelled ignore returns to the scan screen; the Yes button shows the loading
	  * overlay and calls tcpGetR again, so a later reply can make ipu_R hold the device.
	  */
	 public void creatWindow(){
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

				dialog.setMessage(getResources().getString(R.string.networkerror))
						.setPositiveButton(
								getResources().getString(
										R.string.find_new_user_bt_ignore),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										FragmentFactory.FragmentToAct(getActivity(),
												Act1_7_Scan_device.class);
										
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.Yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										progressHandler.sendEmptyMessage(start_Loading);
										control.tcpGetR();
									}
								}).create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		  }
	 /**
	  * Returns the last index whose id matches, or 0 when none does, which cannot be told apart
	  * from a match at index 0. For ids [A, B, A], A gives 2 and C gives 0.
	  */
	 public int getIPUNumberInList(String ipuid,ArrayList<IPU> ipulist){
		  int number = 0;
		  for (int i = 0; i < ipulist.size();i++){
			  if(ipulist.get(i).getIpuID().equals(ipuid)){
				  number = i;
			  }
		  }
		  return number;
			
		}
}

/*
 * Screen that lists backups from cloud storage and restores a chosen one onto the device selected
 * earlier. Act1_22_Control is built with progressHandler, and its results come back as the message
 * codes declared below. Each code leads the handler to show a toast, hide the progress indicator,
 * make a further control call or move to another screen. The list, the tapped row and the target
 * device id live in static fields of the control classes (oldIpuList, clickindex, clickipuid),
 * which the adapter, the click listener and the handler all read. Loading starts in init by
 * posting start_Loading and then requesting the list for the current user.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Act1_20_Control;
import andon.viewcontrol.Act1_22_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

/**
 * @func 云端恢复
 *
 */
public class Act1_22_Cloud_Recover extends ControlActivity{

	/**
	 * Message codes handled in progressHandler.switch; each value must stay unique among the cases
	 * there or two branches would clash.
	 */
	public static final int fail_Tip = 1;												
	public static final int success_Tip = 2;												
	public static final int start_Loading = 0;												
	public static final int success_ipuList_Tip = 3;									
	public static final int fail_ipuList_Tip = 4;										
	public static final int restart = 11;												
	public static final int restartfail = 12;											
	public static final int notauthority = 209;											
	public static final int onDupLogin = 702;											
	public static final int getIpuInfo_suc = 5;											
	public static final int getIpuInfo_fail = 6;										
	public static final int netiserr =7;												
	/**
	 * Shares the value 1 with fail_Tip but is not used in the handler shown.
	 */
	private static final int cloud_backups_success = 1;									
	private static final int udpseachiputimeout = 9;									
	public static final int netWorkErr = 10;											
	public static final int idensuccess = 14;											
	private String TAG = "Act1_22_Cloud_Recover";
	private TextView tv_back;
	private ListView lv_ipu;
	
	private Button bt_back;
	public Act1_22_Control control;
	private MyAdapter adapter;
	
	public Act1_16_Control tcp_Control;
	/**
	 * Not read by the code shown.
	 */
	public boolean isProcessThreadRunning = false;
	public static String cloneIpu = "";
	public ProgressDialog progressDialog = null;
	private RelativeLayout layout;
	private PDialogUtil pDialog; 
													
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title request must happen before setContentView, or Android throws; here
		// super.onCreate runs only after the layout is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cloud_recover);
		super.onCreate(savedInstanceState);
		
		putAndRemove(this);
		// The control keeps progressHandler, so every asynchronous result it posts is handled on
		// the UI thread in handleMessage.
		control = new Act1_22_Control(Act1_22_Cloud_Recover.this,progressHandler);
		pDialog = PDialogUtil.getInstance(); 
		init();
	}
	
	/**
	 * The list is disabled while progress shows so a second tap cannot start another clone;
	 * cancelProgress turns it back on.
	 */
	private void showProgress(boolean isLoading){
		if(isLoading){
			pDialog.showProgressbar(this,layout,null);
		}else{
			pDialog.showProgress(getActivity());
		}
		lv_ipu.setEnabled(false);
	}
	
	private void cancelProgress(){
		pDialog.cancelProgress();
		lv_ipu.setEnabled(true);
	}
	
	
	private void init(){
		layout = (RelativeLayout)findViewById(R.id.layout);
		lv_ipu = (ListView) findViewById(R.id.cloud_recover_lv_list);
		bt_back = (Button) findViewById(R.id.cloud_recover_bt_back);
		
		tv_back = (TextView) findViewById(R.id.cloud_recover_tv_back);
		adapter = new MyAdapter(Act1_22_Cloud_Recover.this);
		lv_ipu.setAdapter(adapter);
		lv_ipu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				
				// canbeClick is given the progress dialog and is used to drop taps while an
				// operation is running.
				if (CommonMethod.canbeClick(pDialog)) {
					
					// The row index is stored statically so the idensuccess branch can repeat the
					// clone for the same backup without the click event.
					Act1_22_Control.clickindex=position;
					progressHandler.sendEmptyMessage(start_Loading);
					// The backup name comes from oldIpuList by row position, matching how
					// MyAdapter fills the rows; the target is the device id saved by
					// Act1_20_Control.
					control.cloneIPU(Act1_22_Control.oldIpuList.get(position),Act1_20_Control.clickipuid);
				}
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Act1_22_Cloud_Recover.this, Act1_20_Scan_device_More.class);
				startActivity(intent);
				finish();
			}
		});
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Act1_22_Cloud_Recover.this, Act1_20_Scan_device_More.class);
				startActivity(intent);
				finish();
			}
		});
		
		
		// The loading indicator is posted before the request so it is visible while the list is
		// fetched; success_ipuList_Tip or fail_ipuList_Tip later hides it.
		progressHandler.sendEmptyMessage(start_Loading);
		control.getIpuList(C.getCurrentUser(TAG).getUserID());
		
	}
	
	public Handler progressHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after finish() are only logged, so no toast, dialog or control
			// call touches a closing Activity.
			if (isFinishing()) { 
				Log.d(TAG, "activity is finish");
			} else { 
				switch (msg.what) {
				
				case idensuccess:

					control.cloneIPU(Act1_22_Control.oldIpuList.get(Act1_22_Control.clickindex),Act1_20_Control.clickipuid);
					break;
					
				case notauthority:
						// When arg2 is nonzero it is appended to the text, for example arg2 = 305
						// gives the message followed by 305; when it is 0, an empty string is
						// appended.
						Toast.makeText(Act1_22_Cloud_Recover.this, getResources().getString(R.string.notauthorityclone)+(msg.arg2!=0?msg.arg2:""), Toast.LENGTH_LONG).show();
					disDialog();
					break;
					
				case start_Loading:
					// Progress is shown only while the legacy progressDialog field is null;
					// disDialog resets it to null so a later start_Loading can show progress
					// again.
					if (progressDialog == null) {
						try {
							showProgress(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					

					break;
					
				case fail_Tip:
					Toast.makeText(Act1_22_Cloud_Recover.this, getResources().getString(R.string.fail)+(msg.arg2!=0?msg.arg2:""), Toast.LENGTH_LONG).show();
					Log.d(TAG+"："+"handleMessage", "Initialisation fail");
					disDialog();
					break;
				case success_Tip:
					// TCP is stopped before getR16 is requested for the same device id, so the
					// next step starts without the old connection.
					Log.d(TAG, "success get R16");
					Tcp_Manipulation.getInstance().stopTcp();
					control.getR16(Act1_20_Control.clickipuid);
					break;
					
				case success_ipuList_Tip:
					// A new adapter is built so getCount reads the freshly filled static
					// oldIpuList; the list view does not otherwise learn that the list changed.
					adapter = new MyAdapter(Act1_22_Cloud_Recover.this);
					lv_ipu.setAdapter(adapter);
					disDialog();
					break;
					
				case fail_ipuList_Tip:
					Toast.makeText(Act1_22_Cloud_Recover.this, getResources().getString(R.string.getipulist_fail)+(msg.arg2!=0?msg.arg2:""), Toast.LENGTH_LONG).show();
					disDialog();
					break;
				
				case getIpuInfo_suc:
					Toast.makeText(Act1_22_Cloud_Recover.this, getResources().getString(R.string.getipuInfo_success), Toast.LENGTH_LONG).show();
					disDialog();
					break;
					
				case getIpuInfo_fail:
					Toast.makeText(Act1_22_Cloud_Recover.this, getResources().getString(R.string.getipuInfo_fail)+(msg.arg2!=0?msg.arg2:""), Toast.LENGTH_LONG).show();
					disDialog();
					break;
					
				case netiserr:
					Toast.makeText(Act1_22_Cloud_Recover.this,getResources().getString(R.string.netcloes), Toast.LENGTH_LONG).show();
					disDialog();
					break;
					
				case netWorkErr:
					
					disDialog();
					Toast.makeText(Act1_22_Cloud_Recover.this,getResources().getString(R.string.networkerror)+":"+(msg.arg2!=0?msg.arg2:""), Toast.LENGTH_LONG).show();
					break;
					
				case onDupLogin:
					
					// ErrorCode.onDupLogin handles this case by itself; the progress indicator is
					// not dismissed here.
					ErrorCode.onDupLogin(Act1_22_Cloud_Recover.this, msg.arg2);
					break;
				case restart:
					
	
					Toast.makeText(Act1_22_Cloud_Recover.this, getResources().getString(R.string.onlinerepairsuccess), Toast.LENGTH_LONG).show();
				
					// Both restart and restartfail show the same toast and then move to the
					// loading screen, closing this one.
					Intent intent = new Intent(Act1_22_Cloud_Recover.this, Act_Cloud_Recover_Loading.class);
					startActivity(intent);
					finish();
					disDialog();
					break;
					
				case restartfail:
	
					Toast.makeText(Act1_22_Cloud_Recover.this, getResources().getString(R.string.onlinerepairsuccess), Toast.LENGTH_LONG).show();
					
					Intent intent1 = new Intent(Act1_22_Cloud_Recover.this, Act_Cloud_Recover_Loading.class);
					startActivity(intent1);
					finish();
					disDialog();
					break;
					
				case 13:

					Toast.makeText(Act1_22_Cloud_Recover.this, getResources().getString(R.string.remoteFail), Toast.LENGTH_LONG).show();
					
					Intent intent13 = new Intent(Act1_22_Cloud_Recover.this, Act_Cloud_Recover_Loading.class);
					startActivity(intent13);
					finish();
					disDialog();
					break;
				// Asks the control to call remoteCubeone; nothing is shown here.
				case 999:
					control.remoteCubeone();
					break;
					
				default:
					break;
				}
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		// Stopping the control's TCP connection on destroy keeps a socket from outliving the
		// screen; each null check covers the case where it was never created.
		if(control !=null){
			if(control.tcp_Manipulation !=null){
				control.tcp_Manipulation.stopTcp();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * Rows are backed directly by the static oldIpuList, so its size and order decide both the
	 * rows shown and the index passed to cloneIPU.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;

		public MyAdapter(Context context){
			this.context=context;
		}

		@Override
		public int getCount() {
			Log.d(TAG, "oldIpuList="+Act1_22_Control.oldIpuList.size());
			return Act1_22_Control.oldIpuList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so callers take the backup name from oldIpuList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Every call inflates a new row and ignores convertView; both text views are set to
			// the same entry.
			View view = inflater.inflate(R.layout.cloud_recover_item, null);
			
			TextView tv_name_one = (TextView) view.findViewById(R.id.cloud_recover_item_tv_name_0ne);
			tv_name_one.setText(Act1_22_Control.oldIpuList.get(position));
			
			TextView tv_name_two = (TextView) view.findViewById(R.id.cloud_recover_item_tv_name_two);
			tv_name_two.setText(Act1_22_Control.oldIpuList.get(position));
			
			return view;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//判断是否按下返回键
		if (keyCode == 0x00000004) {
			// Going back opens the device-more screen explicitly and finishes this one, the same
			// as both back controls in init.
			Intent intent1 = new Intent(Act1_22_Cloud_Recover.this,Act1_20_Scan_device_More.class);
			startActivity(intent1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Closes either kind of progress UI: the legacy ProgressDialog, which is then set to null, and
	 * the shared PDialogUtil indicator through cancelProgress, which also turns the list back on.
	 * Any exception is printed and dropped, so a dismiss that fails after the window is gone does
	 * not crash the handler.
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
	
}

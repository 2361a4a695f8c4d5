/*
 * Shows the finish screen after a home is set up, in one of two layouts chosen by the static
 * isFromDevice flag: a list of added sensors built from the static sensorList, or the home image.
 * Both statics must be filled by the caller before this activity is created, since init reads them
 * once. onCreate lays out the views, wires the buttons and requests the user's home info through
 * Home_Setting_Model with progressHandler. The back key and both back controls lead to the alarm
 * test FAQ, while the done button picks a fragment by whether a sensor was added.
 */
package andon.isa.newpanel;

import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.fragment.Fragment5_28_security_mail_setting;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.start.Act1_16_Setting_Success;
import andon.isa.start.Act1_18_Alarm_Test_FAQ;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Panel_1_4_3_1_Completed extends ControlActivity {
	public static String TAG = "Panel_1_4_3_1_Completed";
	public TextView create_home_tv_home_name;
	public Button bt_addDevice, bt_done;
	private RelativeLayout completed_iv_home, rl_device_completed;
	private ListView lv_device_completed;
	public TextView tv_back;
	public Button bt_back;

   public static boolean isFromDevice=false;
   /**
    * Each entry is expected to hold one pair whose key is a sensor type and whose value is the
    * number shown beside it; for example {2=3} is read as type 2 with 3 shown.
    */
   public static ArrayList<HashMap<Integer, Integer>> sensorList=new ArrayList<HashMap<Integer,Integer>>();
   private SensorAdapter sensorAdapter;
     
	/**
	 * Only forwards to the base Handler, so messages sent to it by the home info request change
	 * nothing on screen.
	 */
	public Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_1_4_3_1_completed);
		super.onCreate(savedInstanceState);
		init();
		new Home_Setting_Model(this, progressHandler);
		Home_Setting_Model.getUserHomeInfo(this, progressHandler, 174);

	}

	public void init() {
		tv_back = (TextView) findViewById(R.id.create_home_set_tv_back);
		bt_back = (Button) findViewById(R.id.create_home_set_bt_back);
		bt_addDevice = (Button) findViewById(R.id.create_home_bt_create);
		bt_done = (Button) findViewById(R.id.create_home_bt_done);
		create_home_tv_home_name = (TextView) findViewById(R.id.create_home_tv_home_name);

		if (isFromDevice) {
			rl_device_completed = (RelativeLayout) findViewById(R.id.rl_device_completed);
			lv_device_completed = (ListView) findViewById(R.id.lv_device_completed);
			// With an empty list no adapter is set, yet the device container is still made
			// visible, leaving an empty list on screen.
			if (sensorList.size()>0) {
				for (int i=0;i<sensorList.size();i++) {
					Log.e(TAG, ""+sensorList.get(i).keySet().toString());
				}
				sensorAdapter = new SensorAdapter(this, sensorList);
				lv_device_completed.setAdapter(sensorAdapter);
			}
			rl_device_completed.setVisibility(View.VISIBLE);
		} else {
			completed_iv_home = (RelativeLayout) findViewById(R.id.completed_iv_home);
			completed_iv_home.setVisibility(View.VISIBLE);
			
		}
		onClickEvent();
	}

	public void onClickEvent() {
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		bt_addDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Panel_1_4_3_1_Completed.this,
						Act1_6_0_Select_Install_Device.class);
				startActivity(intent);
				finish();
			}
		});
		bt_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When a sensor was added, the device main fragment opens. Otherwise the security
				// mail setting flag is cleared first and the fortify fragment opens. Either way
				// this activity finishes.
				if (Act1_16_Setting_Success.isIsaddsensor()) {
					FragmentFactory.ActToFragment(Panel_1_4_3_1_Completed.this,
							1, "fragment_5_0_device_main");
					finish();
				} else {
					Fragment5_28_security_mail_setting.from_setting_success = false;
					FragmentFactory.ActToFragment(Panel_1_4_3_1_Completed.this,
							1, "fragment10_1_fortify");
					finish();
				}
			}
		});
	}

	/**
	 * Shared by the back key and both back controls; it replaces this screen with the alarm test
	 * FAQ rather than returning to the previous screen.
	 */
	public void goBack() {
		Intent intent = new Intent(Panel_1_4_3_1_Completed.this,
				Act1_18_Alarm_Test_FAQ.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adapts sensorList to rows. Each getView call inflates a new row and fills in its number,
	 * type name and picture from that entry.
	 */
	class SensorAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<HashMap<Integer, Integer>> arrayList;
    
		public SensorAdapter(Context context,
				ArrayList<HashMap<Integer, Integer>> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(context).inflate(R.layout.device_completed_item, null);
			TextView tv_device_completed_number=(TextView) view.findViewById(R.id.tv_device_completed_number);
			TextView tv_device_completed_type_name=(TextView) view.findViewById(R.id.tv_device_completed_type_name);
			ImageView iv_device_completed_pic=(ImageView) view.findViewById(R.id.iv_device_completed_pic);
			// The type key is recovered from the key set's text: for {5=1}, keySet().toString() is
			// "[5]", substring(1, 2) gives "5", so the type is 5 and get(5) returns 1 for the
			// number. Only the single character after the bracket is read, so this relies on each
			// map holding one key in the range 0 to 9.
			tv_device_completed_number.setText(arrayList.get(position).get(Integer.valueOf(arrayList.get(position).keySet().toString().substring(1, 2))).toString());
			// The same parsed type picks the name through Act1_16_Setting_Success.sensorType and
			// the picture through sensorImage.
			tv_device_completed_type_name.setText(Act1_16_Setting_Success.sensorType(context, Integer.valueOf(arrayList.get(position).keySet().toString().substring(1, 2))));
			iv_device_completed_pic.setImageDrawable(sensorImage(Integer.valueOf(arrayList.get(position).keySet().toString().substring(1, 2))));
			return view;
		}
		
	}
	/**
	 * Types 1 to 8 each pick their own drawable, and every other value, such as 0 or 9, falls to
	 * the socket icon. For example, type 6 gives device_smoke_logo.
	 */
	public Drawable sensorImage(int type) {
		Drawable background=null;
		switch (type) {
		case 1:
			// 门磁
			background = getResources().getDrawable(R.drawable.device_contact_logo);
			break;
		case 2:
			// 红外
			background = getResources().getDrawable(R.drawable.device_motion_logo);
			break;
		case 3:
			// 遥控
			background = getResources().getDrawable(R.drawable.device_remote_logo);
			break;
		case 4:
			// 玻璃
			background = getResources().getDrawable(R.drawable.glass_icon);
			break;
		case 5:
			// 开关
			background = getResources().getDrawable(R.drawable.device_switch_logo);
			break;
		case 6:
			// 烟感
			background = getResources().getDrawable(R.drawable.device_smoke_logo);
			break;
		case 7:
			// 警号
			background = getResources().getDrawable(R.drawable.device_siren_logo);
			break;
		case 8:
			// 键盘
			background = getResources().getDrawable(R.drawable.device_keypad_logo);
			break;
		default:
			background = getResources().getDrawable(R.drawable.socket_icon);
			break;
		}
		return background;
	}
}

/*
 * Lets the user name a device group and then creates or updates that group on the server. The text
 * field starts with the last four characters of each device key in the static `dg`, joined by "&".
 * The static `isCreate` flag picks an add request (235) or an update request (236). The reply
 * comes back to `handler`, which on success stores `dg` as the current group, adds it to the group
 * list and opens the page chosen by `clickflag`. Callers must call `setDg` and `setCreate` before
 * the view is created, because `initName` and `createOrUpdate` both read them.
 */
package eu.pelmetro;

import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.DeviceGroup;
import andon.isa.database.GroupDeviceInfo;
import andon.isa.fragment.Act_HomePage;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratano.common.C;

import iSA.common.R;

import java.util.Map;

@SuppressLint("NewApi")
public class Fragment_input_group_name extends Fragment {
	private static final String TAG ="Fragment_input_group_name ";
	private View view;
	private TextView tv_next;
	private EditText et_fragment_input_group_name;
	private Button btn_ok;
	/**
	 * Shared by every instance of this fragment and read when the view is built, so it must be set
	 * through `setDg` before the fragment is shown.
	 */
	private static DeviceGroup dg;
	public static int cameraType = 6;
	/**
	 * `goBack` opens the fragment with this tag.
	 */
	public static String fromPage="fragment_search_camera";//默认是从search过去
	private PDialogUtil pd;
	private RelativeLayout layout;
	/**
	 * Set by the button handlers before the request: 0 (OK button) leads to "OuFang_Devices_group"
	 * on success, 1 (done text) to "fragment4_0a_camera_main".
	 */
	private int clickflag = 0;
	/**
	 * True sends an add request and takes the group ID from the reply; false sends an update under
	 * the group's existing ID.
	 */
	private static boolean isCreate = true;
	private static final boolean isShutDownCameraVoice = false;//声音开关
	public static boolean isCreate() {
		return isCreate;
	}
	public static void setCreate(boolean isCreate) {
		Fragment_input_group_name.isCreate = isCreate;
	}
	public static DeviceGroup getDg() {
		return dg;
	}
	public static void setDg(DeviceGroup dg) {
		Fragment_input_group_name.dg = dg;
	}
	private void showProgress(RelativeLayout layout) {
		pd.showProgressbar(this.getActivity(),layout,null);
	}
	private void cancelProgress() {
		pd.cancelProgress();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3, "Ffragment_input_group_name");
		view =  inflater.inflate(R.layout.fragment_input_groupname, container,false);
		pd = PDialogUtil.getInstance();
		init();
		((Act_HomePage)getActivity()).setslideMenuEnable(true);
		return view;
	}
	/**
	 * Builds the default name from device keys in map iteration order, for example keys ending
	 * "1A2B" and "3C4D" give "1A2B&3C4D&", then "1A2B&3C4D".
	 */
	private String initName() {
		String tmpstr = "";
		try {
			Log.i(TAG, "initName dlist size="+dg.getDlist().size());
			for(Map.Entry<String,GroupDeviceInfo> entry:dg.getDlist().entrySet()) {
					// A key shorter than four characters throws here; the catch stops the loop and
					// keeps the suffixes gathered so far.
					tmpstr += entry.getKey().substring(entry.getKey().length() - 4, entry.getKey().length()) + "&";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// strip the trailing "&" separator
		if(tmpstr.length() == 0)
			return tmpstr;
		return tmpstr.substring(0, tmpstr.length()-1);
	}
	 private void  init(){
	    this.getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		et_fragment_input_group_name = (EditText) view.findViewById(R.id.et_fragment_input_group_name);
		tv_next=(TextView)view.findViewById(R.id.tv_fragment_input_group_name_done);
		btn_ok = (Button)view.findViewById(R.id.bt_fragment_to_group);
		layout =(RelativeLayout)view.findViewById(R.id.fragment_input_group_name_layout);
		String name = initName();
		et_fragment_input_group_name.setText(name);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgress(layout);
				// Set before `createOrUpdate`, because the handler reads it when the reply arrives
				// to pick the next page.
				clickflag = 0;
				createOrUpdate();
			}
		});
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgress(layout);
				clickflag = 1;
				createOrUpdate();
			}
		});
	}
	public void createOrUpdate() {
		// An empty name only shows a prompt and sends no request.
		if(et_fragment_input_group_name.getText().toString().equals(""))
			 andon.common.C.show(this.getActivity(), this.getResources().getString(R.string.cameraset_418_inputusername));
		else {
			dg.setGroupName(et_fragment_input_group_name.getText().toString());
			//判断是新加还是修改
			if(isCreate){
				// The two codes come back as `msg.what`, and the handler treats them the same
				// except for taking the new ID on create.
				CameraFunction.addDeviceGroup(this.getActivity(), handler,  andon.common.C.getCurrentHome().getHomeID(), dg.getInfo(), 235);
			}else{
				CameraFunction.updateDeviceGroup(this.getActivity(), handler,  andon.common.C.getCurrentHome().getHomeID(), dg.getInfo(), dg.getGroupID(), 236);
			}
		}
	}
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case 235:
			case 236:
				cancelProgress();
				// `arg1` 1 is success, 2 or 3 is failure with the server code from `arg2` shown,
				// and 4 is a duplicate login.
				switch(msg.arg1){
				case 2:
				case 3:
					andon.common.C.show(Fragment_input_group_name.this.getActivity(),Fragment_input_group_name.this.getResources().getString(R.string.set_fail)+":"+msg.arg2);
					break;
				case 1:
					Log.i(TAG, "(String)msg.obj="+(String)msg.obj);
					//==================获取设备所在组ID==============
					if(isCreate)
						dg.setGroupID((String)msg.obj);
					C.setCurrentDg(dg);
					C.getDglist().put(dg.getGroupID(), dg);
					switch(clickflag){
					case 0:
						FragmentFactory.getFragmentInstance(Fragment_input_group_name.this.getFragmentManager(), "OuFang_Devices_group");
						break;
					case 1:
						FragmentFactory.getFragmentInstance(Fragment_input_group_name.this.getFragmentManager(), "fragment4_0a_camera_main");
						break;
					}
					break;
				case 4:
					try {
						Log.d(TAG, "onduplogin===================");
						ErrorCode.onDupLogin(getActivity(),msg.arg2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			}
			// The base dispatch still runs after the switch, so a `handleMessage` would also see
			// every message.
			super.dispatchMessage(msg);
		}
	};
	public void goBack() {
		 FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}
}

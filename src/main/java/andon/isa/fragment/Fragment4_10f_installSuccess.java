/*
 * Shows the result page after a camera install, in a success or failure layout chosen by the
 * static isSuccess flag, which callers set through setSuccess before opening the page.
 * onCreateView derives isShowUnplugUSB from deviceType, runs init, then hides the activity header.
 * init swaps texts and visibility for failure and wires three controls. The main button opens a
 * device page on success or restarts the camera search on failure, while the other button and the
 * cancel text both return to the install-device activity.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.start.Act1_6_0_Select_Install_Device;
import andon.isa.util.FragmentFactory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratano.camera.XiaoFangMainAct;

import iSA.common.R;

//安装成功提示页
public class Fragment4_10f_installSuccess extends Fragment{
	private static final String TAG = "Fragment4_10f_installSuccess ";
	// 安装是否成功
	private static boolean isSuccess=true;
	private View fragment4_10f_installSuccess;
	private static boolean isShowUnplugUSB = false;
	private Button bt_fragment4_10f_installsuccess_otherdevice;
	private Button bt_fragment4_10f_installsuccess_use;
	private TextView tv_install_success;
	private TextView tv_install_success_title;
	private TextView tv_install_success_cancel;
	private TextView tv_install_success_unplug_usb;
	/**
	 * Matched case-insensitively in the main button's handler; on success, a type that matches
	 * none of the names, such as "", makes that button do nothing.
	 */
	public static  String deviceType="";
	private ImageView iv_install_success;
	public static boolean isSuccess() {
		return isSuccess;
	}
	public static void setSuccess(boolean isSuccess) {
		Fragment4_10f_installSuccess.isSuccess = isSuccess;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 3,"fragment4_10f_installSuccess");
		fragment4_10f_installSuccess = inflater.inflate(R.layout.fragment4_10f_installsuccess, container,
				false);
		// True only when C.isStrNotNull accepts deviceType and it equals "iSC3", ignoring case.
		isShowUnplugUSB =  C.isStrNotNull(deviceType) && deviceType.equalsIgnoreCase("iSC3");
		init();
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		return fragment4_10f_installSuccess;
	}

	private void init() {
		bt_fragment4_10f_installsuccess_otherdevice = (Button) fragment4_10f_installSuccess.findViewById(R.id.bt_fragment4_10f_installsuccess_otherdevice);
		bt_fragment4_10f_installsuccess_use=(Button) fragment4_10f_installSuccess.findViewById(R.id.bt_fragment4_10f_installsuccess_use);
		tv_install_success = ((TextView) fragment4_10f_installSuccess.findViewById(R.id.tv_install_success));
		tv_install_success_unplug_usb = (TextView) fragment4_10f_installSuccess.findViewById(R.id.tv_install_success_unplug_usb);
		tv_install_success.setText(getResources().getString(R.string.installation_progress_content7));
		tv_install_success_title = ((TextView) fragment4_10f_installSuccess.findViewById(R.id.tv_install_success_title));
		tv_install_success_cancel = (TextView) fragment4_10f_installSuccess.findViewById(R.id.tv_install_success_cancel);
		iv_install_success = (ImageView) fragment4_10f_installSuccess.findViewById(R.id.iv_install_success);
		// In the failure layout, INVISIBLE hides the icon, the message and the unplug hint but
		// keeps their space, and the buttons are relabelled try again and cancel.
		if (!isSuccess)
		{
			iv_install_success.setVisibility(View.INVISIBLE);
			tv_install_success.setVisibility(View.INVISIBLE);
			tv_install_success_unplug_usb.setVisibility(View.INVISIBLE);
			bt_fragment4_10f_installsuccess_use.setText(getResources().getString(R.string.dia_btn_tryAgain));
			bt_fragment4_10f_installsuccess_otherdevice.setText(getResources().getString(R.string.Cancel));
			tv_install_success_title.setText(getResources().getString(R.string.spot_plus_installation_title_install_fail));
		}
		else
		{
			tv_install_success_title.setText(getResources().getString(R.string.spot_plus_installation_title_install_success));
			// On success the cancel text is removed with GONE, so only the failure layout shows
			// it.
			tv_install_success_cancel.setVisibility(View.GONE);
		}
		
		bt_fragment4_10f_installsuccess_use.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Log.e(TAG, "bt_fragment4_10f_installsuccess_use onclick"+" deviceType="+deviceType);
				
				
				
				
				// isSuccess is read at click time, not when init ran.
				if (isSuccess)
				{

					// iSC5, iSC3 and iSC3s open the timer monitor fragment, and iSC5P opens
					// XiaoFangMainAct; for example, "isc3S" takes the first branch.
					if (deviceType.equalsIgnoreCase("iSC5") || deviceType.equalsIgnoreCase("iSC3") || deviceType.equalsIgnoreCase("iSC3s")){
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_2a_timer_monitor");
					}else if(deviceType.equalsIgnoreCase("iSC5P")){
						FragmentFactory.FragmentToAct_2(getActivity(),
								XiaoFangMainAct.class);
					}
				}
				else
				{
					// Retry path: clears the change-WiFi flag, sets both search pages' fromPage to
					// 2 and the 10c page's cameraType to 4, and clears the navigation flag before
					// opening fragment4_10f_search_camera.
					C.isChangeCameraWiFi = false;
					//摄像头接入方式
					Fragment4_10c_search_camera.fromPage=2;
					Fragment4_10c_search_camera.cameraType=4;
					Bundle b = new Bundle();
					b.putBoolean("isCreat", true);
					//在多页面之间的逻辑控制
					Act_HomePage.setIsnavigationLogic("in act1_6_0",false);
					
					Fragment4_10f_search_camera.fromPage = 2;
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10f_search_camera");
				}
			}
		});
		bt_fragment4_10f_installsuccess_otherdevice.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				Log.e(TAG, "bt_fragment4_10f_installsuccess_otherdevice onclick");
				// Both branches lead to the same install-device activity.
				if (isSuccess)
				{
					FragmentFactory.FragmentToAct(getActivity(),
							Act1_6_0_Select_Install_Device.class);
				}
				else
				{
					FragmentFactory.FragmentToAct(getActivity(),
							Act1_6_0_Select_Install_Device.class);
				}

			}
			});
		tv_install_success_cancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Log.e(TAG, "tv_install_success_cancel onclick");
				FragmentFactory.FragmentToAct(getActivity(),
						Act1_6_0_Select_Install_Device.class);
			}
		});
	}
	

}

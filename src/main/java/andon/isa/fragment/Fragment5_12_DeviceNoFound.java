/*
 * Shows troubleshooting steps after a device search finds nothing, with buttons to search again,
 * go back to quick start or cancel to the device main fragment. The static isCubeone flag swaps in
 * the Cubeone texts and reveals a sixth step. The back and search paths both depend on the static
 * add-sensor flag kept by Act1_16_Setting_Success.
 */
package andon.isa.fragment;

import andon.isa.start.Act1_16_Setting_Success;
import andon.isa.start.Act1_5_Quick_Start;
import andon.isa.util.FragmentFactory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import iSA.common.R;

public class Fragment5_12_DeviceNoFound extends Fragment {
	public static final String TAG = "fragment5_12_devicenofound";
	/**
	 * Read only in initUI, so it has to be set before onCreateView; when it is false, the layout's
	 * own texts and visibility stay.
	 */
	public static boolean isCubeone = false;//是否为Cubeone

	private View fragment5_12_devicenofound;
	private TextView tv_back;//返回
	private Button bt_back;
	private Button bt_search;
	private TextView tv_cancel;//退出
	private TextView tv_step1;//顶部描述文字
	private TextView tv_step2;//解决步骤
	private TextView tv_step3;
	private TextView tv_step4;
	private TextView tv_step5;
	private TextView tv_step6;
	private TextView tv_step6_num;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "-------------oncreate fragment5_12_devicenofound11");
		fragment5_12_devicenofound = inflater.inflate(
				R.layout.fragment5_12_devicenofound, container, false);
		// Hides the host activity's bottom tab bar while this page is shown.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		initUI();
		initOnClick();
		Log.i(TAG, "-------------oncreate fragment5_12_devicenofound22");
		return fragment5_12_devicenofound;
	}
	
	/**
	 * 返回
	 */
	public void goBack(){
		// Restarts quick start with isSelectedCubeone set to the inverse of the add-sensor flag,
		// so a flag of false sends true and a flag of true sends false.
		Intent intent = new Intent(getActivity(), Act1_5_Quick_Start.class);
		Bundle bd = new Bundle();
		if (!Act1_16_Setting_Success.isIsaddsensor()) {
			bd.putBoolean("isSelectedCubeone", true);
		} else {
			bd.putBoolean("isSelectedCubeone", false);
		}
		intent.putExtras(bd);
		startActivity(intent);
	}
	
	private void initUI(){
		bt_search = (Button) fragment5_12_devicenofound.findViewById(R.id.bt_fragment5_12_devicenofound_search);
		bt_back = (Button) fragment5_12_devicenofound.findViewById(R.id.bt_fragment5_12_devicenofound_title_back);
		tv_back = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_title_back);
		tv_cancel = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_cancel);
		tv_step1 = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_show);
		tv_step2 = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_step1_content);
		tv_step3 = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_step2_content);
		tv_step4 = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_step3_content);
		tv_step5 = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_step4_content);
		tv_step6 = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_step5_content);
		tv_step6_num = (TextView) fragment5_12_devicenofound.findViewById(R.id.tv_fragment5_12_devicenofound_step5_num);
		
		//如果是Cubeone增加一个步骤
		if(isCubeone){
			tv_step1.setText(getResources().getString(R.string.scan_cubeone_nofound_show1));
			tv_step2.setText(getResources().getString(R.string.scan_cubeone_nofound_show2));
			tv_step3.setText(getResources().getString(R.string.scan_cubeone_nofound_show3));
			tv_step4.setText(getResources().getString(R.string.scan_cubeone_nofound_show4));
			tv_step5.setText(getResources().getString(R.string.scan_cubeone_nofound_show5));
			tv_step6.setText(getResources().getString(R.string.scan_cubeone_nofound_show6));
			tv_step6_num.setVisibility(View.VISIBLE);
			tv_step6.setVisibility(View.VISIBLE);
			
			
		}
	}
	
	private void initOnClick(){
		bt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches open the setting-success activity and set its add-sensor flag to
				// true, which a later goBack reads and turns into isSelectedCubeone false.
				if(!isCubeone){
					FragmentFactory.FragmentToAct(getActivity(),Act1_16_Setting_Success.class);
					Act1_16_Setting_Success.setIsaddsensor(true);
				}else{
					FragmentFactory.FragmentToAct(getActivity(),Act1_16_Setting_Success.class);
					Act1_16_Setting_Success.setIsaddsensor(true);
				}
				
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
				
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
				
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves the flow by swapping in the device main fragment instead of
				// starting an activity.
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment_5_0_device_main");
				
			}
		});
	}

}

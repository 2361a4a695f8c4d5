/*
 * Shows the camera settings menu and sends each row to another screen, hiding some rows in AP mode
 * and the firmware row after a version check. The timelapse row starts an asynchronous chain: it
 * loads local timelapse data, asks the camera for task state and storage status, and waits for
 * settings_page_handler to get the storage reply (21001). It then opens the capture or creation
 * screen, depending on whether a task is running and an SD card is present. isIvTimelapseClicked
 * blocks repeated taps until a reply arrives, and jumpTo, set before the requests, chooses which
 * screen the reply opens.
 */
package com.bratano.camera;

import andon.isa.fragment.Fragment4_10f_search_camera;
import andon.isa.fragment.Fragment4_6_isc3_VideoList;
import andon.isa.util.FragmentFactory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.common.C;
import com.bratano.common.Log;
import com.bratano.timelapse.Capturing;
import com.bratano.timelapse.Create;
import com.bratano.timelapse.Timelapse;

import eu.pelmetro.Eu_Camera_Update;

import iSA.common.R;

import java.io.IOException;

public class Settings extends Activity{
    /**
     * Tag
     */
	private static final String TAG = "Settings";
	public static boolean isShowRedDot = false;
	public static final int REQUEST_MENUS = 21300;
	/**
	 * Static, so it is shared by all instances; when false, the timelapse row only shows a
	 * disconnected toast.
	 */
	public static boolean isClickable = true;//是否可以点击
	
    private RelativeLayout rl_timelapse;
    private RelativeLayout rl_alarm_settings;
    private RelativeLayout rl_alarm_record;
    private RelativeLayout rl_settings_ap;
    private RelativeLayout rl_firmware_update;
    private RelativeLayout rl_settings_firmware_resetwifi;
    /**
     * Guards the timelapse row against repeated taps; cleared when the handler gets 21001, 3742 or
     * 5001.
     */
    private boolean isIvTimelapseClicked = false;
    private boolean isRlReplayClicked = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initUI();
		OnClickEvent();
	}
	private void initUI() {
		rl_timelapse = (RelativeLayout) findViewById(R.id.rl_settings_timelapse);
		rl_alarm_settings = (RelativeLayout) findViewById(R.id.rl_settings_alarm_settings);
		rl_alarm_record = (RelativeLayout) findViewById(R.id.rl_settings_alarm_record);
		rl_settings_ap = (RelativeLayout) findViewById(R.id.rl_settings_ap);
		rl_firmware_update = (RelativeLayout) findViewById(R.id.rl_settings_firmware_update);
		rl_settings_firmware_resetwifi=(RelativeLayout) findViewById(R.id.rl_settings_firmware_resetwifi);
		((TextView)findViewById(R.id.tv_isa_nomal_title_back)).setText(R.string.video);
		((TextView)findViewById(R.id.tv_isa_nomal_title_back)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.tv_isa_nomal_title_title)).setText(R.string.Setting);
		((TextView)findViewById(R.id.tv_isa_nomal_title_right)).setVisibility(View.INVISIBLE);
		rl_timelapse.setVisibility(View.VISIBLE);
		// AP mode hides the access point, firmware update and Wi-Fi reset rows.
		if(C.isAPMode){
			rl_settings_ap.setVisibility(View.GONE);
			rl_firmware_update.setVisibility(View.GONE);
			rl_settings_firmware_resetwifi.setVisibility(View.GONE);
		}
		// Reads the firmware version of the camera keyed by C.currentCameraMac.
		if(XiaoFangMainAct.isFirstVersion(C.cameraList.get(C.currentCameraMac).getFirmwareVersion()))//一代设备去掉升级功能
		{
			rl_firmware_update.setVisibility(View.GONE);
		}
	}
	
	private void OnClickEvent() {
		findViewById(R.id.tv_isa_nomal_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goBack();
					}
				});
		findViewById(R.id.bt_isa_nomal_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goBack();
					}
				});
		rl_settings_firmware_resetwifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The factory call passes only a name and an int, so the target's static fields
				// carry the context.
				Fragment4_10f_search_camera.fromPage = 1;
		        andon.common.C.isChangeCameraWiFi = true;
		        Fragment4_10f_search_camera.fromPage = 1;
		        Fragment4_10f_search_camera.cameraType = 6;
		        FragmentFactory.ActToFragment(Settings.this, 3, "fragment4_10f_search_camera");
			}
		});
		rl_timelapse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isClickable)
				{
					// Set before the requests so the reply opens the timelapse screens rather than
					// replay.
					jumpTo = 0;
					Log.d(TAG, " rl_timelapse on clicked 1");
					if(!isIvTimelapseClicked)
				    {
				    	isIvTimelapseClicked = true;
				    	Toast.makeText(Settings.this, R.string.check_sd_card, Toast.LENGTH_LONG).show();
				        // 读取本地延时摄影数据，再向摄像机查询任务状态和存储状态
			    	  	try {
			    	  		Timelapse.getLocalTimeLapseData();
		    	  		} 
				        catch (IOException e) {
		    	  			e.printStackTrace();
		    	  		}
			    		Log.d(TAG, " rl_timelapse on clicked 2");
			    		// Both requests reply through settings_page_handler; only the 21001
			    		// storage reply leads to navigation.
			    		Timelapse.getCameraTimeLapse(Settings.this,settings_page_handler);//状态	  	
			    		Log.d(TAG, " rl_timelapse on clicked 3");
			    		C.getConnectControl().getCameraStorageStatus(settings_page_handler);
			    		Log.d(TAG, " rl_timelapse on clicked 4");
				    }
				    else
				    {
				    	// A tap before any reply only shows a busy toast.
				    	Toast.makeText(Settings.this, R.string.communicating, Toast.LENGTH_LONG).show();
				    	Log.e(TAG, "Timelapse 多次点击触发");
				    }
				}
				else
				{
					Toast.makeText(Settings.this, R.string.camera_disconnected, Toast.LENGTH_SHORT).show();
				}
			}
		});
		rl_alarm_settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opens the page if either the static flag or the live connection flag allows it.
				if(isClickable || C.getConnectControl().isConnectSuccess)
				{
					Intent intent = new Intent(Settings.this,CameraSettingsPage.class);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(Settings.this, R.string.camera_disconnected, Toast.LENGTH_SHORT).show();
				}
			}
		});
		rl_alarm_record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The target fragment is configured through its static fields before the factory
				// switch.
				Fragment4_6_isc3_VideoList.cameraID = C.currentCameraMac;
				Fragment4_6_isc3_VideoList.FromXiaoFang = true;
				FragmentFactory.ActToFragment(Settings.this,3, "fragment4_6_isc3_VideoList");
			}
		});
		rl_settings_ap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The MAC goes into a static field of the target, and the bundle marks the caller
				// as settings.
				CameraSettingApAct.mac = C.currentCameraMac;
				Intent intent = new Intent(Settings.this,
						CameraSettingApAct.class);
				Bundle bd = new Bundle();
				bd.putString("fragment", "settings");
				intent.putExtras(bd);
				startActivity(intent);
				toNext();
			}
		});


		rl_firmware_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e(TAG, "点击固件升级");
				// With new firmware available nothing is set here; otherwise the update screen
				// gets the current version first.
				if(XiaoFangMainAct.hasNewFirmware){
					Log.e(TAG, "有新版固件");
				}
				else
				{
					Log.e(TAG, "无更新");
					Eu_Camera_Update.setVersion(C.cameraList.get(C.currentCameraMac).getFirmwareVersion());
				}
				FragmentFactory.ActToFragment(Settings.this, 3, "Eu_Camera_Update");
				toNext();
			}
		});

	}

	public void goBack() {
		finish();
	}

	public void toNext() {
		finish();
	}

	/**
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler settings_page_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				//在设置页面查询摄像机是否有SDcard
				case 21001:{
					Log.i(TAG, "msg.arg1=" + msg.arg1);
					// Only arg1 5000 goes ahead; any other value shows the disconnected toast.
					if(msg.arg1 == 5000){
						if(C.cameraList.get(C.currentCameraMac).isHasSDCard()){
							Log.i("Settings", "GET_CAMERA_SD_CARD_INFO has sd card");
							if(jumpTo==0)
							{
								if(Timelapse.runningTimeLapseID > 0){ // 序号非0，说明任务运行中
									Log.i("Settings", "GET_CAMERA_SD_CARD_INFO has running task");
	                       	    	startActivity(new Intent(Settings.this, Capturing.class));
	                       	    	toNext();
								}else{
									Log.i("Settings", "GET_CAMERA_SD_CARD_INFO creat new task");
									if (!C.getConnectControl().isConnectSuccess) {
										Toast.makeText(Settings.this, getResources().getString(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
										break;
									}
									// Video display is paused before the creation screen opens.
									C.getConnectControl().pauseVideoDisplay();
									startActivity(new Intent(Settings.this, Create.class));
									toNext();
								}
							} else if(jumpTo==1)
							{
								startActivity(new Intent(Settings.this, ReplayPage.class));
								isRlReplayClicked = false;
								toNext();
							}
						}else{
							Toast.makeText(Settings.this, R.string.sd_card_not_found, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(Settings.this, getResources().getString
								(R.string.camera_disconnected), Toast.LENGTH_SHORT).show();
					}
					// Re-enables the timelapse row once the storage reply has been handled.
					isIvTimelapseClicked = false;
				}
					break;
				case 3742:{
					isIvTimelapseClicked = false;
						int i = msg.arg1;
				}
					break;
			// Resets both click guards without navigating.
			case 5001:
				isIvTimelapseClicked = false;
				isRlReplayClicked = false;
				  break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 0 opens the timelapse screens and 1 the replay page when the storage reply arrives.
	 */
	private int jumpTo = 0;//跳到哪个界面去
}

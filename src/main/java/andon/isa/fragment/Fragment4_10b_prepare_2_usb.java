/*
 * Runs a two-step setup check before Next is enabled. Step one confirms the phone is on a Wi-Fi
 * network that CommonMethod.is5GWifi does not flag. Step two polls for a USB accessory and then
 * opens a camera connection over it. Every step is a message handled by env_Check_Handler:
 * background timers only post message codes to it, so view changes happen on the handler's thread.
 * onResume starts the chain with START_ENV_CHECK, and onStop stops all timers and sets isRefuseMsg
 * so queued messages are dropped. The three dialogs send their first button back into the chain
 * through DialogBtOnclick.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.util.FragmentFactory;
import andon.usb.USBConnectCamera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class Fragment4_10b_prepare_2_usb extends Fragment {

    private static final String TAG = "fragment4_10b_prepare_2_usb ";
    private View fragment4_10b_prepare_2_usb;
    private Button bt_fragment4_10b_prepare_2_usb_next;
    private TextView tv_fragment4_10b_prepare_2_usb_back;
    private TextView tv_fragment4_10b_prepare_2_usb_step1_text;
    private TextView tv_fragment4_10b_prepare_2_usb_step1_check;
    private TextView tv_fragment4_10b_prepare_2_usb_step2_text;
    private TextView tv_fragment4_10b_prepare_2_usb_step2_check;
    /**
     * A single endlessly spinning animation shared by both step icons; it is started on whichever
     * step is pending and cleared when that step passes.
     */
    private Animation rotateAnimation;

    private Timer timer_timeout; // timer for connection timeout
    /**
     * Polls for the USB accessory every SEARCH_ACCESSORY_INTERVAL ms; set by searchUSBAccessory
     * and cleared by cancelTimer_SearchAccessory.
     */
    private Timer timer_searchAccessary;
    /**
     * Re-runs the network check while the user is asked to join Wi-Fi; started by
     * checkNetworkRepeatly and stopped when the network check passes or in onStop.
     */
    private Timer timer_checkIsChangeToWiFi;

	/**
	 * Each dialog is built on first need and kept, so later requests reuse the same instance.
	 */
	private Dialog changeWifiDia;
	private Dialog connectWifiDia;
	private Dialog warningDia;
	private DialogActivity da = new DialogActivity();

    /**
     * Static, so the last detected SSID and encryption type outlive this fragment instance; Next
     * copies them into Fragment4_10b_input_wifi.
     */
    private static String SSID = "";
    private static int wifiEncyrptType = 5;
    private static boolean isShowNetworkDialog = true;
    /**
     * While true, env_Check_Handler discards every message; onStop sets it and onResume clears it.
     */
    private static boolean isRefuseMsg = false;

    private static final int WAITING_TIME = 30000; // 30秒
    private static final int SEARCH_ACCESSORY_INTERVAL = 1000;

    /**
     * Set once the accessory search succeeds or the connection reports success; the search timer
     * cancels itself on its next tick once this is true, and onResume skips restarting the checks.
     */
    private boolean isAccessoryFound = false;

    /**
     * Message codes for env_Check_Handler. In a normal run they arrive as START_ENV_CHECK,
     * NETWORK_ENV_CHECK_SUCCESS, USB_CONNECTION_CHECK_SUCCESS, REQUIRE_USB_CONNECT_RIGHT and then
     * START_CONNECT_CAMERA_BY_USB, while the countdown may post USB_CONNECTION_CHECK_TIMEOUT.
     */
    private static final int START_ENV_CHECK = 0;
    private static final int NETWORK_ENV_CHECK_SUCCESS = 1;
    private static final int USB_CONNECTION_CHECK_SUCCESS = 2;
    private static final int USB_CONNECTION_CHECK_TIMEOUT = 3;
    private static final int REQUIRE_USB_CONNECT_RIGHT = 4;
    private static final int GET_USB_CONNECT_RIGHT = 5;
    private static final int START_ENV_CHECK_REPEATLY = 6;
    private static final int START_CONNECT_CAMERA_BY_USB = 25013;

    /**
     * Built lazily by handlerDefine from onResume, so it handles messages on the thread that runs
     * onResume; timers and USBConnectCamera report back through it.
     */
    Handler env_Check_Handler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Registers this screen with FragmentFactory before the layout is inflated.
    	FragmentFactory.putFragment(getActivity(), 3, "fragment4_10b_prepare_2_usb");
        fragment4_10b_prepare_2_usb = inflater.inflate(R.layout.fragment4_10b_prepare_2_usb, container, false);
        init_UI();
        init_Animation();
        init_USB();
        return fragment4_10b_prepare_2_usb;
    }

	private void init_UI() {
        // Hides a container in the hosting activity's layout while this screen is shown.
        getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);

        bt_fragment4_10b_prepare_2_usb_next = (Button) fragment4_10b_prepare_2_usb
                .findViewById(R.id.bt_fragment4_10b_prepare_2_usb_next);
        tv_fragment4_10b_prepare_2_usb_back = (TextView) fragment4_10b_prepare_2_usb
                .findViewById(R.id.tv_fragment4_10b_prepare_2_usb_back);
        tv_fragment4_10b_prepare_2_usb_step1_text = (TextView) fragment4_10b_prepare_2_usb
                .findViewById(R.id.tv_fragment4_10b_prepare_2_usb_step1);
        tv_fragment4_10b_prepare_2_usb_step1_check = (TextView) fragment4_10b_prepare_2_usb
                .findViewById(R.id.tv_fragment4_10b_prepare_2_usb_step1_check);
        tv_fragment4_10b_prepare_2_usb_step2_text = (TextView) fragment4_10b_prepare_2_usb
                .findViewById(R.id.tv_fragment4_10b_prepare_2_usb_step2);
        tv_fragment4_10b_prepare_2_usb_step2_check = (TextView) fragment4_10b_prepare_2_usb
                .findViewById(R.id.tv_fragment4_10b_prepare_2_usb_step2_check);

        // Taps reach this listener only after enableNextButton(true) makes the button clickable.
        // It passes the detected network by static fields before switching to the Wi-Fi input
        // screen.
        bt_fragment4_10b_prepare_2_usb_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Fragment4_10b_input_wifi.ssid = SSID;
            	Fragment4_10b_input_wifi.wifiEncyrptType = wifiEncyrptType;
				FragmentFactory.getFragmentInstance(Fragment4_10b_prepare_2_usb.this.getFragmentManager(), "fragment4_10b_input_wifi");
            }
        });

        // Back goes through goBack so the timeout and search timers stop before the screen
        // changes.
        tv_fragment4_10b_prepare_2_usb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
	}

    private void init_Animation() {
        // One full turn about the view's centre every 1000 ms at constant speed, restarting
        // forever until clearAnimation is called.
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i(TAG + " init_Animation", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    private void init_USB() {
    	// Hands env_Check_Handler to USBConnectCamera for unplug reporting; unRegisterUnPlugUsb
    	// undoes this once the accessory is found.
    	USBConnectCamera.getUsbConnectCameraInstance().registerUnPlugUsb(env_Check_Handler);
    }

	@Override
	public void onResume() {
	    Log.i(TAG, "onResume");
        // Accept handler messages again after onStop refused them, and keep Next disabled until
        // the USB connection succeeds.
        isRefuseMsg = false;
        enableNextButton(false);

        // The handler is built once per fragment instance and reused on later resumes.
        if(env_Check_Handler == null) {
            handlerDefine();
        }

        // Restart from step one unless the accessory is already marked found.
        if (!isAccessoryFound && env_Check_Handler != null) {
            env_Check_Handler.sendEmptyMessage(START_ENV_CHECK);
        } else if(env_Check_Handler == null) {
            //如果handler为nutil，则原路返回。
            goBack();
        }

        super.onResume();
	}

	/**
	 * On Wi-Fi it records the SSID. A network flagged by is5GWifi shows the switch dialog and
	 * stops here; any other network gets its encryption type recorded and posts
	 * NETWORK_ENV_CHECK_SUCCESS. Off Wi-Fi it shows the connect dialog only when isShowDialog is
	 * true, so the repeated checks stay silent.
	 */
	protected void checkNetworkEnv(boolean isShowDialog) {
	    if(CommonMethod.isWifi(getActivity())) {// network
            SSID = CommonMethod.getWIFISSID(getActivity());
            if(CommonMethod.is5GWifi(SSID, getActivity())) {
                showChangeWifiDialog();
            } else {
                try{  
                    // A key management value of "1" gives type 4. Any other value, or an exception
                    // (a null keyMgmt throws on equals and is caught), gives type 5.
                    String keyMgmt = CommonMethod.getWIFIKeyMgmt(SSID, getActivity());
                    if(keyMgmt.equals("1")) {
                        wifiEncyrptType = 4;
                    } else {
                        wifiEncyrptType = 5;
                    }
                }catch(Exception ex){
                    Log.d(TAG, "checkNetworkEnv exception: " + ex.getMessage());
                    wifiEncyrptType = 5;
                }
                env_Check_Handler.sendEmptyMessage(NETWORK_ENV_CHECK_SUCCESS);
            }
        } else if(isShowDialog){
            showConnectWifiDialog();
        }
	}

    /**
     * Polls USBConnectCamera at once and then every 1000 ms on a timer thread. Each successful
     * search posts USB_CONNECTION_CHECK_SUCCESS, and the task cancels itself on the first tick
     * after the handler sets isAccessoryFound.
     */
    protected void searchUSBAccessory() {
        Log.i(TAG, "searchUSBAccessory");
        timer_searchAccessary = new Timer();
        timer_searchAccessary.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!isAccessoryFound) {
                    if(USBConnectCamera.getUsbConnectCameraInstance().searchUSBAccessory()) {
                        env_Check_Handler.sendEmptyMessage(USB_CONNECTION_CHECK_SUCCESS);
                    }
                } else {
                    cancel();
                }
            }
        }, 0,SEARCH_ACCESSORY_INTERVAL);
    }

	/**
	 * All step changes happen in this handler, so view updates stay on its thread even when the
	 * message came from a timer.
	 */
	private void handlerDefine() {
		env_Check_Handler = new Handler() { 
            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg) {
            	Log.d(TAG + "fx", "env_Check_Handler, msg.waht=" +msg.what);
                // After onStop, messages still queued or posted by late timer ticks end here and
                // change nothing.
                if(isRefuseMsg) {
                    Log.d(TAG + "env_Check_Handler", "refuse this message");
                } else {
                    switch(msg.what) {
                    case START_ENV_CHECK:
                        // Step one begins: highlight its text, spin its icon and check the
                        // network, allowing the connect dialog.
                        tv_fragment4_10b_prepare_2_usb_step1_text.setTextColor(Color.WHITE);
                        tv_fragment4_10b_prepare_2_usb_step1_check.setBackgroundResource(R.drawable.isc3_install_4_10b_2b_connect_the_usb_cable_animation);
                        tv_fragment4_10b_prepare_2_usb_step1_check.startAnimation(rotateAnimation);

                        checkNetworkEnv(true);

                        break;
                    case NETWORK_ENV_CHECK_SUCCESS:
                        // Stop the repeated network poll, mark step one done, then start step
                        // two's spinner and the accessory search.
                        cancelNetworkRepeatlyCheck();
                        
                        tv_fragment4_10b_prepare_2_usb_step1_check.clearAnimation();
                        tv_fragment4_10b_prepare_2_usb_step1_check.setBackgroundResource(R.drawable.isc3_install_4_10b_2b_connect_the_usb_cable_check);
                        
                        tv_fragment4_10b_prepare_2_usb_step2_text.setTextColor(Color.WHITE);
                        isAccessoryFound = false;
                        tv_fragment4_10b_prepare_2_usb_step2_check.setBackgroundResource(R.drawable.isc3_install_4_10b_2b_connect_the_usb_cable_animation);
                        tv_fragment4_10b_prepare_2_usb_step2_check.startAnimation(rotateAnimation);
                        
                        searchUSBAccessory();

                        break;
                    case USB_CONNECTION_CHECK_SUCCESS:
                        // The unplug listener is dropped, and the found flag makes the search
                        // timer cancel itself on its next tick.
                        USBConnectCamera.getUsbConnectCameraInstance().unRegisterUnPlugUsb();

                        isAccessoryFound = true;
                        this.sendEmptyMessage(REQUIRE_USB_CONNECT_RIGHT);

                        break;
                    case START_CONNECT_CAMERA_BY_USB:
                        // Passes this handler to USBConnectCamera while the 30 second countdown is
                        // running.
                        USBConnectCamera.getUsbConnectCameraInstance().connectUsbAccessory(this);

                        break;
                    case USB_CONNECTION_CHECK_TIMEOUT:
                        // Reached when the countdown expires before a success case cancels it; the
                        // warning dialog offers a retry.
                        Toast.makeText(getActivity(), R.string.isc3_notfound, Toast.LENGTH_SHORT).show();
                        showWarningDialog();
                        break;
                    case REQUIRE_USB_CONNECT_RIGHT:
                        // The countdown is armed before the connect attempt, so an attempt that
                        // never reports back ends in USB_CONNECTION_CHECK_TIMEOUT.
                        startCountDown(this);
                        this.sendEmptyMessage(START_CONNECT_CAMERA_BY_USB);

                        break;
                    case GET_USB_CONNECT_RIGHT:
                        enableNextButton(true);
                        cancelTimer_TimeOut();

                        break;
                    case START_ENV_CHECK_REPEATLY:
                        // Same as START_ENV_CHECK but passes false, so a failed check every second
                        // does not reopen the connect dialog.
                        tv_fragment4_10b_prepare_2_usb_step1_check.setBackgroundResource(R.drawable.isc3_install_4_10b_2b_connect_the_usb_cable_animation);
                        tv_fragment4_10b_prepare_2_usb_step1_check.startAnimation(rotateAnimation);
                        checkNetworkEnv(false);

                        break;
                        
                    case 501: // USB connection created
                        Log.d(TAG + "usbCommunicateHandler", "USB connection create success");
                        // Step two done: stop the spinner, show the check, enable Next and cancel
                        // the countdown so no timeout fires after success.
                        tv_fragment4_10b_prepare_2_usb_step2_check.clearAnimation();
                        tv_fragment4_10b_prepare_2_usb_step2_check.setBackgroundResource(R.drawable.isc3_install_4_10b_2b_connect_the_usb_cable_check);
                        enableNextButton(true);
                        isAccessoryFound = true;
                        
                        cancelTimer_TimeOut();
                        
                        break;
                    case 502: // USB connection failed
                        Log.d(TAG + "usbCommunicateHandler", "USB connection create failed");
                        // The countdown is cancelled after the warning, so the timeout toast does
                        // not follow a failure already shown.
                        showWarningDialog();
                        cancelTimer_TimeOut();
                        
                        break;
                    case 504: // USB accessory detached
                        Log.d(TAG + "usbCommunicateHandler", "USB_ACCESSORY_DETACHED");
                        Log.d(TAG, "USB非正常拔出");

                        // Put step two back to pending, disable Next, clear the found flag and
                        // offer a retry. The accessory close is wrapped so an exception there is
                        // only logged.
                        tv_fragment4_10b_prepare_2_usb_step2_check.setBackgroundResource(R.drawable.isc3_install_4_10b_2b_connect_the_usb_cable_animation);
                        tv_fragment4_10b_prepare_2_usb_step2_check.startAnimation(rotateAnimation);
                        enableNextButton(false);
                        isAccessoryFound=false;
                        showWarningDialog();
                        cancelTimer_TimeOut();

                        try {
                			USBConnectCamera.getUsbConnectCameraInstance().closedUsbAccessory();
                		} catch (Exception e) {
                			e.printStackTrace();
                			Log.e(TAG, "" + e.getMessage());
                		}

                        break;
                    case 505: // USB permission refused
                        Log.i(TAG,"user refuse to give the USB connection permission.");
                        //返回Fragment4_10b_prepare
                        cancelTimer_TimeOut();
                        FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_10b_prepare");
                        break;
                    }
                }
                
            }
        };
	}

    /**
     * setClickable decides whether taps reach the Next listener; the background switches between
     * the next drawable and a grey colour as the visual cue.
     */
    protected void enableNextButton(boolean enableNextButton) {
        bt_fragment4_10b_prepare_2_usb_next.setClickable(enableNextButton);
        
        if(enableNextButton) {
            bt_fragment4_10b_prepare_2_usb_next.setBackground(getResources().getDrawable(R.drawable.next));
        } else {
            bt_fragment4_10b_prepare_2_usb_next.setBackground(getResources().getDrawable(R.color.grey_inp_pwd_tips_color));
        }
    }

    protected void startCountDown(final Handler handler) {
        // Cancel any earlier countdown so only one is pending. The new one fires once after
        // WAITING_TIME (30000 ms) on a timer thread and posts the timeout to the given handler.
        cancelTimer_TimeOut();
        timer_timeout = new Timer();
        timer_timeout.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(USB_CONNECTION_CHECK_TIMEOUT);
            }
        }, WAITING_TIME);
    }

	/**
	 * Shown for a network flagged by is5GWifi; its first button (type 2) opens Wi-Fi settings. The
	 * first call only builds and stores the dialog, and later calls show it again when it is not
	 * visible.
	 */
	private void showChangeWifiDialog() {
        if (changeWifiDia == null) {
            DialogBtOnclick onClick = new DialogBtOnclick(2);
            changeWifiDia = da.init(
                    getActivity(),
                    getResources().getString(
                            R.string.isc3_installation_prepare2_popup_network_title),
                    getResources().getString(
                            R.string.isc3_installation_prepare2_popup_network_content),
                    getResources().getString(R.string.action_settings),
                    getResources().getString(R.string.OK), onClick, true);
        } else if (!changeWifiDia.isShowing()) {
            changeWifiDia.show();
        }
    }

    /**
     * Shown when the phone is not on Wi-Fi. Its first button (type 1) starts the repeated network
     * check; it is built once and re-shown the same way as the switch dialog.
     */
    private void showConnectWifiDialog() {
        if (connectWifiDia == null) {
            DialogBtOnclick onClick = new DialogBtOnclick(1);
            connectWifiDia = da.init(
                    getActivity(),
                    getResources().getString(
                            R.string.connect_wifi_dia_title),
                    getResources().getString(
                            R.string.connect_wifi_dia_content),
                    getResources().getString(R.string.OK),
                    "", onClick, true);
        } else if (!connectWifiDia.isShowing()) {
            connectWifiDia.show();
        }
    }

    /**
     * Shown on timeout, connection failure or unplug; its Retry button (type 3) restarts the whole
     * check. It is built once and re-shown when hidden.
     */
    private void showWarningDialog() {
        if (warningDia == null) {
            DialogBtOnclick onClick = new DialogBtOnclick(3);
            warningDia = da.init(
                    getActivity(),
                    getResources().getString(
                            R.string.isc3_installation_prepare2_popup_connect_title),
                    getResources().getString(
                            R.string.isc3_installation_prepare2_popup_connect_content),
                    getResources().getString(R.string.Retry),
                    "", onClick, true);
        } else if (!warningDia.isShowing()) {
            warningDia.show();
        }
    }

    private void goToSetWifi() {
		// Opens the system Wi-Fi settings screen through its standard intent action.
		Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");  
		startActivity(wifiSettingsIntent); 
    }

	public void goBack() {
		// Stop the timers first so none posts to the handler after the screen changes.
		cancelTimer_TimeOut();
		cancelTimer_SearchAccessory();
	    Log.d(TAG + "goBack", "goBack");
		FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_10b_prepare");
    }

    private void checkNetworkRepeatly() {
        // Replaces any earlier poll. The first run is after 2000 ms, then every 1000 ms, each
        // posting START_ENV_CHECK_REPEATLY until a passing check cancels it.
        cancelNetworkRepeatlyCheck();
        timer_checkIsChangeToWiFi = new Timer();
        timer_checkIsChangeToWiFi.schedule(new TimerTask() {
            public void run() {
                env_Check_Handler.sendEmptyMessage(START_ENV_CHECK_REPEATLY);
            }
        }, 2000, 1000);
    }
    
    private void cancelNetworkRepeatlyCheck() {
        // Works when no timer exists, and clearing the field lets later calls skip the cancel.
        if (timer_checkIsChangeToWiFi != null) {
            timer_checkIsChangeToWiFi.cancel();
        }
        timer_checkIsChangeToWiFi = null;
    }

    private void closeUSBConnect() {
    	try {
    		// Pending handler messages are removed first so no queued step runs after the
    		// accessory is closed; exceptions are logged, not thrown.
    		env_Check_Handler.removeCallbacksAndMessages(null);
			USBConnectCamera.getUsbConnectCameraInstance().unRegisterUnPlugUsb();
			USBConnectCamera.getUsbConnectCameraInstance().closedUsbAccessory();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "" + e.getMessage());
		}
    }

    
    /**
     * Works when no countdown is pending and can be called repeatedly; the success, failure and
     * leave paths all call it.
     */
    public void cancelTimer_TimeOut() {
        if (timer_timeout != null) {
            timer_timeout.cancel();
        }
        timer_timeout = null;
    }

    public void cancelTimer_SearchAccessory() {
        if (timer_searchAccessary != null) {
            timer_searchAccessary.cancel();
        }
        timer_searchAccessary = null;
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        // Refuse messages first so anything a timer already queued is dropped. Then stop all three
        // timers and clear the found flag so the next onResume runs the whole check again.
        isRefuseMsg = true;
        
        cancelTimer_TimeOut();
        cancelTimer_SearchAccessory();
        cancelNetworkRepeatlyCheck();
        isAccessoryFound = false;
        
        super.onStop();
    }
    
	/**
	 * A single listener class for all three dialogs. Type 1 is the connect-Wi-Fi dialog, 2 the
	 * switch-Wi-Fi dialog and 3 the connection warning; only the first button acts.
	 */
	private class DialogBtOnclick implements DialogActivity.BtnOnclick {
	
		private int type;
	
		public DialogBtOnclick(int mType) {
			type = mType;
		}
	
		@Override
		public void yesOnclick() {
	    	if(type == 1) {
                // Poll the network every second until the user joins Wi-Fi;
                // START_ENV_CHECK_REPEATLY passes false so the dialog is not reopened.
                checkNetworkRepeatly();
	    	}

	    	if(type == 2) {
				goToSetWifi();
			}

			if (type == 3) {
			    // Retry resets step two fully: Next off, search stopped, accessory closed and the
			    // unplug handler registered again. The chain then restarts from step one even if
			    // closing threw.
			    enableNextButton(false);
			    isAccessoryFound = false;
			    
			    cancelTimer_SearchAccessory();
		    	try {
		    		USBConnectCamera.getUsbConnectCameraInstance().closedUsbAccessory();
					init_USB();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "" + e.getMessage());
				}
		    	env_Check_Handler.sendEmptyMessage(START_ENV_CHECK);
			}
		}
	
		@Override
		public void noOnclick() {
		}
	}
   
}

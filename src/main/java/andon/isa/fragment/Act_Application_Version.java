package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.IPU;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.Map;

public class Act_Application_Version extends Fragment {

    private static String TAG = "Act_Application_Version";
    private View act_Application_Version;
    private TextView tv_back, tv_version, tv_fir,tv_application_tv_title;
    private Button  bt_back;
	/**
	 * The what code of the result message. handleMessage ignores messages with any other code.
	 */
	private static int GETVERSION = 5330;
	private PDialogUtil dialogUtil;
	private RelativeLayout layout;
	
	private RelativeLayout rl_act_application;//progress layout
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        act_Application_Version = inflater
                .inflate(R.layout.application, container, false);
        dialogUtil = PDialogUtil.getInstance();
        
        init();
        return act_Application_Version;
    }
    
    private void showProgress(){
		dialogUtil.showProgressbar(getActivity(), layout, null);
	}
	
	private void cancelProgress(){
		dialogUtil.cancelProgress();
	}

    /**
     * initial
     */
    private void init() {
    	
    	layout = (RelativeLayout)act_Application_Version.findViewById(R.id.layout);
    	
        bt_back = (Button) act_Application_Version
                .findViewById(R.id.application_bt_back);
        tv_back = (TextView) act_Application_Version
                .findViewById(R.id.application_tv_back);
        tv_version = (TextView) act_Application_Version
                .findViewById(R.id.application_tv_daily);
        tv_application_tv_title = (TextView) act_Application_Version
                .findViewById(R.id.tv_application_tv_title);  
        // A fixed title size of 14sp applies only when the locale's country is IT.
        if(getResources().getConfiguration().locale.getCountry().equals("IT")){
        	 tv_application_tv_title.setTextSize(14);
        }
        tv_version.setText(getResources().getString(R.string.appVersion_text)
                + getResources().getString(R.string.appsVersion));
        tv_fir = (TextView) act_Application_Version
                .findViewById(R.id.application_tv_fir);
        // Shows the firmware version cached on the current IPU until the query below replaces it.
        tv_fir.setText(getResources().getString(R.string.app_fir)+C.getCurrentIPU(TAG).getFirmwareVersion());
        boolean haveipu = false;
        // The firmware line stays visible only if at least one of the user's IPUs belongs to the
        // current home.
        for(IPU ipu:C.getCurrentUser(TAG).getIpuList()){
        	if(ipu.getHomeID().equalsIgnoreCase(C.getCurrentHome().getHomeID())){
        		haveipu = true;
        	}
        } 
        if(!haveipu){
        	tv_fir.setVisibility(View.GONE);
        }
        dialogUtil.showProgressbar(getActivity(), layout, null);
		// Started after the views are found, since the reply writes to tv_fir.
		getHard();
         
        // bt_back to act_about's ui
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });

    }

    /**
	 * handles the result of the firmware version query
	 */
	@SuppressLint("HandlerLeak")
	public Handler progressHandler = new Handler() {
		// The progress is dismissed for every message, whatever the outcome.
		public void handleMessage(Message msg) {
			cancelProgress();
			// A reply that comes once the page has been left changes no view.
			if (msg.what == GETVERSION && isAdded()) {
				// arg1 of 1 means the cached IPU was just updated. A transport failure sets arg1
				// to 102, which falls through to default and logs the code in arg2.
				switch (msg.arg1) {
				case 1:
					tv_fir.setText(getResources()
							.getString(R.string.app_fir)
							+ C.getCurrentIPU(TAG).getFirmwareVersion());
					tv_fir.postInvalidate();
					break;
				case 2:
				case 3:
					Log.e(TAG,"progressHandler fail"+msg.arg2);
					break;
				case 4:
					Log.e(TAG,"progressHandler 102 timeOut");
					break;
				default:
					Log.e(TAG,"progressHandler default"+msg.arg2);
					
					break;

				}
			}
			super.handleMessage(msg);
		}
	};
     
	private void getHard(){
		// Created lazily from the current user's credentials and kept in C for later calls.
		if (C.cloudProtocol == null)
			C.cloudProtocol = new CloudProtocol(getActivity(), C
					.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
					.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			
		Map<String, String> parameter = C.cloudProtocol.versioninfo(C
				.getCurrentIPU(TAG).getIpuID());
		
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		// There is one Message per request. returnMsg must send it only once, because a Message
		// still in the queue cannot be sent again.
		final Message message = new Message();
		message.what = GETVERSION;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			@Override
			public void returnMsg(Message msg) { 
				// 101 carries the reply body in obj. Any other what is treated as a transport
				// failure.
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn.versionInfo((String)msg.obj,TAG);
					int type = C.getErrorStyle(returnNum);
		
					if(type == 1){
						IPU ipu = msgReturn.IPU_versioninfo;
						// A reply with no IPU or an empty firmware version is downgraded to type 2
						// and changes no cached value.
						if(ipu!=null&&!ipu.getFirmwareVersion().equals("")){
							C.getCurrentIPU(TAG).setFirmwareVersion(TAG, ipu.getFirmwareVersion());
							C.getCurrentIPU(TAG).setHardwareVersion(TAG, ipu.getHardwareVersion());
							C.getCurrentIPU(TAG).setProductModel(TAG,ipu.getProductModel());
							C.getCurrentIPU(TAG).setProductNum(TAG, ipu.getProductNum());
						}else
							type = 2;
					}
					message.arg1 = type;
					// The float code is truncated toward zero, so 3.7 becomes 3.
					message.arg2 = (int) returnNum; 
				}else{
					message.arg1 = 102;
					message.arg2 = msg.what;
					message.obj = "";
				}
				progressHandler.sendMessage(message);
			}
		};
		httpModel
				.httpPostRequest(
						90,
						"https://api.vendor.example:8443/api/get_ipu_versioninfo.htm",
						parameter,
						httpCallBack);
	}
   
    /**
     * out the page
     */
    public void toBack() {
        FragmentFactory.getFragmentInstance(
                this.getFragmentManager(),
                "act_About");
    }

}

/*
 * Shows and changes the alarm phone number stored for the current IPU. Creating the view registers
 * the fragment with the host, wires the back and done controls, and at once asks for the current
 * number. Each request passes a parameter map built by the cloud protocol, plus a request code and
 * the handler, to the model. The handler's switch is keyed by those request codes and reads the
 * status from arg1. While a fetch runs, the host tabs, back controls, field and done button are
 * disabled, and the handler re-enables them. The isShowing flag, set in onResume and onStop, makes
 * the handler drop results that arrive after the screen has stopped.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act5_5_PhoneNumber_Setting_Model;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Fragment5_5_phone_number_setting extends Fragment {

    private View fragment5_5_phone_number_setting;
    /**
     * Prefix ending in a colon, joined with suffixes such as "handler" in log tags.
     */
    private static String TAG = "Fragment5_5_phone_number_setting:";
    private PDialogUtil dialogUtil;
    public Button btn_back;
    public TextView tv_back;
    public EditText edit_phonenumber;
    private RelativeLayout layout;
    public Button btn_done;
    private Act5_5_PhoneNumber_Setting_Model alarmPhoneSetting_Model= new Act5_5_PhoneNumber_Setting_Model();
    public static float msgResult=-1;
    /**
     * Request codes passed to the model; they come back as msg.what and select the case in the
     * handler's switch.
     */
    private static final int GET_ALARM_NUMBER=5500;
    private static final int SET_ALARM_NUMBER=5501;
    /**
     * Static, so a value set by other code stays for every instance of this fragment; toBack reads
     * it.
     */
    public static boolean from_AlarmImageBrowse=false;
    /**
     * True between onResume and onStop; the handler acts on messages only while it is true.
     */
    private boolean isShowing=true;
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()//接收到消息后的处理方法，大家就分别执行吧
    {
        @Override
        public void handleMessage(Message msg){
            Log.d(TAG, "handleMessage isShowing="+isShowing);
            // When false, the whole message is dropped, including cancelProgress and
            // super.handleMessage.
            if(isShowing){
            // Runs before the switch, so every handled result re-enables the controls through
            // availableTab, whether it succeeded, failed or hit the default case.
            cancelProgress();
         
            switch(msg.what){
            case GET_ALARM_NUMBER:{
                // arg1 is a status: 1 means success, 4 hands arg2 to ErrorCode.onDupLogin, 102
                // shows the networkerror string, and any other value shows the generic fail toast.
                if(msg.arg1==1){
                    Log.i(TAG+"handler", "msg.what ==" + msg.what + "   get alarm number success");
                    // On success obj holds the stored number as a String, which replaces the
                    // field's text.
                    edit_phonenumber.setText((String)msg.obj);
                    edit_phonenumber.postInvalidate();
                }
                else if(msg.arg1==4){
                    Log.i(TAG+"handler", "msg.what ==" + msg.what + "   msg.arg2==" + msg.arg2);
                    ErrorCode.onDupLogin(getActivity(), msg.arg2);
                }
                else if(msg.arg1==102){
                	C.show(getActivity(), getResources().getString(R.string.networkerror));
                }
                else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                }
            }
                break;
            case SET_ALARM_NUMBER:{
                if(msg.arg1==1){
                    String returnValue=(String)msg.obj;
                    Log.i(TAG+"handler", "msg.what ==" + msg.what + "   get alarm number success returnValue="+returnValue);
                    // Status 1 alone is not enough: only obj equal to "1" shows success and goes
                    // back; any other string, for example "0", shows fail and stays on this
                    // screen.
                    if(returnValue.equals("1")){
                        Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                        toBack();
                    }
                    else{
                        Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();                         
                    }
                }    
                else if(msg.arg1==4){
                    Log.i(TAG+"handler", "msg.what ==" + msg.what + "   msg.arg2==" + msg.arg2);
                    ErrorCode.onDupLogin(getActivity(), msg.arg2);
                }
                else if(msg.arg1==102){
                	C.show(getActivity(), getResources().getString(R.string.networkerror));
                }
                else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                }              
            }
                break;
            default:{
                Log.i(TAG+"handler", "default msg.what = " + msg.what);
            }
                break;
            }
            super.handleMessage(msg);
        }
            
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) { 
        // Records this fragment under index 1 and tells the host the same index; the host must be
        // Act_HomePage or these casts throw ClassCastException.
        FragmentFactory.putFragment(getActivity(), 1, "fragment5_5_phone_number_setting");
        ((Act_HomePage)getActivity()).clearAndchosenSelection(1);
        // ADJUST_PAN makes the window pan instead of resizing when the keyboard opens over the
        // number field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
        fragment5_5_phone_number_setting = inflater.inflate(R.layout.act5_5_phonenumber_setting,container,false);
        // The shared PDialogUtil instance is also handed to the host, and toBack checks it before
        // navigating.
        dialogUtil=PDialogUtil.getInstance();
        ((Act_HomePage)getActivity()).setPdialog(dialogUtil);
        // init must follow inflation because it looks views up in the inflated root; it also
        // starts the fetch.
        init(); 
        return fragment5_5_phone_number_setting;
    }
    /**
     * Exceptions, such as a NullPointerException when getActivity returns null after detach, are
     * logged instead of thrown.
     */
    private void unavailableTab(){
    	try{
	    	((Act_HomePage)getActivity()).unavailableTab();
	    	tv_back.setEnabled(false);
	    	btn_back.setEnabled(false);
    	}catch(Exception e){
    		Log.e(TAG, "unavailableTab err="+e.toString());
    	}
    }
    /**
     * Also re-enables the field and done button that showProgress disabled.
     */
    private void availableTab(){
    	try{   
	    	((Act_HomePage)getActivity()).availableTab();
	    	tv_back.setEnabled(true);
	    	btn_back.setEnabled(true);
	    	edit_phonenumber.setEnabled(true);
	    	btn_done.setEnabled(true);
    	}catch(Exception e){
    		Log.e(TAG, "availableTab err="+e.toString());
    	}
    }
       
    public void init(){
    	layout=(RelativeLayout)fragment5_5_phone_number_setting.findViewById(R.id.layout);
        edit_phonenumber=(EditText)fragment5_5_phone_number_setting.findViewById(R.id.phonenumber_edit);
        tv_back = (TextView) fragment5_5_phone_number_setting.findViewById(R.id.setphonenumber_set_tv_back);
        btn_back=(Button)fragment5_5_phone_number_setting.findViewById(R.id.setphonenumber_set_bt_back);      
        btn_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                toBack();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                toBack();
            }
          });
        btn_done = (Button)fragment5_5_phone_number_setting.findViewById(R.id.phonenumber_done);
        btn_done.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               setPhoneNumber();
            }
        });
        // Runs on every view creation, so the field is reloaded from the server each time the
        // screen is built.
        getAlarmPhone();
    }
    private void showProgress(){
    	dialogUtil.showProgressbar(getActivity(),layout,null);
    	edit_phonenumber.setEnabled(false);
    	btn_done.setEnabled(false);
    }
    /**
     * Controls are re-enabled before the progress dialog is dismissed.
     */
    private void cancelProgress(){
    	availableTab();
    	dialogUtil.cancelProgress();
    }
    public void toBack(){
        // The click is ignored unless CommonMethod.canbeClick accepts the shared dialog utility.
        if(CommonMethod.canbeClick(dialogUtil)){
            if(from_AlarmImageBrowse){
                FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_2_user_setting");
            }else{
                FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_2_user_setting");
            }
        }
    }
    /**
     * The empty check uses the untrimmed text, so " " passes here and is then rejected by the
     * digit pattern in setAlarmPhone.
     */
    public void setPhoneNumber(){
        Log.d(TAG, "phoneNumber"+edit_phonenumber.getText().toString());
        if(edit_phonenumber.getText().toString().equals("")){
            //电话号码不能为空
            Toast.makeText(getActivity(),getResources().getString(R.string.phonenotnull),Toast.LENGTH_LONG).show();
            }
        else{
            setAlarmPhone();
        }
    }
    public void getAlarmPhone(){
        // Without a current IPU nothing is sent and no progress is shown; only a log line is
        // written.
        if(C.getCurrentIPU(TAG)==null){
            //该用户名下目前无IPU绑定，请添加绑定
            Log.e(TAG+":getIpuInfo", "ipu is null"); 
        }
        else {
        	showProgress();
        	unavailableTab();
            Log.i(TAG+"getAlarmPhone", "start get alarm phone number"); 
            // Created lazily from the current user's tels, password and country code, then kept in
            // C.cloudProtocol so later calls reuse it.
            if(C.cloudProtocol==null){
                C.cloudProtocol=new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                                                  C.getCurrentUser(TAG).getCountryCode());
            }
            
            // Builds the request map for this IPU's ID; the result returns as GET_ALARM_NUMBER.
            Map<String, String>parameter=C.cloudProtocol.getVoertexPhone(C.getCurrentIPU(TAG).getIpuID());
            alarmPhoneSetting_Model.getAlarmPhoneNumber(GET_ALARM_NUMBER, handler, parameter);
        }
    }
    public void setAlarmPhone(){
        // Unlike getAlarmPhone, an empty IPU ID is also rejected here.
        if(C.getCurrentIPU(TAG)==null||C.getCurrentIPU(TAG).getIpuID().equals("")){
            Log.e(TAG+":getIpuInfo", "ipu is null"); 
        }
        else {
            // The pattern allows only ASCII digits, so "+86123" or "12 34" is refused with
            // phonenumberiswrong; an empty string matches and is caught by the next check.
            if(!edit_phonenumber.getText().toString().matches("^[0-9]*$")){
                Toast.makeText(getActivity(), getResources().getString(R.string.phonenumberiswrong), Toast.LENGTH_SHORT).show();
            }
            else{
                if(edit_phonenumber.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(), getResources().getString(R.string.phonenumberiswrong), Toast.LENGTH_SHORT).show();
                }
                else{
                    String pn="911";
                    try{
                        pn=edit_phonenumber.getText().toString().trim();
                    }catch(Exception e){
                        Log.e(TAG+"setSettingAlarmPhone", "setSettingAlarmPhone Exception:"+e.getMessage());
                        e.printStackTrace();
                    }
                    Log.d(TAG+":setSettingAlarmPhone", "AlarmPhone == " + pn); 
                    if(C.cloudProtocol==null){
                        C.cloudProtocol=new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(),
                                                          C.getCurrentUser(TAG).getCountryCode());
                    }
                    // Builds the request map from the IPU ID and the trimmed number; the reply
                    // returns as SET_ALARM_NUMBER.
                    Map<String, String>parameter=C.cloudProtocol.setVoertexPhone(C.getCurrentIPU(TAG).getIpuID(), pn);
                    alarmPhoneSetting_Model.setAlarmPhoneNumber(SET_ALARM_NUMBER, handler, parameter);
                }   
            }
        }
    }
    @Override
    @SuppressLint("NewApi")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
	/**
	 * onResume blocks host navigation and marks the screen visible; onStop undoes both, so
	 * navigation is blocked only while this screen is shown.
	 */
	@Override
	public void onResume() {
		((Act_HomePage) this.getActivity()).setCanClickNavigation(false);
		isShowing=true;
		super.onResume();
	}
	
	@Override
	public void onStop() {
		isShowing=false;
		((Act_HomePage) this.getActivity()).setCanClickNavigation(true);
		super.onStop();
	}
	
}

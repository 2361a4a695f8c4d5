package andon.isa.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.Mode;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.setting.Firmware_Update;
import andon.isa.setting.updateService;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.start.Act2_6_Firmware_Update;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Backgroundservice;
import andon.viewcontrol.Tcp_Control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import iSA.common.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_3_0_Control extends Fragment{

    
    public DatabaseController dbc;
    
    private static boolean isModeFirmware = true;
    
    
    private static String name = "";
    private static int modepage = 0;
    
    public static Intent updateintent;

    private Act2_1_Control control;
	public static boolean gettermConditions = false;
    Intent intent;

    public boolean isFinish = false;
    
    /**
     * Holds four modes, indexed by the slot numbers used in sensorisopen().
     */
    private Mode[] displayMode = new Mode[4];

    private ProgressBar home_security_progressbar_home;
    private ProgressBar home_security_progressbar_arm;
    private ProgressBar home_security_progressbar_panic;
    private ProgressBar home_security_progressbar_disarm;
    
    private TextView home_security_tv_load;
    
    //new firmware indicator
    private TextView ismartalarm_public_bt_new;
    
    TCP_UpdateOnclick tcp_updateOnclick = new TCP_UpdateOnclick();
    UpdateOnclick updateOnclick = new UpdateOnclick();
    App_UpdateOnclick app_updateOnclick = new App_UpdateOnclick();
    MemberUpdateOnclick member_update = new MemberUpdateOnclick();
    
    /***
     * download message receiver
     */
    public  mServiceUIReceiver mReceiver;
    
    public void loadingover(){
        Log.i("Fragment_3_0_Control", "loadingover()");  
        // The static flag limits the terms request to once per process, not once per fragment
        // instance.
        if(!gettermConditions){
            gettermConditions = true;
            Act2_1_Control.getTermCondition(getActivity(), 12, null); 
        }
        Log.i("Fragment_3_0_Control"+"loadingover()","getUpdateStatus()="+C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus()+"get ipu id="+C.getCurrentIPU("Fragment_3_0_Control").getIpuID());
        Log.i("Fragment_3_0_Control"+"loadingover()","user rigth = "+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
        // needUpdate is true only when the IPU reports update status "1" and the user's
        // jurisdiction is not "1". ipu_Update() treats jurisdiction "1" as a member who cannot
        // update.
        if(C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus().equals("1") && !C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("1")){
        	C.needUpdate = true; 
        }else{
        	C.needUpdate = false;
        }
        
        // The tip preference key is per user: the user's tels value followed by ISUPDATETIP.
        String isTipKey = C.getCurrentUser("Fragment_3_0_Control").getTels() 
        		+ PreferenceKey.ISUPDATETIP;
        Act2_1_Control.isNotTcpupdateTip = SharePreferenceOperator.getBooleanValue(getActivity(), isTipKey);
        // This only ever raises appNeedUpdata to true. A false isAppNeedUpdate leaves any earlier
        // true value in place.
        if(C.isAppNeedUpdate){
            C.appNeedUpdata = C.isAppNeedUpdate;
        }
        // AppUpdateDialogDisplayCheck() writes a new timestamp whenever it returns true. Because
        // && short-circuits, it runs only when an app update is pending, so the daily window is
        // not used up when there is nothing to show.
        if (C.appNeedUpdata&& AppUpdateDialogDisplayCheck()) {
                try {
                    DialogActivity dialog = new DialogActivity();
                    dialog.init(getActivity(), getResources().getString(
                                    R.string.appUpdateTitle), 
                                    getResources().getString(
                                            R.string.appsupdata), 
                                    getResources().getString(
                                            R.string.appUpdateBtn), "",
                                    app_updateOnclick, false);
                    
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
            
            // The firmware check runs 5000 ms later on a Timer thread, and only when the app
            // update dialog was not shown. Each call to loadingover() creates its own Timer.
            Timer timer=new Timer();
            TimerTask task = new TimerTask()  
            {  
                public void run() {
                    ipu_Update(-1, "");
                    
                }  
            };  
            
            timer.schedule(task, 5000);  
            Log.d("Fragment_3_0_Control", "user jurisdiction="+C.getCurrentUser("Fragment_3_0_Control").getJurisdiction());
            Log.d("Fragment_3_0_Control" + "timezong name 22:",
                    C.getCurrentIPU("Fragment_3_0_Control").getTimezone() + "== "
                            + CommonMethod.getLocalTimeZone() + "==");
            // The time zone tip is shown only for jurisdiction "2", only while isSetTimezone is
            // false, and only when the phone's zone differs from the IPU's zone.
            if (C.getCurrentUser("Fragment_3_0_Control").getJurisdiction().equals("2")
                    && !Act2_1_Control.isSetTimezone
                    && !CommonMethod.getLocalTimeZone().equals(C.getCurrentIPU("Fragment_3_0_Control").getTimezone())) {
                // An empty local zone returns here, so cancelProgress() below is not reached on
                // this path.
                if(CommonMethod.getLocalTimeZone().equals("")){
                    return;
                }
                    Log.d("Fragment_3_0_Control", "set time zone tip=========");
                setTimeZoneTip();
            }
        }
        cancelProgress();
    }
    
    
    /**
     * Returns true at most once per day and records the current time when it does. Example: last
     * stored at T, so at T + 23 h it returns false and keeps T; at T + 25 h it returns true and
     * stores the new time.
     */
    private boolean AppUpdateDialogDisplayCheck() {
        
        boolean newAppUpdateDialogDisplayValueCheck = false;
        
        // The comparison is strict, so exactly one day after the stored time still returns false.
        if (System
                .currentTimeMillis() - C.getAppUpdateMsgTemp(getActivity().getBaseContext()) > CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
            Log.d("Fragment_3_0_Control" + "fx", " App update dialog, longer than one day, show");
            C.setAppUpdateMsgTemp(getActivity().getBaseContext(),
                    System.currentTimeMillis());
            newAppUpdateDialogDisplayValueCheck = true;
        } else {
            Log.d("Fragment_3_0_Control" + "fx",
                    " App update dialog, shorter than one day, dismiss");
            newAppUpdateDialogDisplayValueCheck = false;
        }
        
        return newAppUpdateDialogDisplayValueCheck;
        
    }
    
    
    /**
     * Pressing OK persists ISTIMEZONE as true, so the check in loadingover() skips the tip from
     * then on. When the IPU update status is "1", it also starts a firmware fetch.
     */
    public void setTimeZoneTip() {
        try {
            AlertDialog tipDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getActivity().getResources().getString(R.string.setTimeZone))
                    .setNegativeButton(
                            getActivity().getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Act2_1_Control.isSetTimezone = true;
                                    SharePreferenceOperator.setBooleanValue(getActivity(),
                                            PreferenceKey.ISTIMEZONE, Act2_1_Control.isSetTimezone);
                                    Log.d("Fragment_3_0_Control", "is need update=="
                                            + C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus());
                                    if (C.getCurrentIPU("Fragment_3_0_Control").getUpdateStatus().equals("1")) {
                                        ipu_Update(-1, "");
                                    }
                                }
                            }).create();
            // 2010: shown as a system window
            tipDialog.getWindow().setType(2010);
            tipDialog.show();
        } catch (Exception e) {
            Log.d("Fragment_3_0_Control", "timezone tip err");
            e.printStackTrace();
        }
    }
    
    /**
     * check the ipu info about fireware version.
     * @param upgrade -1 to fetch the update info, 1 for a forced update.
     * @param version the new firmware version.
     */
    private void ipu_Update(int upgrade, String version) {
    	
    	// upgrade -1 fetches update info and 1 takes the forced path. Any other value takes the
    	// optional path, which looks up or downloads the image.
    	String userRigth = C.getCurrentUser("Fragment_3_0_Control").getJurisdiction();
    	Log.i("Fragment_3_0_Control", "upgrade="+upgrade);
    	Log.i("Fragment_3_0_Control", "version="+version);
    	Log.i("Fragment_3_0_Control", "user rigth="+userRigth);    
    	
       // This reads index 3 of ipuVersionList, so the list must hold at least four entries or
       // get(3) throws. A result of 1 sends the update off the TCP path.
       int updateType = CommonMethod.compareVersion(
               C.getCurrentIPU("Fragment_3_0_Control")
                       .getFirmwareVersion(),
               C.ipuVersionList.get(3).getVer());
       Log.i("Fragment_3_0_Control", "updateType="+updateType);
        Log.i("Fragment_3_0_Controlipu_Update",
                "C.getCurrentIPU(TAG).getUpdateRate()"
                        + C.getCurrentIPU("Fragment_3_0_Control").getUpdateRate());
        // Both static flags are set before the isFinish check, so they change even when the method
        // returns early.
        Act2_6_Firmware_Update.isTCP = true;
        Act2_6_Firmware_Update.isBind = true;
        if (isFinish)
            return;
        if (upgrade == -1) {
        	// ipu_Update(-1) is reached from the delayed timer, so the fragment may already be
        	// detached or its activity finishing.
        	if(getActivity() == null){
        		return;
        	}
        	if(getActivity().isFinishing())
        		return;
            Firmware_Update.getNews(1010, handler, getActivity(), "Fragment_3_0_Control");
        } else if (upgrade == 1) {
            cancelProgress();
            if (isFinish)
                return;
            // A member cannot update. Stored credentials are cleared and the session is logged out
            // before the exit dialog is shown.
            if (userRigth.equals("1")) {
                Log.i("Fragment_3_0_Control","member can not update");
                C.tackPhotoFragment = "";
                SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA, "");
                SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.USER_PASSWORD, "");
                C.isLogout = true;
                C.logOut();
                C.cloudProtocol = null;
                
                dbc.deletePushMessage(C.getCurrentUser("Fragment_3_0_Control").getTels());
                
                intent = new Intent(getActivity(), Act1_2_iSmartAlarm_Login.class);
                DialogActivity dialog = new DialogActivity();
                dialog.init(getActivity(), "", getResources().getString(
                                R.string.member_update),
                                getResources().getString(R.string.EXIT), null,
                                member_update, false);
                
            } else {
                intent = new Intent();
                intent.setClass(getActivity(), Act2_6_Firmware_Update.class);
                
                intent.putExtra("name", "");
                intent.putExtra("progress", "0");
                int updateok = CommonMethod.compareVersion(
                        C.getCurrentIPU("Fragment_3_0_Control")
                                .getFirmwareVersion(),
                        version);
                Log.i("Fragment_3_0_Control","Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn()+"  upgrade="+upgrade);
                 // TCP is turned off when the UDP-seen IPU ID differs from the current IPU, or
                 // when updateType is 1.
                 if (!Act2_1_Control.UDP_IPUID.equals(C.getCurrentIPU("Fragment_3_0_Control").getIpuID()) 
                         || updateType == 1) {
                    Act2_6_Firmware_Update.isTCP = false;
                }
                 // The forced update dialog appears only when the compare with the given version
                 // returns 1. Any other result shows nothing.
                 if (updateok == 1) {
                    DialogActivity dialog = new DialogActivity();
                    dialog.init(
                            getActivity(),
                            "",
                            getResources().getString(
                                    R.string.force_firmware_update),
                            getResources().getString(R.string.OK), null,
                            updateOnclick, false);                    
                }
            }
        } else {
            cancelProgress();
            if (userRigth.equals("1")) {
                Log.i("Fragment_3_0_Control","member can not update");
            } else {
                // When updateType is 1, the forced dialog replaces the optional flow and the file
                // lookup is skipped.
                if(updateType == 1){
                    Act2_6_Firmware_Update.isTCP = false;
                    intent = new Intent();
                    intent.setClass(getActivity(), Act2_6_Firmware_Update.class);
                    
                    intent.putExtra("name", "");
                    intent.putExtra("progress", "0");
                    DialogActivity dialog = new DialogActivity();
                    dialog.init(
                            getActivity(),
                            "",
                            getResources().getString(
                                    R.string.force_firmware_update),
                            getResources().getString(R.string.OK), null,
                            updateOnclick, false);
                    return;
                }
                // An empty name means no known image file, which leads to the download branch
                // below.
                name = Firmware_Update.getFileName(C.getCurrentIPU("Fragment_3_0_Control")
                        .getProductModel(),
                        version);
                if (!name.equals("")) {
                    Log.i("Fragment_3_0_ControldownLoadFile", "we have this Name="
                            + name);
                    // The local image is <name>.img under C.firmwareFilePath, the same name stored
                    // in C.upDateFileName.
                    File file = new File(
                            C.firmwareFilePath, name
                                    + ".img");
                    if (file != null && file.exists()) {
                        Log.i("Fragment_3_0_Controlipu_Update", "we have this file " + name);
                        if (!isFinish) {
                            intent = new Intent();
                            intent.setClass(getActivity(), Act2_6_Firmware_Update.class);
                            intent.putExtra("progress", "0");
                            intent.putExtra("name", name
                                    + ".img");
                            Log.i("Fragment_3_0_Control",
                                    "C.ipu_ShowUpdata="
                                            + C.ipu_ShowUpdata);
                            C.upDateFileName = name + ".img";
                            // ipu_ShowUpdata works as a one-shot flag. It is cleared here and also
                            // in startService().
                            if (C.ipu_ShowUpdata) {
                                C.ipu_ShowUpdata = false;
                                C.needUpdate = true;
                                String date = SharePreferenceOperator
                                        .getStringValue(
                                                getActivity(),
                                                C.getCurrentIPU("Fragment_3_0_Control")
                                                        .getIpuID()
                                                        + PreferenceKey.Firmware);
                                Log.i("Fragment_3_0_Controlipu_Update", "date="
                                        + date);
                                // if date is ""
                                if (date != null && !date.equals("")) {
                                    Log.i("Fragment_3_0_Controlipu_Update", "date="
                                            + date);
                                    Double time = Double.parseDouble(date);
                                    Log.i("Fragment_3_0_Controlipu_Update", "date1="
                                            + System.currentTimeMillis());
                                    Log.i("Fragment_3_0_Controlipu_Update", "date2="
                                            + (System.currentTimeMillis() - time));
                                    // less than one day
                                    if (System.currentTimeMillis()
                                            - time < CommonUtilities.ONE_DAY_IN_MIL_SECOND) {
                                        ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
                                        ismartalarm_public_bt_new.postInvalidate();
                                        return;
                                    }
                                }
                                if (isFinish)
                                    return;
                                // save time
                                SharePreferenceOperator.setStringValue(
                                        getActivity(),
                                        C.getCurrentIPU("Fragment_3_0_Control")
                                                .getIpuID()
                                                + PreferenceKey.Firmware,
                                        System.currentTimeMillis() + "");
                                Log.i("Fragment_3_0_Control","Tcp_Control.isTcpConn="+Tcp_Control.isTcpConn()+"  upgrade="+upgrade);
                                // A matching UDP IPU ID means the phone and IPU are on the same
                                // network and gets a Yes / Not now dialog. Otherwise only an OK
                                // message is shown.
                                if (Act2_1_Control.UDP_IPUID
                                        .equals(C
                                                .getCurrentIPU("Fragment_3_0_Control")
                                                .getIpuID())) {

                                    // start upgrade
                                    DialogActivity dialog = new DialogActivity();
                                    dialog.init(
                                            getActivity(),
                                            "",
                                            getResources().getString(
                                                    R.string.firmware_update),
                                            getResources().getString(
                                                    R.string.Yes),
                                            getResources().getString(
                                                    R.string.not_now),
                                            tcp_updateOnclick, false);
                                } else {
                                    DialogActivity dialogs = new DialogActivity();
                                    dialogs.init(
                                            getActivity(),
                                            "",
                                            getResources().getString(
                                                    R.string.updatainsamenet),
                                            null,
                                            getResources().getString(
                                                    R.string.OK),
                                            tcp_updateOnclick, false);
                                }
                            } else {
                                ismartalarm_public_bt_new.setVisibility(View.VISIBLE);
                                ismartalarm_public_bt_new.postInvalidate();
                                Log.d("Fragment_3_0_Control", "ismartalarm_public_bt_new is visibility="+ismartalarm_public_bt_new.getVisibility());
                            }
                        }
                    } else {
                        // start download
                            startService();
                    }
                } else {
                    // Name format is version + "_" + product model, e.g. "2.0" and "M" give
                    // "2.0_M".
                    name = version
                            +"_"+ C.getCurrentIPU("Fragment_3_0_Control")
                                    .getProductModel();
                    Log.i("Fragment_3_0_ControldownLoadFile","no have file");

                    if (!isFinish) {
                        home_security_tv_load.setText("\u5f00\u59cb\u4e0b\u8f7d");
                            startService();

                    }

                }
            }
        }

    }
    
    /**
     * Each call registers a new receiver for "andon.isa.setting". The local mReceiver shadows the
     * public field, which this method leaves untouched.
     */
    private void startService(){
        try {
            C.ipu_ShowUpdata = false;
            mServiceUIReceiver mReceiver = new mServiceUIReceiver();
            IntentFilter mFilter = new IntentFilter(
                    "andon.isa.setting");
            // Registration and service start happen only while attached. Otherwise the method only
            // clears ipu_ShowUpdata.
            if(getActivity() != null){
                getActivity().registerReceiver(mReceiver, mFilter);
                updateintent =new Intent(
                        getActivity(),updateService.class);
                updateintent.setAction(updateService.ipu_type);
                
                getActivity().startService(updateintent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     * Acts only while Backgroundservice.canbeclick is false. type selects the mode slot 0 to 3,
     * and the message uses doorisopen1 for type 0 and doorisopen2 for any other type.
     */
    public void sensorisopen(int type) {
        if(!Backgroundservice.canbeclick){
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getActivity().getResources().getString(R.string.doorisopen)+" "+Backgroundservice.opensensor+" "+getActivity().getResources().getString(type == 0 ? R.string.doorisopen1:R.string.doorisopen2))
            .setNeutralButton(
                    getActivity().getResources().getString(R.string.No),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    })
            .setNegativeButton(
                    getActivity().getResources().getString(
                            R.string.Yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                            switch (type) {
                                case 0:
                                    if (isModeFirmware()) {
                                        // Button index is modepage * 4 plus the slot. On page 0,
                                        // slot 0 gives index 0; on page 1 it gives 4.
                                        control.clickeButton(
                                                modepage* 4,
                                                displayMode[0]
                                                        .getmodeID(),
                                                handler, 0,
                                                synuserHandler,
                                                modepage);
                                    } else {
                                        control.clickeButton(
                                                "0",
                                                handler,
                                                0,
                                                displayMode[0]
                                                        .getmodeName());
                                    }
                                   
                                    // Each branch shows its own progress bar and then calls
                                    // Button_Unable_Click().
                                    home_security_progressbar_arm.setVisibility(View.VISIBLE);
                                    Button_Unable_Click();
                                    break;
                                case 1:
                                    if (isModeFirmware()) {
                                        // Slots 1 and 2 swap on pages other than 0. Example:
                                        // modepage 1 with type 1 gives number 2, index 6, and
                                        // displayMode[2].
                                        int number = modepage == 0 ? 1
                                                : 2;
                                        control.clickeButton(
                                                modepage* 4+number,
                                                displayMode[number]
                                                        .getmodeID(),
                                                handler, 1,
                                                synuserHandler,
                                                modepage);
                                    } else {
                                        control.clickeButton(
                                                "1",
                                                handler,
                                                1,
                                                displayMode[1]
                                                        .getmodeName());
                                    }
                                    home_security_progressbar_home
                                            .setVisibility(View.VISIBLE);
                                    Button_Unable_Click();
                                    break;

                                case 2:
                                    if (isModeFirmware()) {
                                        // The mirror of case 1: page 0 uses slot 2, other pages
                                        // use slot 1.
                                        int number = modepage == 0 ? 2
                                                : 1;
                                        control.clickeButton(
                                                modepage* 4+number,
                                                displayMode[number]
                                                        .getmodeID(),
                                                handler, 2,
                                                synuserHandler,
                                                modepage);
                                    } else {
                                        control.clickeButton(
                                                "2",
                                                handler,
                                                2,
                                                displayMode[2]
                                                        .getmodeName());
                                    }
                                    home_security_progressbar_disarm
                                            .setVisibility(View.VISIBLE);
                                    Button_Unable_Click();
                                    break;

                                case 3:
                                    if (isModeFirmware()) {
                                        control.clickeButton(
                                                modepage* 4+3,
                                                displayMode[3]
                                                        .getmodeID(),
                                                handler, 3,
                                                synuserHandler,
                                                modepage);
                                    } else {
                                        control.clickeButton(
                                                "1",
                                                handler,
                                                1,
                                                displayMode[3]
                                                        .getmodeName());
                                    }
                                    home_security_progressbar_panic
                                            .setVisibility(View.VISIBLE);
                                    Button_Unable_Click();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create().show();

            Log.d("Fragment_3_0_Control"
                    + ":init",
                    "is open, iSmartAlarm can not be set into Home mode. ");
        }
    }
    
    /**
     * peekDecorView() does not create the decor view, so this is true only once the window's view
     * already exists.
     */
    public boolean ishowKey(){
        View v = getActivity().getWindow().peekDecorView();
        return v != null;
    }
    
}

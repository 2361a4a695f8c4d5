/*
 * Shows the sensors found during device setup or device adding as one row per sensor type with a
 * count, and decides which screen comes next. onCreate builds an Act1_16_Control bound to
 * progressHandler, and init queues start_Loading and then calls control.init. Results and failures
 * come back as Message codes, which the handler turns into list redraws, toasts, error screens or
 * navigation. The static isaddsensor flag chooses between the add-device flow and the first-setup
 * flow at almost every branch. The next button registers the found sensors or logs in again; a
 * success_Tip message then runs toACT1_16, which either routes at once or first requests the
 * keypad password and finishes routing when message 700003 arrives.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.Sensor;
import andon.isa.fragment.Fragment5_12_DeviceNoFound;
import andon.isa.fragment.Fragment5_1_3_installation;
import andon.isa.fragment.Fragment5_28_security_mail_setting;
import andon.isa.newpanel.Panel_1_4_3_1_Completed;
import andon.isa.panelModel.KeyPadFunction;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Tcp_Control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;

/*************************************************************************************
 * 设置成功的主页
 *************************************************************************************/
public class Act1_16_Setting_Success extends ControlActivity
{
  /**
   * Used as the prefix of every log tag here and also passed as the argument to the
   * C.getCurrentUser, C.getCurrentIPU and startMqtt calls, so changing it changes those arguments
   * too.
   */
  public String                        TAG                           = "Act1_16_Setting_Success ";
  /**
   * Values of Message.what that progressHandler switches on. start_Loading is sent by init itself;
   * the others arrive through the handler that onCreate gives to Act1_16_Control, and 700003
   * through the handler given to KeyPadFunction in toACT1_16.
   */
  public static final int              start_Loading                 = 0;
  public static final int              fail_Tip                      = 1;
  public static final int              success_Tip                   = 2;
  public static final int              setUp_fail                    = 3;
  public static final int              getlist_success               = 4;
  public static final int              getList_fail                  = 5;
  public static final int              cloudgetlist_success          = 6;
  public static final int              cloudgetlist_fail             = 7;
  public static final int              cloud_backups_success         = 8;
  public static final int              cloud_backups_fail            = 9;
  public static final int              goonident                     = 10;
  public static final int              goonseachsensor               = 11;
  public static final int              tcpconnerr                    = 12;
  public static final int              tcpseachsensorerr             = 13;
  /**
   * Handled the same way as netiserr: dialogs are closed and intoError runs, while the sensor list
   * and the adapter are left as they are.
   */
  public static final int              tcptimeout                    = 99;
  public static final int              netiserr                      = 15;
  public static final int              getipulist_success            = 16;
  public static final int              getipulist_fail               = 17;
  public static final int              regsensorfail                 = 18;
  public static final int              stopNetworkingsuccess         = 19;
  public static final int              stopNetworkingfail            = 20;
  public static final int              getuserlistsuccess            = 21;
  public static final int              getuserlistfail               = 22;
  public static final int              deletnotalsensor              = 23;
  public static final int              networkerror                  = 24;
  public static final int              noSensorCanAdd                = 25;

  /**
   * The onDupLogin case casts msg.obj to Float, so any message sent with this code must carry a
   * Float in obj or the handler throws ClassCastException.
   */
  public static final int              onDupLogin                    = 702;



  private TextView                     tv_back;
  private TextView                     tv_cancel;
  private Button                       bt_back;
  private Button                       bt_next;
  private ListView                     setting_success_listview;
  private Act1_16_Control              control;
  private TextView                     tv_addinfo;
  private TextView                     tv_searching;                                              //正在搜索

  /**
   * Static, so the value belongs to the class rather than to one screen instance and survives the
   * activity being recreated; true selects the add-device flow, false the first-setup flow that
   * also shows the serial number panel.
   */
  private static boolean               isaddsensor                   = false;
  private RelativeLayout               layout;

  /**
   * Used only in toACT1_16, which passes it progressHandler and the code 700003 that the handler
   * switches on to finish routing.
   */
  private KeyPadFunction               kpf                           = new KeyPadFunction();
  /**
   * Set to true in toACT1_16 when any sensor in the IPU's sensor queue has type 8; nothing in this
   * class ever sets it back to false.
   */
  private boolean                      haveKeyPad                    = false;
  /**
   * Filled on cloudgetlist_success by assigning control.tcp_Manipulation.sensorlist; this is the
   * same list object, not a copy, so a later clear() on the control's list empties this one as
   * long as the control still holds that object.
   */
  private ArrayList<Sensor>            showSensorList                = new ArrayList<>();
  /**
   * Filled on getipulist_success or getipulist_fail from the control's
   * finalAddSensorListFromCloud; showTypeList keeps only found sensors whose MAC also appears
   * here, so if neither message arrives the summary passed on is empty.
   */
  private ArrayList<Sensor>            showfinalSensorList           = new ArrayList<>();
  private AddAdapter                   addadpter;
  /**
   * Overwritten by AddAdapter.getView for every row it builds, so after a redraw it holds the type
   * of the last row rendered.
   */
  public int                           sensorType                    = 0;
  public boolean                       isProcessThreadRunning        = false;
  private PDialogUtil                  pDialog;
  private TextView                     setting_success_tv_cubone_SN;
  private RelativeLayout               setting_success_rl_cubone;
  private RelativeLayout               setting_success_rl_finddevice;
  private TextView                     setting_success_tv_finddevice;
 



  /**
   * disDialog dismisses and nulls this only when it is showing; the start_Loading case shows the
   * PDialogUtil loader only while this field is null.
   */
  public  ProgressDialog progressDialog                      = null;
  /**
   * Created as a field of the activity, so it runs on the main thread and may touch views.
   * Messages that arrive once the activity is finishing are only logged, so a late search or
   * network result cannot navigate or update views of a closing screen.
   */
  public Handler                       progressHandler               = new Handler()
                                                                     {

                                                                       @Override
                                                                       public void handleMessage(Message msg)
                                                                       {
                                                                    	   if(isFinishing()){
                                                                    		  
                                                                    		   Log.d(TAG, "activity is finish");
                                                                    		   
                                                                    	   }else{
                                                                           super.handleMessage(msg);
                                                                         // start_Loading has no case in the switch below, so
                                                                         // it only shows the loader here. init assigns layout
                                                                         // before queuing this message, and the message is
                                                                         // handled after init returns because it passes
                                                                         // through the queue, so showProgress already sees
                                                                         // the bound layout; any exception it throws is
                                                                         // printed and ignored.
                                                                         if (msg.what == start_Loading)
                                                                         {
                                                                           if (progressDialog == null)
                                                                           {
																			try {
																				showProgress();
																			} catch (Exception e) {
																				
																				e.printStackTrace();
																			}
                                                                               
                                                                           }

                                                                         }
                                                                         switch (msg.what)
                                                                         {
                                                                         // Empties the control's sensor list, shows the
                                                                         // not-found screen (intoError acts only in add mode)
                                                                         // with isCubeone false, redraws the list from the
                                                                         // control's static type data and closes dialogs.
                                                                         case tcpconnerr:// 不能连接到tcp服务
                                                                          Toast.makeText(Act1_16_Setting_Success.this, getResources().getString(R.string.no_sensor_found), 1)
                                                                               .show();
                                                                           Log.e(TAG,"error111");
                                                                           
                                                                           if(control.tcp_Manipulation.sensorlist!=null){
                                                                               control.tcp_Manipulation.sensorlist.clear();
                                                                           }
                                                                           intoError(false);
                                                                           setAdapter();
                                                                           disDialog();

                                                                           break;
                                                                         // Unlike tcpconnerr, the list is not cleared and not
                                                                         // redrawn; only the dialogs close and intoError is
                                                                         // called with a flag chosen by isaddsensor.
                                                                         case tcptimeout:
                                                                           Log.e(TAG,"error444");
                                                                           disDialog();
                                                                           if(isaddsensor){
                                                                            intoError(false); 
                                                                           }else{
                                                                            intoError(true);  
                                                                           }
                                                                           break;
                                                                         // Same steps as tcpconnerr without the toast, with
                                                                         // isCubeone set to true in add mode, and an explicit
                                                                         // cancelProgress after disDialog.
                                                                         case tcpseachsensorerr:
                                                                           Log.e(TAG,"error222");
                                                                           
                                                                           if(control.tcp_Manipulation.sensorlist!=null){
                                                                               control.tcp_Manipulation.sensorlist.clear();
                                                                           }
                                                                           intoError(true);
                                                                           setAdapter();
                                                                           disDialog();
                                                                           cancelProgress();
                                                                         
                                                                           break;
                                                                         // Success and failure take the same path: whatever
                                                                         // finalAddSensorListFromCloud holds is kept as the
                                                                         // final list, then the control logs in again with
                                                                         // the current user's phone, password and country
                                                                         // code.
                                                                         case getipulist_success:
                                                                         case getipulist_fail:
                                                                           showfinalSensorList = control.tcp_Manipulation.finalAddSensorListFromCloud;
                                                                           Log.d(TAG, "getipulist_success");
                                                                           control.Login(C.getCurrentUser(TAG).getTels(),
                                                                                         C.getCurrentUser(TAG).getPassWord(),
                                                                                         C.getCurrentUser(TAG).getCountryCode());
                                                                           break;
                                                                         // Takes the control's found list, asks the control
                                                                         // to sort its sensor data, then redraws the list;
                                                                         // setAdapter already makes tv_addinfo visible, and
                                                                         // the add-mode check repeats that.
                                                                         case cloudgetlist_success:
                                                                           Log.d(TAG, "cloudgetlist_success");
                                                                           showSensorList = control.tcp_Manipulation.sensorlist;
                                                                           control.sortSensorList();

                                                                           setAdapter();
                                                                           
                                                                           if(isaddsensor){
                                                                               tv_addinfo.setVisibility(View.VISIBLE);  
                                                                              }
                                                                           disDialog();
                                                                           break;
                                                                         // The list is emptied and redrawn, but no error
                                                                         // screen opens, so the user stays here with whatever
                                                                         // the static type list holds.
                                                                         case cloudgetlist_fail:
                                                                        	 if(control.tcp_Manipulation.sensorlist!=null){
                                                                                 control.tcp_Manipulation.sensorlist.clear();
                                                                             }
                                                                           setAdapter();
                                                                           
                                                                           disDialog();
                                                                           break;
                                                                         // Registering the sensors failed; the user gets a
                                                                         // toast and stays on this screen with the dialogs
                                                                         // closed.
                                                                         case regsensorfail:
                                                                           Toast.makeText(Act1_16_Setting_Success.this, getResources().getString(R.string.sensor_fail), 1)
                                                                                .show();
                                                                           disDialog();
                                                                           break;
                                                                         case cloud_backups_fail:
                                                                           Toast.makeText(Act1_16_Setting_Success.this, getResources().getString(R.string.sensor_fail), 1)
                                                                                .show();
                                                                           disDialog();
                                                                           break;
                                                                         // Does not close dialogs itself; toACT1_16 leaves
                                                                         // this screen either directly or after the 700003
                                                                         // reply.
                                                                         case success_Tip:
                                                                           toACT1_16();

                                                                           break;
                                                                         // Upload failure: toast plus log, then dialogs close
                                                                         // and the user stays here.
                                                                         case setUp_fail:
                                                                           Toast.makeText(Act1_16_Setting_Success.this, getResources().getString(R.string.fail), 1)
                                                                                .show();
                                                                           Log.d(TAG + ":handleMessage", "Upload sensor info fail");
                                                                           disDialog();
                                                                           break;
                                                                         // Generic network failure toast; unlike
                                                                         // networkerror, no error screen is opened.
                                                                         case fail_Tip:
                                                                           Toast.makeText(Act1_16_Setting_Success.this, getResources().getString(R.string.networkerror), 1)
                                                                                .show();
                                                                           disDialog();
                                                                           break;
                                                                         case getlist_success:
                                                                           disDialog();
                                                                           break;
                                                                         case getList_fail:
                                                                           disDialog();
                                                                           break;
                                                                         case stopNetworkingfail:

                                                                           disDialog();
                                                                           break;
                                                                         // Same steps as tcpconnerr except that no toast is
                                                                         // shown.
                                                                         case noSensorCanAdd:
                                                                           Log.e(TAG,"error333");
                                                                    	  
                                                                           if(control.tcp_Manipulation.sensorlist!=null){
                                                                               control.tcp_Manipulation.sensorlist.clear();
                                                                           }
                                                                           intoError(false);
                                                                           setAdapter();
                                                                             disDialog();
                                                                              break;
                                                                         // Leaves for device selection in add mode or for
                                                                         // Act1_20_Scan_device_More in setup mode. finish()
                                                                         // only schedules the teardown, so the toast and
                                                                         // disDialog that follow still run on a valid
                                                                         // activity.
                                                                         case stopNetworkingsuccess:
                                                                           if (isaddsensor)
                                                                           {
                                                                             Intent in = new Intent(Act1_16_Setting_Success.this,
                                                                                                    Act1_6_0_Select_Install_Device.class);
                                                                             startActivity(in);
                                                                             finish();
                                                                           }
                                                                           else
                                                                           {
                                                                             Intent in = new Intent(Act1_16_Setting_Success.this,
                                                                                                    Act1_20_Scan_device_More.class);
                                                                             startActivity(in);
                                                                             finish();
                                                                           }
                                                                           Toast.makeText(Act1_16_Setting_Success.this, getResources().getString(R.string.sensor_fail), 1)
                                                                                .show();
                                                                           disDialog();
                                                                           break;
                                                                         // C.networkErr is wrapped so that an exception from
                                                                         // it is only logged and the dialogs still close and
                                                                         // the error routing still runs.
                                                                         case networkerror:
                                                                           Log.e(TAG,"error");
                                                                            try {
																		C.networkErr(
																				Act1_16_Setting_Success.this);
																	} catch (Exception e) {
																	    Log.d(TAG+":networkerror Exception", e.toString());
																		e.printStackTrace();
																	}
                                                                         disDialog();  
                                                                         if(isaddsensor){
                                                                         intoError(false); 
                                                                        }else{
                                                                         intoError(true);  
                                                                        }
                                                                         
                                                                            break;

                                                                           
                                                                         // Dialogs are not closed here; the Float in msg.obj
                                                                         // is handed to ErrorCode.onDupLogin.
                                                                         case onDupLogin:
                                                                          ErrorCode.onDupLogin(Act1_16_Setting_Success.this,(Float) msg.obj);
                                                                          break;
                                                                         case netiserr:
                                                                           Log.e(TAG,"error555");
                                                                           disDialog();
                                                                           if(isaddsensor){
                                                                            intoError(false); 
                                                                           }else{
                                                                            intoError(true);  
                                                                           }
                                                                           break;
                                                                         // Handles the keypad password result requested in
                                                                         // toACT1_16. With arg1 equal to 1 the target depends
                                                                         // on the mode and on whether the home has keypads:
                                                                         // add mode goes to the installation fragment without
                                                                         // email when there are none, otherwise to
                                                                         // Panel_1_4_3_1_Completed. Any other arg1 goes to
                                                                         // Panel_1_4_3_1_Completed without setting
                                                                         // isFromDevice.
                                                                         case 700003:
                                                                           disDialog();

                                                                           // This log already calls size() on the keypad list,
                                                                           // so the home and its keypad list must be non-null
                                                                           // or the handler throws before routing.
                                                                           Log.e(TAG, "C.getCurrentHome().getKeyPadList().size()" +
                                                                                      C.getCurrentHome().getKeyPadList().size());

                                                                           if (msg.arg1 == 1)
                                                                           {
                                                                             if (isaddsensor)
                                                                             {
                                                                              Log.e(TAG,"111");
                                                                              if (C.getCurrentHome().getKeyPadList()
                                                                                    .size() == 0)
                                                                              {
                                                                                // Add mode with no keypads: opens the installation
                                                                                // fragment with the email option off and closes this
                                                                                // screen.
                                                                                FragmentFactory.ActToFragment(getActivity(),
                                                                                                              4,
                                                                                                              "fragment5_1_3_installation");
                                                                                Fragment5_1_3_installation.showEmail = false;
                                                                                finish();
                                                                               }
                                                                               else
                                                                               {
                                                                                 Log.e(TAG,"222");
                                                                                // Add mode with keypads: marks the completed screen
                                                                                // as reached from device adding before starting it.
                                                                                Panel_1_4_3_1_Completed.isFromDevice = true;
                                                                                Intent intent = new Intent(Act1_16_Setting_Success.this,
                                                                                                       Panel_1_4_3_1_Completed.class);
                                                                                startActivity(intent);
                                                                                finish();
                                                                               }
                                                                              
                                                                             }
                                                                             else
                                                                             {
                                                                               // equals is case-sensitive and throws if the UI type
                                                                               // is null, so only the exact string "Eur" selects
                                                                               // this branch.
                                                                               if(C.getCurrentIPU(TAG).getuseUIType().equals("Eur"))
                                                                               {
                                                                                  // Eur setup with no keypads opens the installation
                                                                                  // fragment with the email option on; with keypads it
                                                                                  // opens the security mail setting fragment flagged
                                                                                  // as coming from this screen. finish() below covers
                                                                                  // both.
                                                                                  if (C.getCurrentHome().getKeyPadList()
                                                                                       .size() == 0)
                                                                                  {
                                                                                    Log.e(TAG,"333");
                                                                                    FragmentFactory.ActToFragment(getActivity(),
                                                                                                                  4,
                                                                                                                  "fragment5_1_3_installation");
                                                                                    Fragment5_1_3_installation.showEmail = true;
                                                                                  }
                                                                                  else
                                                                                  {
                                                                                    Log.e(TAG,"444");
                                                                                    Fragment5_28_security_mail_setting.from_setting_success = true;
                                                                                  FragmentFactory.ActToFragment(getActivity(),
                                                                                                                4,
                                                                                                                "fragment5_28_security_mail_setting");
                                                                                  }
                                                                                  finish();
                                                                               }
                                                                                else{
                                                                                   // Setup outside Eur with no keypads: installation
                                                                                   // fragment with the email option off.
                                                                                   if (C.getCurrentHome().getKeyPadList()
                                                                                         .size() == 0)
                                                                                    {
                                                                                      Log.e(TAG,"555");
                                                                                      FragmentFactory.ActToFragment(getActivity(),
                                                                                                                    4,
                                                                                                                    "fragment5_1_3_installation");
                                                                                      Fragment5_1_3_installation.showEmail = false;
                                                                                      finish();
                                                                                    }
                                                                                   else{
                                                                                 	  
                                                                                       // Setup outside Eur with keypads: MQTT is started
                                                                                       // before the voice alert test screen, and the mail
                                                                                       // setting fragment is told it was not reached from
                                                                                       // this screen.
                                                                                       Log.e(TAG,"666");
                                                                                       Act1_2_iSmartAlarm_Login.startMqtt(getActivity(),TAG);
                                                                                       Fragment5_28_security_mail_setting.from_setting_success = false;
                                                                                       Intent intent = new Intent(Act1_16_Setting_Success.this,
                                                                                                             Act1_11_Voice_Alert_test.class);
                                                                                       startActivity(intent);
                                                                                       finish();
                                                                                   }
                                                                                  }

                                                                             }
                                                                           }
                                                                           else
                                                                           {
                                                                            // arg1 other than 1 skips all mode checks and goes
                                                                            // straight to the completed screen.
                                                                            Log.e(TAG,"777");
                                                                             Intent intent = new Intent(Act1_16_Setting_Success.this,
                                                                                                    Panel_1_4_3_1_Completed.class);
                                                                             startActivity(intent);
                                                                             finish();
                                                                           }
                                                                           break;

                                                                         }
                                                                         }
                                                                       }
                                                                     };




  /**
   * Window features must be requested before content is set, which is why requestWindowFeature
   * comes first. control and pDialog must exist before init, because init sends start_Loading,
   * calls control.init and wires a button that uses both.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.setting_success);
    super.onCreate(savedInstanceState);
    putAndRemove(this);
    // Calls getIp on the result of C.getCurrentIPU(TAG), so that result must be non-null when this
    // screen opens.
    Log.i(TAG + "onCreate", "C.getCurrentIPU(TAG).getIp()" + C.getCurrentIPU(TAG).getIp());
    control = new Act1_16_Control(this, progressHandler);
    pDialog = PDialogUtil.getInstance(); 
    init();
  }

  /**
   * Shows the shared PDialogUtil loader attached to the root layout bound in init.
   */
  private  void showProgress(){
	  pDialog.showProgressbar(this, layout, null);
  }
  /**
   * Only the PDialogUtil loader is cancelled; progressDialog is left alone, unlike in disDialog.
   */
  private void cancelProgress(){
	  pDialog.cancelProgress();

  }

  /**
   * 取消dialog
   */
  public void disDialog(){
	  
	  // Closes both kinds of progress UI. progressDialog is nulled only after it is dismissed,
	  // which lets a later start_Loading show the loader again. Exceptions, such as dismissing
	  // after the window is gone, are printed and swallowed, so every handler case can call this
	  // without checks.
	  try {
			if(progressDialog!=null){
				if (progressDialog.isShowing())
					{
					progressDialog.dismiss();
					progressDialog = null;
					
					}
				}
			
			if (PDialogUtil.getInstance().isShowing()) {
				
				PDialogUtil.getInstance().cancelProgress();
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	  
  }


  /**
   * initialize（初始化控件）
   */
  private void init()
  {
    // All views must be bound here before the handler runs, since its cases and setAdapter use
    // them without null checks.
    layout = (RelativeLayout) findViewById(R.id.layout);
    tv_back = (TextView) findViewById(R.id.setting_success_tv_back);
    tv_cancel = (TextView) findViewById(R.id.setting_success_tv_cancel);
    bt_back = (Button) findViewById(R.id.setting_success_bt_back);
    bt_next = (Button) findViewById(R.id.setting_success_bt_next);
    tv_addinfo = (TextView) findViewById(R.id.setting_success_tv_likeadddevice);
    tv_searching = (TextView) findViewById(R.id.tv_search_text);

    setting_success_listview = (ListView) findViewById(R.id.setting_success_listview);
    setting_success_tv_cubone_SN = (TextView) findViewById(R.id.setting_success_tv_cubone_SN);
    setting_success_rl_cubone = (RelativeLayout) findViewById(R.id.setting_success_rl_cubone);
    setting_success_rl_finddevice = (RelativeLayout) findViewById(R.id.setting_success_rl_finddevice);
    setting_success_tv_finddevice = (TextView) findViewById(R.id.setting_success_tv_finddevice);
    // Both modes hide tv_addinfo until a result arrives; setup mode also shows the serial panel
    // with the IPU's id, prefixed with "SN: ".
    if (isaddsensor)
    {
      tv_addinfo.setVisibility(View.GONE);
    }
    else
    {
      tv_addinfo.setVisibility( View.GONE);
      setting_success_rl_cubone.setVisibility(View.VISIBLE);
      setting_success_tv_cubone_SN.setText("SN: " + C.getCurrentIPU(TAG).getIpuID());
    }
    // Both back controls call goback, which starts the previous step without finishing this
    // activity.
    bt_back.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        goback();
      }
    });
    tv_back.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
       goback();
      }
    });
    bt_next.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
       
    	  // Proceeds only when CommonMethod.canbeClick accepts the pDialog state, and shows the
    	  // adding dialog before any network step starts.
    	  if(CommonMethod.canbeClick(pDialog)){
          pDialog.showProgress(getActivity(), getResources().getString(R.string.device_adding));  
          Log.i(TAG, "click bt_next");
          // With found sensors in the static map they are registered; with a null or empty map the
          // control logs in again, the same step the getipulist cases take.
          if(Act1_16_Control.sensorMap!=null&&Act1_16_Control.sensorMap.size()>0){
              control.tcp_regSensor();
          }else{
          control.Login(C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
          }
    	  }
      }
    });
    tv_cancel.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
       // Jumps to the device main fragment; this activity is not finished here.
       FragmentFactory.ActToFragment(getActivity(), 4, "fragment_5_0_device_main");
      }
    });
    // start_Loading is queued before control.init so the loader request is in the queue ahead of
    // any result the control posts later.
    progressHandler.sendEmptyMessage(start_Loading);
    control.init();
    tv_searching.setVisibility(View.VISIBLE);
    tv_searching.setText(R.string.device_searching);

  }


  /**
   * Builds a new adapter on every call, so each result message redraws from the current static
   * Act1_16_Control data. The heading counts sensor types, not sensors.
   */
  public void setAdapter(){
	  bt_next.setVisibility(View.VISIBLE);
    tv_addinfo.setVisibility(View.VISIBLE);
    tv_searching.setVisibility(View.GONE);
    addadpter = new AddAdapter(this);
    setting_success_listview.setAdapter(addadpter);
    setting_success_rl_finddevice.setVisibility(View.VISIBLE);
    String tmp;
    tmp =
        getActivity().getResources().getString(R.string.refresh_tv_title_two) + Act1_16_Control.showSensorType.size() +
        getActivity().getResources().getString(R.string.refresh_tv_title_three_2);
    // Picks the singular or plural suffix by the number of types and puts spaces around the
    // number. Example: two contact sensors and one motion sensor give 2 types, so the text is
    // refresh_tv_title_two + " 2 " + refresh_tv_title_three.
    if (Act1_16_Control.showSensorType.size() == 1)
    {
      tmp =
          getActivity().getResources().getString(R.string.refresh_tv_title_two) + " " + Act1_16_Control.showSensorType.size() + " " +
          getActivity().getResources().getString(R.string.refresh_tv_title_three_2);
      setting_success_tv_finddevice.setText(tmp);
      setting_success_tv_finddevice.postInvalidate();
    }
    else
    {
      tmp =
          getActivity().getResources().getString(R.string.refresh_tv_title_two) + " " + Act1_16_Control.showSensorType.size() + " " +
          getActivity().getResources().getString(R.string.refresh_tv_title_three);
      setting_success_tv_finddevice.setText(tmp);
      setting_success_tv_finddevice.postInvalidate();
    }
  }

  /**
   * 传感器type转换
   * 
   * @param type
   * @return
   */
  public static String sensorType(Context icontext, int type)
  {
    String sensorType;

    switch (type)
    {
      case 1:
        sensorType = icontext.getResources().getString(R.string.sensor_type_Contact_Sensor);
        break;
      case 2:
        sensorType = icontext.getResources().getString(R.string.sensor_type_Motion_Sensor);
        break;
      case 3:
        sensorType = icontext.getResources().getString(R.string.sensor_type_Remote_Sensor);
        break;
      case 4:
        sensorType = icontext.getResources().getString(R.string.sensor_type_Broken_glass_Sensor);
        break;
      case 5:
        sensorType = icontext.getResources().getString(R.string.sensor_type_Socket_Sensor);
        break;
      case 6:
        sensorType = icontext.getResources().getString(R.string.sensor_type_smoke_Sensor);
        break;
      case 7:
        sensorType = icontext.getResources().getString(R.string.sensor_type_siren_Sensor);
        break;
      case 8:
        sensorType = icontext.getResources().getString(R.string.sensor_type_keyPad_Sensor);
        break;
      default:
        sensorType = icontext.getResources().getString(R.string.sensor_type_smoke_Sensor);
        break;
    }

    return sensorType;
  }

  /**
   * 传感器type对应图标
   * 
   * @param type
   * @return
   */
  public Drawable sensorImage(int type)
  {
    Drawable drawable;

    switch (type)
    {
      case 1:
        drawable = getResources().getDrawable(R.drawable.icon_contactsensor);
        break;
      case 2:
        drawable = getResources().getDrawable(R.drawable.icon_motionsensor);
        break;
      case 3:
        drawable = getResources().getDrawable(R.drawable.icon_remote);
        break;
      case 4:
        drawable = getResources().getDrawable(R.drawable.glass_icon);
        break;
      case 5:
        drawable = getResources().getDrawable(R.drawable.icon_smartswitch);
        break;
      case 6:
        drawable = getResources().getDrawable(R.drawable.icon_smoke);
        break;
      case 7:
        drawable = getResources().getDrawable(R.drawable.icon_sirsen);
        break;     
      case 8:
        drawable = getResources().getDrawable(R.drawable.icon_keypad);
        break;
      default:
        drawable = getResources().getDrawable(R.drawable.socket_icon);
        break;
    }

    return drawable;
  }



  /**
   * sensor显示的list
   */
  class AddAdapter extends BaseAdapter
  {
    private Context context;

    public AddAdapter(Context context)
    {
      this.context = context;

    }

    @Override
    public int getCount()
    {
      // Reads the static list each time it is called, so the row count follows the control's data
      // without a new adapter.
      return Act1_16_Control.showSensorType.size();
    }

    @Override
    public Object getItem(int position)
    {

      return Act1_16_Control.showSensorType.get(position);
    }

    @Override
    public long getItemId(int position)
    {

      // Row positions are used as ids, so ids are not stable when the type list changes.
      return position;
    }

    /**
     * getView显示listview上的条目
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
     

      // convertView is not reused, so every call inflates a fresh row.
      View view = LayoutInflater.from(context).inflate(R.layout.setting_success_item_child, null);
      TextView tv_sensor_number = (TextView) view.findViewById(R.id.setting_success_item_tv_number);
      ImageView iv_sensor = (ImageView) view.findViewById(R.id.setting_success_item_bt_sensor);
      TextView tv_sensor = (TextView) view.findViewById(R.id.setting_success_item_tv_sensor);
      // Also overwrites the activity's public sensorType field with this row's type.
      sensorType = Act1_16_Control.showSensorType.get(position);
      Log.d(TAG, Act1_16_Control.showSensorType.get(position) + "=sensorType,");

      // Act1_16_Control.sensorMap must be non-null here; a type with no map entry leaves the row
      // with the layout's default text and image.
      if (Act1_16_Control.sensorMap.get(sensorType) != null)
      {
        tv_sensor.setText(sensorType(getActivity(), sensorType));
        String language = getResources().getConfiguration().locale.getLanguage();
        // Only for a German locale and type 2 is the label size changed, to 47 in scaled pixels,
        // which setTextSize uses by default.
        if (language.equals("de") && sensorType == 2)
        {
          tv_sensor.setTextSize(47);
        }
        iv_sensor.setImageDrawable(sensorImage(sensorType));

        // get(0) assumes the list stored for this type has at least one sensor; an empty list
        // would throw here.
        Log.d(TAG + ":int getChildView:",
              sensorType + "=sensorType," + Act1_16_Control.sensorMap.get(sensorType).get(0).getSensorType());
        // Shows how many sensors of this type were found; for example, three contact sensors under
        // type 1 show "3".
        tv_sensor_number.setText(Act1_16_Control.sensorMap.get(sensorType).size() + "");
      }

      return view;
    }

  }



  /**
   * activity中按键监听
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {

    // Passes every key, including Back, to the default handling.
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 销毁
   */
  @Override
  protected void onDestroy()
  {
    // Stops the control's TCP work before the activity goes away; both null checks cover the case
    // where onCreate failed before the control or its TCP part was created.
    if (control != null)
    {
      if (control.tcp_Manipulation != null)
      {
        control.tcp_Manipulation.stopTcp();
      }
    }
    super.onDestroy();
  }



  
  
  /**
   * Static accessors for the mode flag, so the mode can be read and set without an instance of
   * this activity.
   */
  public static boolean isIsaddsensor()
{
	return isaddsensor;
}

public static void setIsaddsensor(boolean isaddsensor)
{
	Act1_16_Setting_Success.isaddsensor = isaddsensor;
}

/**
 * Turns the TCP connection flag off first, then scans the IPU's sensor queue for a keypad, passes
 * the per-type summary to Panel_1_4_3_1_Completed.sensorList, and routes. With a keypad the
 * routing waits for the 700003 reply; without one it happens here at once.
 */
public void toACT1_16()
  {

    Tcp_Control.setTcpConn(false);
    Log.i(TAG, "ipuid=" + C.getCurrentIPU(TAG).getIpuID());

    // Calls trim on the regional value, so it must be non-null when this method runs.
    Log.i(TAG + "toACT1_16()", "C.getCurrentIPU(TAG).getRegional().trim()=" + C.getCurrentIPU(TAG).getRegional().trim());
    for (Sensor sr : C.getCurrentIPU(TAG).getSensorQueue())
    {
      if (sr.getSensorType() == 8)
      {
        haveKeyPad = true;
      }
    }
    for (Sensor ss : showfinalSensorList)
    {
      Log.e(TAG, "最终列表" + ss.getMac());

    }
    for (Sensor ss : showSensorList)
    {
      Log.e(TAG, "搜索列表" + ss.getMac());

    }
    // The summary counts only sensors that are both in the found list and in the final list;
    // before any getipulist message the final list is the empty initial list, giving an empty
    // summary.
    Panel_1_4_3_1_Completed.sensorList = showTypeList(showSensorList, showfinalSensorList);


    if (haveKeyPad)
    {
    	Log.e(TAG, "haveKeyPad");
        // Requests the password for the current home, with 700003 as the reply code that the
        // handler switches on.
        kpf.getKeypadPwd(getActivity(), progressHandler, 700003, C.getCurrentHome().getHomeID());


    }
    else
    {
    	Log.e(TAG, "not haveKeyPad");
      // Add mode without a keypad goes straight to the completed screen marked as reached from
      // device adding.
      if (isaddsensor)
      {
    	  Log.e(TAG, "isaddsensor");
      
        Panel_1_4_3_1_Completed.isFromDevice = true;
        Intent intent = new Intent(Act1_16_Setting_Success.this, Panel_1_4_3_1_Completed.class);
        startActivity(intent);
        finish();
      }
      else
      {
        // Setup mode: for the exact UI type "Eur" the security mail setting fragment opens;
        // otherwise MQTT starts and the voice alert test follows. Both set isFromDevice to true.
        if (C.getCurrentIPU(TAG).getuseUIType().equals("Eur"))
        {
        	 Log.e(TAG, "isaddsensor2");
          Panel_1_4_3_1_Completed.isFromDevice = true;
          Fragment5_28_security_mail_setting.from_setting_success = true;
          FragmentFactory.ActToFragment(this, 4, "fragment5_28_security_mail_setting");
          finish();

        }
        else
        {
        	 Log.e(TAG, "isaddsensor3");
          Act1_2_iSmartAlarm_Login.startMqtt(this,TAG);
          Fragment5_28_security_mail_setting.from_setting_success = false;
          Panel_1_4_3_1_Completed.isFromDevice = true;
          Intent intent = new Intent(Act1_16_Setting_Success.this, Act1_11_Voice_Alert_test.class);
          startActivity(intent);
          finish();
        }

      }

    }

  }
  
  /**
   * Acts only in add mode: opens the not-found fragment and stores the flag in
   * Fragment5_12_DeviceNoFound.isCubeone; in setup mode nothing happens and the caller's other
   * steps decide what the user sees.
   */
  private void intoError(boolean error){
	  
      if(isaddsensor){
          FragmentFactory.ActToFragment(this, 4, "fragment5_12_devicenofound");
          Fragment5_12_DeviceNoFound.isCubeone = error;
         }
       
  }
  
  /**
   * Add mode returns to device selection; setup mode returns to quick start with isSelectedCubeone
   * set to true in the extras. This activity stays in the back stack because finish() is not
   * called.
   */
  public void goback(){
      if (isaddsensor)
      {
        Intent intent = new Intent(getActivity(),
            Act1_6_0_Select_Install_Device.class);
        startActivity(intent);
      }
      else
      {
        Intent intent = new Intent(getActivity(), Act1_5_Quick_Start.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelectedCubeone", true);
        intent.putExtras(bundle);
        startActivity(intent);
      }
  }

  /**
   * 用于按传感器类型存储最终列表种类个数及种类
   * 
   * @param showSensorList
   * @param showfinalSensorList
   * @return
   */
  public ArrayList<HashMap<Integer, Integer>> showTypeList(ArrayList<Sensor> showSensorList,
                                                           ArrayList<Sensor> showfinalSensorList)
  {
    // Matches found sensors to final ones by MAC, ignoring case, then counts the matches per type.
    // Example: found A (type 1), B (type 1), C (type 2) and final a, C give matches A and C, so
    // the result is [{1=1}, {2=1}]. A found sensor with a null MAC throws here.
    ArrayList<Sensor> showList = new ArrayList<>();
    ArrayList<HashMap<Integer, Integer>> finalList = new ArrayList<>();
    int type1Count = 0;
    int type2Count = 0;
    int type3Count = 0;
    int type4Count = 0;
    int type5Count = 0;
    int type6Count = 0;
    int type7Count = 0;
    int type8Count = 0;

    
    // Each MAC match adds the found sensor once, so a MAC listed twice in the final list counts
    // that sensor twice.
    for (int i = 0; i < showSensorList.size(); i++)
    {

      for (int j = 0; j < showfinalSensorList.size(); j++)
      {
        if (showSensorList.get(i).getMac().equalsIgnoreCase(showfinalSensorList.get(j).getMac()))
        {
          showList.add(showSensorList.get(i));
        }
      }
    }
    // Types outside 1 to 8 fall through the switch and are not counted.
    for (int i = 0; i < showList.size(); i++)
    {
      switch (showList.get(i).getSensorType())
      {
        case 1:
          type1Count++;
          break;
        case 2:
          type2Count++;
          break;
        case 3:
          type3Count++;
          break;
        case 4:
          type4Count++;
          break;
        case 5:
          type5Count++;
          break;
        case 6:
          type6Count++;
          break;
        case 7:
          type7Count++;
          break;
        case 8:
          type8Count++;
          break;
      }
    }
    // Adds one single-entry map per type with a non-zero count, in ascending type order; empty
    // input lists give an empty result.
    if (type1Count > 0)
    {
      HashMap<Integer, Integer> type1Map = new HashMap<Integer, Integer>();
      type1Map.put(1, type1Count);
      finalList.add(type1Map);
    }
    if (type2Count > 0)
    {
      HashMap<Integer, Integer> type2Map = new HashMap<Integer, Integer>();
      type2Map.put(2, type2Count);
      finalList.add(type2Map);
    }
    if (type3Count > 0)
    {
      HashMap<Integer, Integer> type3Map = new HashMap<Integer, Integer>();
      type3Map.put(3, type3Count);
      finalList.add(type3Map);
    }
    if (type4Count > 0)
    {
      HashMap<Integer, Integer> type4Map = new HashMap<Integer, Integer>();
      type4Map.put(4, type4Count);
      finalList.add(type4Map);
    }
    if (type5Count > 0)
    {
      HashMap<Integer, Integer> type5Map = new HashMap<Integer, Integer>();
      type5Map.put(5, type5Count);
      finalList.add(type5Map);
    }
    if (type6Count > 0)
    {
      HashMap<Integer, Integer> type6Map = new HashMap<Integer, Integer>();
      type6Map.put(6, type6Count);
      finalList.add(type6Map);
    }
    if (type7Count > 0)
    {
      HashMap<Integer, Integer> type7Map = new HashMap<Integer, Integer>();
      type7Map.put(7, type7Count);
      finalList.add(type7Map);
    }
    if (type8Count > 0)
    {
      HashMap<Integer, Integer> type8Map = new HashMap<Integer, Integer>();
      type8Map.put(8, type8Count);
      finalList.add(type8Map);
    }
    return finalList;
  }

}

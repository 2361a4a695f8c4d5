/*
 * Drives the login screen: it restores remembered credentials and country, may overlay a
 * server-supplied advertisement, checks and submits a login through Act1_2_Control, and then
 * routes the user to a device page based on the downloaded account data. Outcomes are handled as
 * messages on progressHandler, whose branches chain success_Tip into getUserInfo, GET_USER_INFO
 * into getUserhomeinfo, and GET_USER_HOME into gotonext. gotonext only goes ahead once both
 * isADsReady and isLoginReady hold, so the advertisement and the login can finish in either order.
 * While a login is in flight, Login() locks the form and blocks the back key until
 * releaseUIBlock() runs. After routing, a delayed task fetches a newer announcement for later
 * visits.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.DensityUtil;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.L;
import andon.isa.database.Announcement;
import andon.isa.database.Country;
import andon.isa.database.DatabaseController;
import andon.isa.database.DeviceUpdate;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.LocalAnnouncement;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.fragment.Act_HomePage;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act6_1_AlarmImageBrowse;
import andon.isa.start.Act_DeviceAutoCreateHome;
import andon.isa.util.FragmentFactory;
import andon.isa.wheelview.AbstractWheelTextAdapter;
import andon.isa.wheelview.WheelView;
import andon.show.demo.model.Show_Demo_Act2_1_Control;
import andon.show.demon.fragment.ShowDemo_Fragment10_1_fortify;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.viewcontrol.Act1_2_Control;
import andon.viewcontrol.Backgroundservice;
import andon.viewcontrol.HomeControl;
import andon.viewcontrol.Tcp_Manipulation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratano.camera.XiaoFangMainAct;

import iSA.MQTT.MQTTControl;
import iSA.common.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity whose static members (ct, phoneNum, vximgurl, startMqtt, getNewAnnouncement) can be
 * reached without an instance; ct in particular keeps the last chosen country across instances.
 */
public class Panel_1_0_Login extends ControlActivity
{
  /**
   * Message codes for progressHandler. Every code in this file is distinct, so at most one handler
   * branch runs per message. failed_Tip_Alarm is derived as 102 - 1 = 101.
   */
  public static final int start_Loading = 0, fail_Tip = 1, success_Tip = 2,
      setUp_fail = 3, success_Tip_Alarm = 4, IDorPwdError = 5,
      permission_Denied = 902,
      onDupLogin = 702, userIsLocked = 206,
      SD_CAPACITY_LOW = 102, failed_Tip_Alarm = SD_CAPACITY_LOW - 1;

  /**
   * Codes for the account-data stages, set far above the small codes so they cannot collide with
   * them. They are public static and not final, so assigning one elsewhere would change which
   * branch matches.
   */
  public static int GET_USER_INFO = 12000, GET_USERLIST = 12001, GET_USER_HOME = 12002,AD_FINISH=12003;

  private static String TAG = "Panel_1_0_Login";
  /**
   * Codes for device-list and network outcomes; getipulist_fail is also posted by this class
   * itself when the account reports no devices.
   */
  public static final int getipulist_success = 12,
      getipulist_fail = 13,
      connfail = 14,
      getipuinfo_success = 15,
      getipuinfo_fail = 16,
      netiserr = 17;

  /**
   * Chooses how device types are counted for the announcement filter. When false, each ISC3 is
   * counted inside the routing loops of gotonext; when true, cameras are counted by
   * countCameraType and cubeOneSize is set to 1. The field is static, so the choice is shared by
   * every instance.
   */
  private static boolean isCountByHome = false;

  public boolean isProcessThreadRunning = false;
  public ProgressDialog progressDialog = null;
  public ProgressDialog delayDialog = null;

  Runnable loginRunnable = new Runnable()
  {
    @Override
    public void run()
    {
    }
  };

  /**
   * Set in the success_Tip branch when the account reported neither IPUs nor ISC3s.
   */
  boolean isnull = false;
  private TextView tv_unit, tv_unit_number, tv_forget, tv_newhere, tv_signup,
      login_tv_remember, login_tv_forget;
  private EditText ed_phone, ed_password;
  private ProgressBar progressBar;
  private Button bt_login, btn_wifi_direct_cancel, btn_wifi_direct_confirm,
      btn_apconnect;
  private ImageView iv_remember;
  private RelativeLayout rl_wifidirect, rl_style_1;

  /**
   * Country picked for this screen. It is static, so it outlives the activity; init reuses it when
   * no "country" extra arrives, and the forgot-password and sign-up screens receive it when it has
   * a name.
   */
  public static Country ct;

  /**
   * Cleared by Login() and restored by releaseUIBlock(); while it is false, onKeyDown swallows
   * every key.
   */
  private boolean canClickback = true;

  /**
   * Mirror of the remember checkbox, loaded from ISREMEMBER with a default of true and written
   * back by saveData. When it is true, init refills the form and may log in automatically.
   */
  private boolean isRemembered = true;

  private Intent intent;
  private PopupWindow popWindow = null;
  private PopupWindow countryListWindow;
  private View view;
  private View countryView;

  private static float msgResult = -1.0f;
  private Act1_2_Control control;
  /**
   * Image URL that, when non-empty after login, makes the handler call control.getVXThread instead
   * of finishing through gotonext. onCreate resets it to empty.
   */
  public static String vximgurl = "";

  public static int getPhoneNum()
  {
    return phoneNum;
  }

  public static void setPhoneNum(int phoneNum)
  {
    Panel_1_0_Login.phoneNum = phoneNum;
  }

  public static int phoneNum = 0;
  public static String ipuId = "";
  public static Country getCt()
  {
    return ct;
  }

  public static void setCt(Country ct)
  {
    Panel_1_0_Login.ct = ct;
  }

  SharedPreferences.Editor editor;
  SharedPreferences sharePref;
  private RelativeLayout rl_login_original;
  private TextView tv_skip, tv_more, tv_coupon;
  private ImageView iv_style1_bg;
  private Announcement announcement;
  /**
   * Single timer owned by this instance for the ad countdown. skipAds cancels it, and a cancelled
   * java.util.Timer rejects any further schedule call.
   */
  private Timer timer = new Timer();
  /**
   * Target opened by the "more" button. showADsPage replaces it with the announcement's link, and
   * because it is static it keeps its last value across instances.
   */
  private static String link_url = "https://www.vendor.example";

  /**
   * requestWindowFeature runs before setContentView because Android rejects window features once
   * content has been set. The control object receives progressHandler at construction. init() runs
   * after control.initData() because init may call control.Login for auto-login.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.panel_1_0_login);
    super.onCreate(savedInstanceState);
    putAndRemove(this);
    Log.d(TAG,
        CommonMethod.getSystemTime_12_24(getActivity()) + "=12hour or 24hour");
    C.isLogin = true;
    Backgroundservice.opensensor = "";
    ErrorCode.showOnDupLogin = false;
    control = new Act1_2_Control(this, progressHandler);
    control.initData();
    init();

    // Clearing vximgurl here means a fresh login finishes through gotonext unless the URL is set
    // again before GET_USER_HOME arrives.
    vximgurl = "";
    C.tackPhotoFragment = "";
    CommonMethod.getSSID(this);

    // The null check guards against getInstance() returning null; clear() is only called on an
    // existing instance.
    if (Tcp_Manipulation.getInstance() != null)
    {
      Tcp_Manipulation.getInstance().clear();
    }
    MQTTControl mqttControl = C.mqttControl;

    Log.d(TAG, "oncreat --------------------------");
    // Without a country list the form has no default country, so the app's launch activity is
    // started again with FLAG_ACTIVITY_CLEAR_TOP. init() has already run by then, and every
    // countryList access inside it is guarded.
    if ((C.countryList == null || C.countryList.size() == 0))
    {
      Log.e(TAG, "countrylist is null");
      Intent i = getBaseContext()
          .getPackageManager()
          .getLaunchIntentForPackage(getBaseContext().getPackageName());
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(i);
    }
  }

  @Override
  protected void onResume()
  {
    Log.d(TAG, "onResume --------------------------");
    super.onResume();
  }

  /**
   * Binds the views, restores remembered state, decides whether to show or hide the ad overlay,
   * and wires the listeners. It then either reveals the access-point button or attempts
   * auto-login. The ad decision must come before auto-login, because the isADsReady value set here
   * is what lets gotonext continue once login succeeds.
   */
  private void init()
  {
    C.needRead = -1;
    bt_login = (Button) findViewById(R.id.login_bt_login);
    tv_forget = (TextView) findViewById(R.id.login_tv_forget);
    tv_unit = (TextView) findViewById(R.id.login_tv_united_states);
    tv_unit_number = (TextView) findViewById(R.id.login_tv_united_states_number);
    ed_password = (EditText) findViewById(R.id.login_ed_password);
    ed_phone = (EditText) findViewById(R.id.login_ed_phone);
    progressBar = (ProgressBar) findViewById(R.id.login_progressBar);
    iv_remember = (ImageView) findViewById(R.id.login_iv_isrememberpassword);
    tv_newhere = (TextView) findViewById(R.id.login_tv_newhere);
    tv_signup = (TextView) findViewById(R.id.login_tv_signup);
    login_tv_remember = (TextView) findViewById(R.id.login_tv_remember);
    login_tv_forget = (TextView) findViewById(R.id.login_tv_forget);
    rl_wifidirect = (RelativeLayout) findViewById(R.id.rl_wifidirect);
    btn_wifi_direct_cancel = (Button) findViewById(
        R.id.btn_wifi_direct_cancel);
    btn_wifi_direct_confirm = (Button) findViewById(
        R.id.btn_wifi_direct_confirm);
    btn_apconnect = (Button) findViewById(R.id.login_bt_apconnect);

    // French and German locales shrink the two labels to 13sp; other languages keep the layout
    // size.
    if (getResources().getConfiguration().locale.getLanguage().equals("fr"))
    {
      login_tv_remember.setTextSize(13);
      login_tv_forget.setTextSize(13);
    } else if (getResources().getConfiguration().locale.getLanguage().equals("de"))
    {
      login_tv_remember.setTextSize(13);
      login_tv_forget.setTextSize(13);
    }

    // Clears the iSA preference each time the login screen is built.
    SharePreferenceOperator.setStringValue(this, PreferenceKey.iSA, "");
    isRemembered = SharePreferenceOperator.getBooleanValue(this,
        PreferenceKey.ISREMEMBER, true);
    Log.d(TAG, "isRemembered=" + isRemembered);
    Log.d(TAG, "phone = " + SharePreferenceOperator.getStringValue(
        this, PreferenceKey.PHONENUM));

    rl_login_original = (RelativeLayout) findViewById(R.id.rl_login_original);
    rl_style_1 = (RelativeLayout) findViewById(R.id.rl_style_1);
    tv_skip = (TextView) findViewById(R.id.tv_skip);
    tv_more = (TextView) findViewById(R.id.tv_link);
    iv_style1_bg = (ImageView) findViewById(R.id.iv_style1_bg);
    tv_coupon = (TextView) findViewById(R.id.tv_coupon);
    announcement = Announcement.get(getApplicationContext());
    // Country code used to decide whether the ad applies. It is the saved COUNTRYCODE, falling
    // back to the first country's dialing code, or an empty string when the list is empty.
    String countryCode = SharePreferenceOperator.getStringValue(this,
        PreferenceKey.COUNTRYCODE, (C.countryList != null && C.countryList.size() > 0) ? C.countryList.get(0).getCountryTelNum() : "");
    if (announcement != null)
    {
      Log.i(TAG + " fx an" + " announcement",
          "show announcement =" + announcement.getJsonform().toString());
    } else
    {
      Log.i(TAG + " fx an" + " announcement", "announcement is null");
    }
    // When an announcement applies, isADsReady stays false until AD_FINISH arrives, either from
    // the timer or from skip. Otherwise the overlay is hidden and the flag is set, so gotonext is
    // not held back.
    if (announcement != null && announcement.canShow(countryCode))
    {
      isADsReady = false;
      showADsPage();
    } else
    {
      isADsReady = true;
      rl_style_1.setVisibility(View.GONE);
    }
    // A remembered login refills the phone field. When C.isLogout is set, the password field stays
    // empty; autoLoginCheck then fails, which prevents auto-login.
    if (isRemembered)
    {
      ed_phone.setText(SharePreferenceOperator.getStringValue(this,
          PreferenceKey.PHONENUM));
      ed_phone.postInvalidate();
      if (C.isLogout)
      {
        ed_password.setText("");
        ed_password.postInvalidate();
      } else
      {
        ed_password.setText(SharePreferenceOperator.getStringValue(this,
            PreferenceKey.USER_PASSWORD));
        ed_password.postInvalidate();
      }
      iv_remember.setImageResource(R.drawable.check_y);
      iv_remember.postInvalidate();
    }else{
      iv_remember.setImageResource(R.drawable.check_n);
      iv_remember.postInvalidate();
    }
    // A serializable "country" extra on the starting intent overrides the static ct.
    Bundle bdl = getIntent().getExtras();
    if (bdl != null && bdl.getSerializable("country") != null)
    {
      ct = (Country) bdl.getSerializable("country");
    }
    // Precedence for the labels: ct when it has a name; otherwise the saved COUNTRY and
    // COUNTRYCODE preferences, with the first listed country as their default. When neither
    // applies, the labels keep their layout text.
    if (ct != null && !ct.getCountryName().equals(""))
    {
      tv_unit.setText(ct.getCountryName());
      tv_unit_number.setText(ct.getCountryTelNum());
      setCt(ct);
    }
    else if (C.countryList != null && C.countryList.size() > 0)
    {
      Log.d(TAG, "tv_unit=" + C.countryList.get(0).getCountryName() + ","
          + SharePreferenceOperator.getStringValue(this,
          PreferenceKey.COUNTRY));
      Log.d(TAG, "tv_unit_number=" + C.countryList.get(0).getCountryTelNum()
          + ","
          + SharePreferenceOperator.getStringValue(this,
          PreferenceKey.COUNTRYCODE));
      tv_unit.setText(SharePreferenceOperator.getStringValue(this,
          PreferenceKey.COUNTRY, C.countryList.get(0).getCountryName()));
      tv_unit_number.setText(SharePreferenceOperator.getStringValue(this,
          PreferenceKey.COUNTRYCODE,
          C.countryList.get(0).getCountryTelNum()));
    }

    Log.d(TAG, "tv_unit_number 11= " + tv_unit_number.getText().toString());

    // Toggles only the field and the icon. The choice is persisted when a login reaches saveData,
    // so an abandoned attempt leaves the stored flag unchanged.
    iv_remember.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (isRemembered)
        {
          iv_remember.setImageResource(R.drawable.check_n);
          isRemembered = false;
        } else
        {
          iv_remember.setImageResource(R.drawable.check_y);
          isRemembered = true;
        }
      }
    });

    // Both the country-name label and the dialing-code label open the chooser after hiding the
    // keyboard.
    tv_unit.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        dismiss_Keybord();
        toChooesCountry();
      }
    });
    tv_unit_number.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        dismiss_Keybord();
        toChooesCountry();
      }
    });
    tv_skip.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v)
      {
        skipAds();
      }
    });
    tv_more.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v)
      {
        if (!link_url.startsWith("https://"))
        {
          link_url = "https://" + link_url;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(link_url);
        intent.setData(content_url);
        startActivity(intent);
      }
    });
    // Copies the coupon label's current text to the clipboard as plain text and confirms with a
    // short toast.
    tv_coupon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v)
      {
        android.content.ClipboardManager myClipboard = (android.content.ClipboardManager) getSystemService(
            CLIPBOARD_SERVICE);
        String text = tv_coupon.getText().toString();
        ClipData myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(getApplicationContext(), "Coupon Copied",
            Toast.LENGTH_SHORT).show();
      }
    });
    // control.rule checks the phone, the password and the trimmed dialing code. On success the
    // form is locked first and then control.Login submits; Login() itself only locks the UI. The
    // isFromPanelLogin flag set false here is set true by the access-point button.
    bt_login.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        com.bratano.common.C.isFromPanelLogin = false;
        boolean isrule = control.rule(ed_phone.getText().toString(),
            ed_password.getText().toString(),
            tv_unit_number.getText().toString().trim());
        if (isrule)
        {
          Login();
          control.Login(ed_phone.getText().toString(),
              ed_password.getText().toString(),
              tv_unit_number.getText().toString());
        } else
        {
          // A failed check leaves the form unlocked; calling releaseUIBlock on an unlocked form
          // changes nothing.
          releaseUIBlock();
          Log.d(TAG, "username or password is wrong");
        }
      }

    });
    // Forwards ct when it has a name and finishes this screen.
    tv_forget.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        intent = new Intent(Panel_1_0_Login.this,
            Panel_1_3_Forget_Password.class);
        if (ct != null && !ct.getCountryName().equals(""))
        {
          intent.putExtra("country", ct);
        }
        startActivity(intent);
        finish();
      }
    });
    tv_newhere.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        toSignup();
      }
    });

    // Opens the demo fortify fragment with login mode set and the first-entry flag cleared.
    tv_signup.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Log.d(TAG, "tv_signup to showdemon_fragment10_1_fortify");
        Show_Demo_Act2_1_Control.setLogin(true);
        ShowDemo_Fragment10_1_fortify.isFirstintoHome_security = false;
        ShowDemonFragmentFactory.ActToFragment(Panel_1_0_Login.this,
            1,
            "showdemon_fragment10_1_fortify");

      }
    });

    btn_wifi_direct_cancel.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        rl_wifidirect.setVisibility(View.GONE);
      }
    });

    btn_wifi_direct_confirm.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent mIntent = new Intent(Panel_1_0_Login.this,XiaoFangMainAct.class);
        startActivity(mIntent);
        finish();
      }
    });

    // Sets isFromPanelLogin true, the opposite of the login button, then starts the same activity
    // as the Wi-Fi confirm button and finishes this screen.
    btn_apconnect.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        com.bratano.common.C.isFromPanelLogin = true;
        Intent mIntent = new Intent(Panel_1_0_Login.this,XiaoFangMainAct.class);
        startActivity(mIntent);
        finish();
      }
    });

    // On an access-point network the AP button is shown and auto-login is skipped. Otherwise, a
    // remembered and fully filled form logs in immediately, without a rule check.
    if (isConnectAP())
    {
      btn_apconnect.setVisibility(View.VISIBLE);
    } else
    {
      if (isRemembered)
      {
        if (autoLoginCheck())
        {
          Login();
          control.Login(ed_phone.getText().toString(),
              ed_password.getText().toString(),
              tv_unit_number.getText().toString());
        }
      }
    }

  }

  /**
   * Reads the current SSID, strips the quotes Android puts around it, and reports whether the name
   * contains "spot_". For example, "\"spot_12\"" becomes spot_12 and returns true. Any exception,
   * such as missing connection info, yields false.
   */
  private boolean isConnectAP()
  {
    boolean isConnectAP = false;
    WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(
        Context.WIFI_SERVICE);
    try
    {
      String sSID = mWifiManager.getConnectionInfo().getSSID().replaceAll("\"",
          "");
      if (sSID.contains("spot_"))
        isConnectAP = true;
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    return isConnectAP;
  }

  /**
   * Marks the chooser's origin as 0 before starting it; this screen stays on the back stack.
   */
  public void toChooesCountry()
  {
    Panel_1_20_Choose_country.setFrom_panel(0);
    Intent in = new Intent(this, Panel_1_20_Choose_country.class);
    startActivity(in);
  }

  public void goBack()
  {
    moveAll();

  }

  /**
   * Sets toLoginpage on the terms screen, forwards ct when it has a name, and finishes this
   * screen.
   */
  public void toSignup()
  {
    Log.d(TAG, "sign up-----------------");
    Panel_1_1_Terms_and_Conditions.toLoginpage = true;
    Intent intent = new Intent(this, Panel_1_1_Terms_and_Conditions.class);
    if (ct != null && !ct.getCountryName().equals(""))
    {
      intent.putExtra("country", ct);
    }
    startActivity(intent);
    finish();
  }

  /**
   * True only when the phone, password, country name and dialing code are all non-blank after
   * trimming; any exception counts as false.
   */
  private boolean autoLoginCheck()
  {
    boolean flag = false;
    try
    {
      if (!ed_phone.getText().toString().trim().equals("") && !ed_password.getText().toString().trim().equals("")
          && !tv_unit.getText().toString().trim().equals("") && !tv_unit_number.getText().toString().trim().equals(""))
      {
        flag = true;
      }
    } catch (Exception e)
    {
      e.printStackTrace();
      Log.e(TAG + "  autoLoginCheck", "Exception : " + e.getMessage());
    }
    return flag;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Undoes Login(): hides the spinner, re-enables every input and allows the back key again.
   * Calling it repeatedly has no further effect, and postInvalidate only schedules the redraws.
   */
  private void releaseUIBlock()
  {
    Log.i(TAG, "releaseUIBlock");
    progressBar.setVisibility(View.GONE);
    tv_forget.setClickable(true);
    bt_login.setClickable(true);
    ed_password.setEnabled(true);
    ed_phone.setEnabled(true);
    tv_unit.setClickable(true);
    tv_unit_number.setClickable(true);
    canClickback = true;
    iv_remember.setClickable(true);
    tv_newhere.setClickable(true);
    tv_signup.setClickable(true);
    ed_phone.postInvalidate();
    tv_forget.postInvalidate();
    bt_login.postInvalidate();
    ed_password.postInvalidate();
    tv_unit.postInvalidate();
    tv_unit_number.postInvalidate();
    iv_remember.postInvalidate();
    tv_newhere.postInvalidate();
    tv_signup.postInvalidate();
  }

  /**
   * Locks the form while a request runs: the spinner is shown, the inputs are disabled and
   * canClickback is false. Each handler path that ends an attempt needs releaseUIBlock, or the
   * screen stays locked.
   */
  private void Login()
  {
    progressBar.setVisibility(View.VISIBLE);
    tv_forget.setClickable(false);
    bt_login.setClickable(false);
    ed_password.setEnabled(false);
    ed_phone.setEnabled(false);
    tv_unit.setClickable(false);
    tv_unit_number.setClickable(false);
    canClickback = false;
    iv_remember.setClickable(false);
    tv_newhere.setClickable(false);
    tv_signup.setClickable(false);
    ed_phone.postInvalidate();
    tv_forget.postInvalidate();
    bt_login.postInvalidate();
    ed_password.postInvalidate();
    tv_unit.postInvalidate();
    tv_unit_number.postInvalidate();
    iv_remember.postInvalidate();
    tv_newhere.postInvalidate();
    tv_signup.postInvalidate();
  }

  /**
   * Rounds to the nearest pixel for non-negative input. At density 2.0, 210dp gives 210*2 + 0.5 =
   * 420.5, which casts to 420; at density 1.5 it gives 315.5, which casts to 315.
   */
  public static int dip2px(Context context, float dpValue)
  {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * createWindows builds a new window on each call, so the isShowing check only applies to the
   * freshly created one.
   */
  private void ShowPopupWindow()
  {
    popWindow = createWindows();
    if (!popWindow.isShowing())
    {
      popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
  }

  /**
   * Builds a bottom sheet as wide as the display and 210dp tall, holding a three-row wheel over
   * C.countryList. The touch interceptor dismisses on an outside touch and returns false, so the
   * event is not consumed. Done copies the wheel position's country into both labels and into the
   * COUNTRY and COUNTRYCODE preferences.
   */
  public PopupWindow createWindows()
  {

    view = LayoutInflater.from(this).inflate(R.layout.show_areacode, null);
    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    int w = wm.getDefaultDisplay().getWidth();

    popWindow = new PopupWindow(this);
    popWindow.setContentView(view);
    popWindow.setWidth(w);
    popWindow.setHeight(dip2px(this, 210));
    popWindow.setFocusable(true);
    popWindow.setOutsideTouchable(true);
    popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
    popWindow.setTouchInterceptor(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
          popWindow.dismiss();
          return false;
        }
        return false;
      }
    });

    final WheelView select_country = (WheelView) view.findViewById(
        R.id.select_area_code_country);
    select_country.setVisibleItems(3);
    select_country.setViewAdapter(new CountryAdapter(this));

    Button bt_done = (Button) view.findViewById(R.id.select_area_code_bt_done);
    bt_done.setOnClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // Acts only while the window is shown, so a late click after dismissal changes nothing.
        if (popWindow.isShowing())
        {
          tv_unit.setText(C.countryList.get(select_country.getCurrentItem()).getCountryName());
          tv_unit_number.setText(C.countryList.get(select_country.getCurrentItem()).getCountryTelNum());
          SharePreferenceOperator.setStringValue(Panel_1_0_Login.this,
              PreferenceKey.COUNTRYCODE,
              C.countryList.get(select_country.getCurrentItem()).getCountryTelNum() + "");
          SharePreferenceOperator.setStringValue(Panel_1_0_Login.this, PreferenceKey.COUNTRY,
              C.countryList.get(select_country.getCurrentItem()).getCountryName() + "");
          popWindow.dismiss();
        }
      }
    });

    return popWindow;
  }

  /**
   * With canClickback false, every key returns false without reaching super, so back does nothing
   * during a login. Otherwise back goes to goBack and is consumed, and other keys use the default
   * handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (!canClickback)
      return false;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      goBack();
      return true;
    } else
    {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Any touch that no view consumes hides the keyboard.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    dismiss_Keybord();
    return super.onTouchEvent(event);
  }

  /**
   * Asks the input method to hide the keyboard for the windows of both edit fields.
   */
  private void dismiss_Keybord()
  {
    InputMethodManager imm = (InputMethodManager) getSystemService(
        INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(ed_password.getWindowToken(), 0);
    imm.hideSoftInputFromWindow(ed_phone.getWindowToken(), 0);
  }

  /**
   * Created with the no-argument constructor during field initialisation, so it dispatches on the
   * looper of the thread that built the activity. Messages arriving after finish() are dropped by
   * the isFinishing check. The branches are separate ifs, but because the codes are distinct, only
   * one branch runs per message.
   */
  public Handler progressHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      if (isFinishing())
      {
        Log.d(TAG, "activity is finish");
      } else
      {
        super.handleMessage(msg);
        Log.d(TAG + "progressHandler", "msg.what==" + msg.what);
        if (msg.what == start_Loading)
        {

        }

        // arg2 is appended to the locked-user text.
        if (msg.what == userIsLocked)
        {
          releaseUIBlock();
          Toast.makeText(Panel_1_0_Login.this,getResources().getString(R.string.user_is_locked)+ msg.arg2,
              Toast.LENGTH_SHORT).show();
          Log.d(TAG + ":handleMessage", "Login fail");
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }
        }

        // arg2 carries the response code. A value of 208 gets a dedicated dialog with only an OK
        // button; any other value gets the generic fail toast.
        if (msg.what == fail_Tip)
        {
          releaseUIBlock();
          Log.i(TAG, "----login fail code=" + msg.arg2);
          Resources res = getResources();

          if (msg.arg2 == 208)
          {
            try
            {
              new DialogActivity().init(getActivity(), "",
                  getResources().getString(R.string.login_208_tv),
                  getResources().getString(R.string.OK), "",
                  new dialogOnclick(), false);
            } catch (Exception e)
            {
              e.printStackTrace();
            }

          } else
          {
            C.show(Panel_1_0_Login.this, res.getString(R.string.fail));
          }
          Log.d(TAG + ":handleMessage", "Login fail");
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }
        }

        if (msg.what == IDorPwdError)
        {
          Log.d(TAG + "progressHandler", "IDorPwdError");
          releaseUIBlock();
          Log.d(TAG + "progressHandler", "start toast");
          Toast.makeText(Panel_1_0_Login.this,
              getResources().getString(R.string.error_204),
              Toast.LENGTH_SHORT).show();
          Log.d(TAG + "progressHandler", "end toast");
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }
        }

        // Unlocks the form and hands arg2 to ErrorCode.onDupLogin.
        if (msg.what == onDupLogin)
        {
          releaseUIBlock();
          ErrorCode.onDupLogin(getActivity(), msg.arg2);
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }
        }

        // Login accepted. Credentials are persisted first through saveData, DeviceUpdate runs, and
        // account data is requested when the user has IPUs or ISC3s. With neither, isnull is set
        // and getipulist_fail is posted; that branch also saves and requests user info, so both
        // paths reach getUserInfo while the form stays locked.
        if (msg.what == success_Tip)
        {
          saveData();
          Log.d(TAG, C.getCurrentIPU(TAG).getIpuID() + ",timezone=" + C.getCurrentIPU(TAG).getTimezone());
          Log.e(TAG + ":handleMessage", "last ipu:" + Act1_2_Control.lastHome + "===" + vximgurl);
          int ipulistSize = C.getCurrentUser(TAG).getIpuList().size();
          Log.d(TAG, "vximgurl = " + vximgurl);
          Log.d(TAG, "ipulist.size=" + ipulistSize);
          Log.d(TAG, "allList" + C.isc3AllList.size());

          DeviceUpdate.DeviceUpdate(getActivity(), false);

          if (ipulistSize > 0)
          {
            control.getUserInfo(Panel_1_0_Login.this, progressHandler);
          } else
          {
            if (C.getCurrentUser(TAG).getIsc3s().size() > 0)
            {
              control.getUserInfo(Panel_1_0_Login.this, progressHandler);
            } else
            {
              Log.d(TAG, "ipulist 为空");
              isnull = true;
              progressHandler.sendEmptyMessage(getipulist_fail);
            }
          }
        }

        if (msg.what == netiserr)
        {
          Toast.makeText(Panel_1_0_Login.this,
              getResources().getString(R.string.netcloes), Toast.LENGTH_SHORT).show();
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }
          releaseUIBlock();
        }

        // Unlocks the form, then opens the alarm image browser and finishes this screen.
        if (msg.what == success_Tip_Alarm)
        {
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }
          releaseUIBlock();
          Log.d(TAG, "to act6_1_alarmImageBrowse");
          Intent intent = new Intent(Panel_1_0_Login.this,
              Act6_1_AlarmImageBrowse.class);
          startActivity(intent);
          finish();
        }

        // When an image URL is pending, getVXThread is started; the form is unlocked in either
        // case.
        if (msg.what == getipulist_success)
        {
          if (vximgurl.equals(""))
          {
            releaseUIBlock();
          } else
          {
            Log.d(TAG, "vximgurl = " + vximgurl);
            control.getVXThread(vximgurl);
          }
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }
          releaseUIBlock();
        }

        // Handled as a finished login: credentials are saved, isLoginReady is set and gotonext is
        // tried, which waits if the ad is still showing.
        if (msg.what == SD_CAPACITY_LOW)
        {
          Log.d(TAG + ":handleMessage", "SD card capacity is less than 10M!");

          saveData();
          Log.d(TAG, "handler getipulist_fail");
          isLoginReady = true;
          gotonext();
        }

        if (msg.what == getipulist_fail)
        {
          saveData();
          Log.d(TAG, "handler getipulist_fail");
          control.getUserInfo(Panel_1_0_Login.this, progressHandler);
        }

        if (msg.what == connfail)
        {
          Toast.makeText(Panel_1_0_Login.this,
              getResources().getString(R.string.linkedfail), Toast.LENGTH_SHORT).show();
          releaseUIBlock();
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }
          releaseUIBlock();
        }

        // arg1 carries the outcome. On success, a custom logo is stored only when its remote URL
        // is non-empty and ends with "png", using the current user's phone as host key. The
        // returned User then replaces the current user and the home-info request follows. A null
        // object is handled as a failure.
        if (msg.what == GET_USER_INFO)
        {

          if (msg.arg1 == 1)
          { // 成功
            Log.i(TAG, "in login homelist1 size="
                + C.getCurrentUser(TAG).getHomelist().size());
            User user = (User) msg.obj;
            if (user != null)
            {
              Logo logo = user.getLogo();
              if (logo != null && !logo.getRemoteUrl().equals("")
                  && logo.getRemoteUrl().endsWith("png"))
              {
                // 用户具有自定义的logo
                Log.i(TAG + "handler",
                    "msg.what=" + msg.what + "   insert logo info into database");
                logo.setHostKey(C.getCurrentUser(TAG).getTels());
                DatabaseController dbc = new DatabaseController(Panel_1_0_Login.this);
                dbc.insertLogoInfo(logo);
              } else
              {
                Log.i(TAG + "handler",
                    "msg.what=" + msg.what + "   this user have not logo");
              }
              // Copies the id from the user being replaced onto the returned object before
              // swapping it in.
              user.setUserID(TAG, C.getCurrentUser(TAG).getUserID());
              C.setCurrentUser(TAG, user);
              Log.i(TAG, "in login homelist2 size="
                  + C.getCurrentUser(TAG).getHomelist().size());
              control.getUserhomeinfo(getActivity(), progressHandler);
            } else
            {
              Toast.makeText(Panel_1_0_Login.this,
                  getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
              releaseUIBlock();
            }
          } else if (msg.arg1 == 4)
          { // 重复登录
            Log.i(TAG + "handler", "msg.what=" + msg.what + "    code=" + msg.arg2);
            ErrorCode.onDupLogin(Panel_1_0_Login.this, msg.arg2);
            releaseUIBlock();

          } else
          { // 失败
            Log.i(TAG + "hanlder",
                "msg.what=" + msg.what + "   Network Error code" + msg.arg2);
            Toast.makeText(Panel_1_0_Login.this,
                getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
            releaseUIBlock();
            if (progressDialog != null && progressDialog.isShowing())
            {
              progressDialog.dismiss();
            }
          }
        }

        // On success with an empty vximgurl, isLoginReady is set and gotonext runs; it proceeds
        // only if the ad has finished. A non-empty URL starts getVXThread instead and leaves
        // isLoginReady false.
        if (msg.what == GET_USER_HOME)
        {
          if (msg.arg1 == 1)
          { // 成功
            User obj = (User) msg.obj;
            L.intoIcameraPage = "";
            Log.d(TAG, "-------------------vximgurl=" + vximgurl);
            if (!vximgurl.equals(""))
            {
              control.getVXThread(vximgurl);
            } else
            {
              isLoginReady = true;
              gotonext();
            }
          } else if (msg.arg1 == 4)
          { // 重复登录

            Log.i(TAG + "handler",
                "GET_USER_HOME msg.what=" + msg.what + "    code=" + msg.arg2);
            ErrorCode.onDupLogin(Panel_1_0_Login.this, msg.arg2);
            releaseUIBlock();
          } else
          { // 失败
            Log.i(TAG + "hanlder",
                "GET_USER_HOME msg.what=" + msg.what + "   Network Error code" + msg.arg2);
            Toast.makeText(Panel_1_0_Login.this,
                getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
            releaseUIBlock();
          }
        }
        // Sent by the ad timer and by skipAds. It opens the ad gate; if login has already
        // finished, gotonext routes now. Otherwise the overlay is hidden, so the locked form shows
        // while login continues.
        if (msg.what == AD_FINISH)
        {
          isADsReady = true;
          if(isLoginReady)
          {
            gotonext();
          }
          else
          {
            rl_style_1.setVisibility(View.GONE);
          }
        }
      }
    }
  };

  /**
   * Two-party gate for gotonext. isADsReady is set by init (when there is no ad) or by AD_FINISH;
   * isLoginReady is set by GET_USER_HOME or SD_CAPACITY_LOW. Whichever event comes second triggers
   * the route.
   */
  private boolean isADsReady = false, isLoginReady = false;

  /**
   * Does nothing until the ad is done. Otherwise it selects the current IPU through initData and
   * routes. With IPUs, every IPU and each of its ISC3s must carry a home id, or the home-creation
   * screen opens. With only ISC3s the same rule applies, and the camera page opens for the last
   * ISC3's home. With neither, an entry of the home list becomes current, or the join-or-create
   * screen opens when there are no homes.
   */
  public void gotonext()
  {
    if(isADsReady)
    {
      Log.d(TAG,
          "gotonext:ipulistsize=" + C.getCurrentUser(TAG).getIpuList().size()
              + ",isc3listsize= " + C.getCurrentUser(TAG).getIsc3s().size());
      initData();
      if (C.getCurrentUser(TAG).getIpuList().size() > 0)
      {
        Log.i(TAG, "have home   =fx=1=======================");
        boolean ishome = true;
        // The scan stops at the first IPU or ISC3 without a home id; the if(!ishome) checks leave
        // the IPU loop after an inner break.
        L2:
        for (IPU tempIpu : C.getCurrentUser(TAG).getIpuList())
        {
          if (tempIpu.getHomeID().equals(""))
          {
            ishome = false;
            break L2;
          }
          if (!ishome)
          {
            break;
          }
          Log.i(TAG, "tempIpu.getiSC3List().size=" + tempIpu.getiSC3List().size());
          L3:
          for (ISC3 isc3 : tempIpu.getiSC3List())
          {
            // Types 2, 4 and 5 increment iSC3Size, iSC5Size and iSC3sSize; other types are
            // ignored. The counters are instance fields that are not reset here, so they keep
            // adding up across calls on the same instance.
            if (!isCountByHome)
            {
              switch (isc3.getType())
              {

                case 2:
                  iSC3Size++;
                  break;

                case 4:
                  iSC5Size++;
                  break;

                case 5:
                  iSC3sSize++;
                  break;

                default:
                  break;
              }
            }
            if (isc3.getHomeID().equals(""))
            {
              ishome = false;
              break L3;
            }
          }
          if (!ishome)
          {
            break;
          }
        }
        Log.i(TAG, "ishome=" + ishome);
        // When every device has a home, a current home without an IPU goes to the camera page if
        // it holds a camera, choosing the default camera when any exists; otherwise it goes to the
        // switch list. A home with an IPU goes to the fortify page.
        if (ishome)
        {
          if (!HomeControl.ipu_in_home())
          {
            if (HomeControl.camera_in_home())
            {
              Log.i(TAG, "home is not ipu");
              L.cameraList = L.getAllCameraList(this);
              if (L.cameraList != null && L.cameraList.size() > 0)
              {
                if (isCountByHome)
                {
                  countCameraType(L.cameraList);
                }
                L.currentCameraMac = L.getDefaultShowCamera(this);
              }
              FragmentFactory.ActToFragment(this, 6,
                  "fragment4_0a_camera_main");
            } else
            {
              FragmentFactory.ActToFragment(this, 2,
                  "fragment5_1_smart_switch_list");
            }
          } else
          // 有ipu
          {
            Log.i(TAG, "home have ipu");
            if (isCountByHome)
            {
              cubeOneSize = 1;
            }
            FragmentFactory.ActToFragment(this, 1,
                "fragment10_1_fortify");
          }
        } else
        {
          // Some device lacks a home id, so the home-creation screen takes over and this screen
          // finishes.
          Intent intent = new Intent(this, Act_DeviceAutoCreateHome.class);
          startActivity(intent);
          finish();
        }
      } else
      {
        if (C.getCurrentUser(TAG).getIsc3s().size() > 0)
        {
          String homeID = "";
          boolean isHome = true;
          // homeID ends as the last ISC3's home when all of them have one; for example, ISC3s in
          // homes A then B leave B as the home looked up below.
          for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s())
          {
            if (!isCountByHome)
            {
              switch (isc3.getType())
              {

                case 2:
                  iSC3Size++;
                  break;

                case 4:
                  iSC5Size++;
                  break;

                case 5:
                  iSC3sSize++;
                  break;

                default:
                  break;
              }
            }
            homeID = isc3.getHomeID();
            if (isc3.getHomeID().equals(""))
            {
              isHome = false;
              break;
            }
          }
          Log.i(TAG, "fragment4_0a_camera_main");
          if (isHome)
          {
            // The home is looked up in the user's home map by that id and becomes current.
            C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(homeID));
            Log.i(TAG, "fragment4_0a_camera_main");

            L.cameraList = L.getAllCameraList(this);
            if (L.cameraList != null && L.cameraList.size() > 0)
            {
              L.currentCameraMac = L.getDefaultShowCamera(this);
            }
            if (isCountByHome)
            {
              countCameraType(L.cameraList);
            }
            // MQTT is started on this path; startMqtt returns early when a client is already
            // connected.
            startMqtt(getActivity(), TAG);

            FragmentFactory.ActToFragment(this, 3,
                "fragment4_0a_camera_main");
            finish();
          } else
          {
            Intent intent = new Intent(this, Act_DeviceAutoCreateHome.class);
            startActivity(intent);
            finish();
          }
        } else
        {
          Log.i(TAG, "have home   =fx=3=======================");
          if (C.getCurrentUser(TAG).getHomelist() != null && C.getCurrentUser(TAG).getHomelist().size() > 0)
          {
            Log.i(TAG, "have home   home is not device");
            // Each entry overwrites the current home in turn, so the map's iteration order decides
            // which home remains current.
            for (Entry<String, Home> entry : C.getCurrentUser(TAG).getHomelist().entrySet())
            {
              C.setCurrentHome(TAG, entry.getValue());
              Log.i(TAG, "fx homeID=" + entry.getValue().getHomeID());
            }
            Log.i(TAG, "fx final homeID=" + C.getCurrentHome().getHomeID());
            // A home with neither an IPU nor a camera goes to the switch list and returns early,
            // which also skips the announcement fetch and releaseUIBlock below.
            if (!HomeControl.ipu_in_home() && !HomeControl.camera_in_home())
            {
              Log.i(TAG, "jzc final in switch list");
              FragmentFactory.ActToFragment(this, 2,
                  "fragment5_1_smart_switch_list");
              return;
            }
            FragmentFactory.ActToFragment(this, 1,
                "fragment10_1_fortify");
          } else
          {
            // goto new home
            Log.i(TAG, "not have home");
            Panel_1_4_1_Select_Join_or_Create.setFragment("Panel_1_0_Login");
            Intent intent = new Intent(this,
                Panel_1_4_1_Select_Join_or_Create.class);
            startActivity(intent);
            finish();
          }
        }
      }
      // After 500 ms, a timer thread fetches the cloud announcement using the saved phone,
      // password and country code (defaulting to the first country), along with the device counts
      // gathered above, so a later visit to this screen can show it.
      new java.util.Timer().schedule(new java.util.TimerTask()
      {
        @Override
        public void run()
        {
          String tel = SharePreferenceOperator.getStringValue(
              Panel_1_0_Login.this, PreferenceKey.PHONENUM);
          String pwd = SharePreferenceOperator.getStringValue(
              Panel_1_0_Login.this, PreferenceKey.USER_PASSWORD);
          String code = SharePreferenceOperator.getStringValue(
              Panel_1_0_Login.this, PreferenceKey.COUNTRYCODE,
              C.countryList.get(0).getCountryTelNum());
          getNewAnnouncement(Panel_1_0_Login.this, tel, pwd, code, cubeOneSize,
              iSC5Size,
              iSC3Size, iSC3sSize);
        }
      }, 500);
    releaseUIBlock();
    }
  }

  /**
   * Adds one per camera of type 2, 4 or 5 to the same counters the routing loops use; other types,
   * or an empty or null map, add nothing. Called only when isCountByHome is true.
   */
  private void countCameraType(HashMap<String, CameraInfo> cameraList)
  {
    if (cameraList != null && cameraList.size() > 0)
    {
      for (CameraInfo cam_info : cameraList.values())
      {
        switch (cam_info.getCameraType())
        {
          case 2:
            iSC3Size += 1;
            break;
          case 4:
            iSC5Size += 1;
            break;
          case 5:
            iSC3sSize += 1;
        }
      }
    }
  }

  /**
   * Sets cubeOneSize to the IPU count unless counting by home, and makes current the IPU whose
   * home matches Act1_2_Control.lastHome. It then stores that IPU's home id as the last home and
   * copies the IPU's right onto the user as jurisdiction. If no IPU matches, the current IPU stays
   * as it was, and its home is the one stored.
   */
  public void initData()
  {
    if (C.getCurrentIPU(TAG) != null || C.getCurrentIPU(TAG).getIpuID().equals(""))
    {
      if (!isCountByHome)
      {
        cubeOneSize = C.getCurrentUser(TAG).getIpuList().size();
      }
      for (IPU tempIPU : C.getCurrentUser(TAG).getIpuList())
      {
        Log.d(TAG, "initdata  ipulist111=" + tempIPU.getIpuID() + "," + Act1_2_Control.lastHome);
        if (tempIPU.getHomeID().equals(Act1_2_Control.lastHome))
        {
          Log.d(TAG, "initdata  last ipu222=" + tempIPU.getIpuID());
          C.setCurrentIPU(TAG, tempIPU);
          break;
        }
      }
    } else
    {
      Log.d(TAG, "initData c.getCurrentIPU is null");
      if (!isCountByHome)
      {
        cubeOneSize = 0;
      }
    }
    // The key is the phone number plus the LASTHOMEID suffix, so each account on one device keeps
    // its own last home.
    String sharePre_key = C.getCurrentUser(TAG).getTels() + PreferenceKey.LASTHOMEID;
    SharePreferenceOperator.setStringValue(this, sharePre_key,
        C.getCurrentIPU(TAG).getHomeID());
    Act1_2_Control.lastHome = C.getCurrentIPU(TAG).getHomeID();
    Log.d(TAG, "int initData=" + C.getCurrentIPU(TAG).getRight());
    C.getCurrentUser(TAG).setJurisdiction(TAG, C.getCurrentIPU(TAG).getRight());

  }

  /**
   * mqtt
   */
  public static void startMqtt(Context applicationContext, String TAG)
  {
    // Returns at once when a client exists and is connected. Otherwise, only when C.isModeVersion
    // is set, it gathers the user's homes, builds topics from the IPUs, cameras and homes, and
    // starts a new client with a per-account id. Every exception is caught and only printed.
    Log.i(TAG, "startMqtt-------------");
    try
    {
      if (C.mqttControl != null && MQTTControl.isConnected())
      {
        Log.i(TAG, "mqtt is conn");
        return;
      } else
      {
        Log.i(TAG, "mqtt is not conn");
        MQTTControl mqttControl = C.mqttControl;
        if (C.isModeVersion)
        {
          // Copies the home map's values into a queue. An exception leaves the queue partly
          // filled, and topics are still built from what it holds.
          Queue<Home> homelist = new LinkedBlockingDeque<Home>();
          try
          {
            for (Entry<String, Home> entry : C.getCurrentUser(TAG).getHomelist().entrySet())
            {
              homelist.add(entry.getValue());
            }
          } catch (Exception e)
          {
            e.printStackTrace();
          }

          MQTTControl.setTopics(
              MQTTControl.getTopics(
                  C.getCurrentUser(TAG).getIpuList(),
                  L.cameraList, homelist));
          Log.i(TAG + " fx startMqtt",
              "topics=" + MQTTControl.getTopics().toString() + " length="
                  + MQTTControl.getTopics().length);

          // The client id is stored under the country code without '+', then '-', the phone and
          // the USER_UUID suffix. An empty value, or one shorter than 20 characters, is replaced
          // by code, '_', phone and a short UUID, and then saved so later starts reuse it. For
          // example, a country code of +49 gives the prefix 49 for both the key and the id.
          String rd = SharePreferenceOperator.getStringValue(
              applicationContext, C.getCurrentUser(TAG).getCountryCode().replace("+", "")
                  + "-" + C.getCurrentUser(TAG).getTels() + PreferenceKey.USER_UUID);
          if (rd.equals("") || rd.length() < 20)
          {
            rd = C.getCurrentUser(TAG).getCountryCode().replace("+", "")
                + "_" + C.getCurrentUser(TAG).getTels()
                + CommonMethod.generateShortUuid();
            SharePreferenceOperator.setStringValue(applicationContext,
                C.getCurrentUser(TAG).getCountryCode().replace("+", "")
                    + "-" + C.getCurrentUser(TAG).getTels() + PreferenceKey.USER_UUID,
                rd);
          }
          Log.i(TAG, "clientid lenth=" + rd.length());
          Log.i(TAG, "rd=" + rd);
          // The QoS list is requested for as many entries as there are topics, so topics and QoS
          // values line up by index.
          C.mqttControl = new MQTTControl(applicationContext, 20, rd,
              MQTTControl.getTopics(),
              MQTTControl.getQoS(MQTTControl.getTopics().length));
          C.mqttControl.startService();
        }
      }

    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Stops the current client's service if one exists; the reference itself is kept.
   */
  public static void stopMqtt()
  {
    if (C.mqttControl != null)
    {
      C.mqttControl.stopService();
    }
  }

  /**
   * Copies the form into the current user and into preferences. The user object gets the raw text,
   * while preferences store trimmed values. The remember flag is saved whatever its value, and the
   * default fragment names for two pages are reset on every call.
   */
  public void saveData()
  {
    C.getCurrentUser(TAG).setTels(TAG, ed_phone.getText().toString());
    C.getCurrentUser(TAG).setPassWord(TAG, ed_password.getText().toString());
    C.getCurrentUser(TAG).setCountryCode(TAG,
        tv_unit_number.getText().toString());
    SharePreferenceOperator.setStringValue(this, PreferenceKey.PHONENUM,
        ed_phone.getText().toString().trim());
    SharePreferenceOperator.setStringValue(this, PreferenceKey.USER_PASSWORD,
        ed_password.getText().toString().trim());
    SharePreferenceOperator.setBooleanValue(this, PreferenceKey.ISREMEMBER,
        isRemembered);
    SharePreferenceOperator.setStringValue(this, PreferenceKey.COUNTRY,
        tv_unit.getText().toString().trim());
    SharePreferenceOperator.setStringValue(this, PreferenceKey.COUNTRYCODE,
        tv_unit_number.getText().toString().trim());
    SharePreferenceOperator.setStringValue(this, PreferenceKey.MONITORSHOWFRAG,
        "fragment3_6_family");
    SharePreferenceOperator.setStringValue(this,
        PreferenceKey.ICAMERASHOWFRAG,
        "fragment4_2a_timer_monitor");
    L.getDisplayStatus(this);
  }

  /**
   * Wheel adapter over C.countryList. Each row fills both a name label and a dialing-code label,
   * and getItemText supplies the name used as the base item text.
   */
  private class CountryAdapter extends AbstractWheelTextAdapter
  {
    protected CountryAdapter(Context context)
    {
      super(context, R.layout.country_layout, 0);
      setItemTextResource(R.id.country_name);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent)
    {
      View view = super.getItem(index, cachedView, parent);
      TextView tv_countryName = (TextView) view
          .findViewById(R.id.wv_item_tv_countryName);
      configureTextView(tv_countryName);
      tv_countryName.setText(C.countryList.get(index).getCountryName());
      TextView tv_countrytel = (TextView) view
          .findViewById(R.id.wv_item_tv_country_tel);
      configureTextView(tv_countrytel);
      tv_countrytel.setText(C.countryList.get(index).getCountryTelNum());
      return view;
    }

    @Override
    public int getItemsCount()
    {
      return C.countryList.size();
    }

    @Override
    protected CharSequence getItemText(int index)
    {
      return C.countryList.get(index).getCountryName();
    }

  }

  /**
   * countryView is inflated before the window is created, because createCountryListWindow reads
   * that field as its content.
   */
  private void ShowCountryListPopupWindow()
  {

    countryView = LayoutInflater.from(this).inflate(R.layout.act_countrylist,
        null);
    countryListWindow = createCountryListWindow();
    if (!countryListWindow.isShowing())
    {
      countryListWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
  }

  /**
   * Full-screen list of countries. Tapping a row only moves countList_index and redraws, so the
   * check mark follows the tap. OK closes the window, stores the chosen country's short name in
   * CommonMethod.ct_add, and then calls control.regIpu().
   */
  public PopupWindow createCountryListWindow()
  {

    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    int w = wm.getDefaultDisplay().getWidth();

    int h = wm.getDefaultDisplay().getHeight();

    final PopupWindow pop = new PopupWindow(this);
    pop.setContentView(countryView);
    pop.setWidth(w);
    pop.setHeight(h);
    pop.setFocusable(true);
    pop.setOutsideTouchable(true);
    pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
    pop.setTouchInterceptor(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
          pop.dismiss();
          return false;
        }
        return false;
      }
    });

    ListView countryList = (ListView) countryView.findViewById(
        R.id.act_country_list);

    final MyCountryAdapter ma = new MyCountryAdapter(this);

    countryList.setAdapter(ma);

    // Multiple-choice mode is set, but the adapter marks only the row equal to countList_index.
    countryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

    countryList.setOnItemClickListener(new OnItemClickListener()
    {

      @Override
      public void onItemClick(AdapterView<?> listview, View view, int position,
          long arg3)
      {
        countList_index = position;
        ma.notifyDataSetChanged();

      }
    });

    TextView btn_ok = (TextView) countryView.findViewById(R.id.act_btn_ok);
    btn_ok.setOnClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        countryListWindow.dismiss();
        CommonMethod.ct_add = C.countryList.get(countList_index).getCountryForShort();
        countryListWindow.dismiss();
        control.regIpu();
      }
    });

    return pop;

  }

  public boolean isSelect = false;
  /**
   * Selected row in the country list, 0 by default; it is shared by the item-click listener, the
   * adapter and the OK button.
   */
  public int countList_index = 0;

  /**
   * List adapter over C.countryList that inflates a fresh row on every call and shows the check
   * image only at countList_index.
   */
  class MyCountryAdapter extends BaseAdapter
  {

    private Context context;

    public MyCountryAdapter(Context context)
    {

      this.context = context;
    }

    @Override
    public int getCount()
    {
      return C.countryList.size();
    }

    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      View view = LayoutInflater.from(context).inflate(
          R.layout.listviewitem, null);

      view.getLayoutParams();
      LayoutInflater mLayoutInflater = LayoutInflater.from(context);

      TextView tv_name = (TextView) view.findViewById(R.id.country_name);
      tv_name.setText(C.countryList.get(position).getCountryName());

      ImageView iv_check = (ImageView) view.findViewById(R.id.select);

      if (position == countList_index)
        iv_check.setVisibility(View.VISIBLE);
      else
        iv_check.setVisibility(View.GONE);

      return view;
    }

  }

  /**
   * Shows an alert with the err_709 text. "Not now" cancels it; "yes" opens a mail chooser through
   * ACTION_SENDTO with an empty subject and body. The window type is set to a system error window
   * before showing, and the calling thread then sleeps 50 ms. Any exception is printed and
   * swallowed.
   */
  public void email(final Context context)
  {
    try
    {
      AlertDialog onDupLogin = new AlertDialog.Builder(context)
          .setMessage(context.getResources().getString(R.string.err_709))
          .setNegativeButton(
              context.getResources().getString(R.string.not_now),
              new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  dialog.cancel();
                }
              })
          .setPositiveButton(
              context.getResources().getString(R.string.Yes),
              new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  Uri uri = Uri.parse("mailto:support@vendor.example");
                  String url = "support@vendor.example";
                  Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                  intent.putExtra(Intent.EXTRA_EMAIL, url);
                  intent.putExtra(Intent.EXTRA_SUBJECT, "");
                  intent.putExtra(Intent.EXTRA_TEXT, "");
                  getActivity().startActivity(
                      Intent.createChooser(intent, "select"));
                }
              }).create();
      onDupLogin.getWindow().setType(
          WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
      onDupLogin.show();
      SystemClock.sleep(50);
    } catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * 显示启动广告页
   */
  private void showADsPage()
  {
    // The background image file is the announcement's name with ".png" replaced by ".f" under
    // C.adPath, so banner.png becomes banner.f. A file that cannot be decoded yields a null
    // drawable.
    File f = new File(C.adPath,
        announcement.bg_img_name.replace(".png", ".f"));
    Log.i(TAG + " fx an" + " announcement", "imageFile.exists() = " + f.exists());
    iv_style1_bg.setBackgroundDrawable(Drawable.createFromPath(f.getPath()));
    iv_style1_bg.setScaleType(ScaleType.FIT_XY);
    // While the stored count still equals its total, that is, before this method has lowered it,
    // the home page is flagged to show a promotion.
    if(announcement.display_count==announcement.display_count_total)
    {
      Act_HomePage.hasNewPromotion=true;
    }

    // Each button style treats a negative position or size as unset. If any of left, top, width or
    // height is set, new layout params are built with the unset ones at 0; at density 2, a
    // leftInDP of 12 becomes a 24px margin. A negative bgAlpha keeps the current alpha, colors
    // apply only when non-empty, and a background image replaces any background color.
    if (announcement.btnStyle_skip.visible)
    {
      tv_skip.setVisibility(View.VISIBLE);

      tv_skip.setGravity(Gravity.CENTER);
      int left = 0, top = 0, w = 0, h = 0;
      boolean isChange = false;
      if (announcement.btnStyle_skip.leftInDP >= 0)
      {
        isChange = true;
        left = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_skip.leftInDP);
      }
      if (announcement.btnStyle_skip.topInDP >= 0)
      {
        isChange = true;
        top = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_skip.topInDP);
      }
      if (announcement.btnStyle_skip.widthInDP >= 0)
      {
        isChange = true;
        w = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_skip.widthInDP);
      }
      if (announcement.btnStyle_skip.heightInDP >= 0)
      {
        isChange = true;
        h = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_skip.heightInDP);
      }
      if (isChange)
      {
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
            w, h);
        lp.setMargins(left, top, 0, 0);
        tv_skip.setLayoutParams(lp);
      }
      if (announcement.btnStyle_skip.bgAlpha >= 0)
      {
        tv_skip.setAlpha(announcement.btnStyle_skip.bgAlpha);
      }
      tv_skip.setText(announcement.btnStyle_skip.text);
      if (C.isStrNotNull(announcement.btnStyle_skip.textColor))
      {
        tv_skip.setTextColor(
            Color.parseColor(announcement.btnStyle_skip.textColor));
      }
      tv_skip.setTextSize(announcement.btnStyle_skip.textSizeInSP);
      if (C.isStrNotNull(announcement.btnStyle_skip.bgColor))
      {
        tv_skip.setBackgroundColor(
            Color.parseColor(announcement.btnStyle_skip.bgColor));
      }
      if (C.isStrNotNull(announcement.btnStyle_skip.bgImgUrl))
      {
        File img = new File(C.adPath,
            announcement.btnStyle_skip.bgImgName.replace(".png", ".f"));
        tv_skip.setBackgroundDrawable(
            Drawable.createFromPath(img.getPath()));
      }
    } else
    {
      tv_skip.setVisibility(View.GONE);
    }
    // Same styling rules as the skip button; in addition, its link replaces link_url for the more
    // button's click.
    if (announcement.btnStyle_more.visible)
    {
      tv_more.setVisibility(View.VISIBLE);

      tv_more.setGravity(Gravity.CENTER);
      int left = 0, top = 0, w = 0, h = 0;
      boolean isChange = false;
      if (announcement.btnStyle_more.leftInDP >= 0)
      {
        isChange = true;
        left = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_more.leftInDP);
      }
      if (announcement.btnStyle_more.topInDP >= 0)
      {
        isChange = true;
        top = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_more.topInDP);
      }
      if (announcement.btnStyle_more.widthInDP >= 0)
      {
        isChange = true;
        w = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_more.widthInDP);
      }
      if (announcement.btnStyle_more.heightInDP >= 0)
      {
        isChange = true;
        h = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_more.heightInDP);
      }
      if (isChange)
      {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.setMargins(left, top, 0, 0);
        tv_more.setLayoutParams(lp);
      }
      if (announcement.btnStyle_more.bgAlpha >= 0)
      {
        tv_more.setAlpha(announcement.btnStyle_more.bgAlpha);
      }
      tv_more.setText(announcement.btnStyle_more.text);
      if (C.isStrNotNull(announcement.btnStyle_more.textColor))
      {
        Log.i(TAG,
            "announcement.btnStyle_more.textColor="
                + announcement.btnStyle_more.textColor);
        tv_more.setTextColor(
            Color.parseColor(announcement.btnStyle_more.textColor));
      }
      tv_more.setTextSize(announcement.btnStyle_more.textSizeInSP);
      if (C.isStrNotNull(announcement.btnStyle_more.bgColor))
      {
        tv_more.setBackgroundColor(
            Color.parseColor(announcement.btnStyle_more.bgColor));
      }
      if (C.isStrNotNull(announcement.btnStyle_more.bgImgUrl))
      {
        File img = new File(C.adPath,
            announcement.btnStyle_more.bgImgName.replace(".png", ".f"));
        tv_more.setBackgroundDrawable(
            Drawable.createFromPath(img.getPath()));
      }
      link_url = announcement.btnStyle_more.linkUrl;
    } else
    {
      tv_more.setVisibility(View.GONE);
    }
    // Same styling rules for the coupon label, whose text is what the coupon click copies.
    if (announcement.btnStyle_coupon.visible)
    {
      tv_coupon.setVisibility(View.VISIBLE);

      tv_coupon.setGravity(Gravity.CENTER);
      int left = 0, top = 0, w = 0, h = 0;
      boolean isChange = false;
      if (announcement.btnStyle_coupon.leftInDP >= 0)
      {
        isChange = true;
        left = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_coupon.leftInDP);
      }
      if (announcement.btnStyle_coupon.topInDP >= 0)
      {
        isChange = true;
        top = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_coupon.topInDP);
      }
      if (announcement.btnStyle_coupon.widthInDP >= 0)
      {
        isChange = true;
        w = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_coupon.widthInDP);
      }
      if (announcement.btnStyle_coupon.heightInDP >= 0)
      {
        isChange = true;
        h = DensityUtil.dip2px(getActivity(),
            announcement.btnStyle_coupon.heightInDP);
      }
      if (isChange)
      {
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
            w, h);
        lp.setMargins(left, top, 0, 0);
        tv_coupon.setLayoutParams(lp);
      }
      if (announcement.btnStyle_coupon.bgAlpha >= 0)
      {
        tv_coupon.setAlpha(announcement.btnStyle_coupon.bgAlpha);
      }
      tv_coupon.setText(announcement.btnStyle_coupon.text);
      if (C.isStrNotNull(announcement.btnStyle_coupon.textColor))
      {
        tv_coupon.setTextColor(
            Color.parseColor(announcement.btnStyle_coupon.textColor));
      }
      tv_coupon.setTextSize(announcement.btnStyle_coupon.textSizeInSP);
      if (C.isStrNotNull(announcement.btnStyle_coupon.bgColor))
      {
        tv_coupon.setBackgroundColor(
            Color.parseColor(announcement.btnStyle_coupon.bgColor));
      }
      if (C.isStrNotNull(announcement.btnStyle_coupon.bgImgUrl))
      {
        File img = new File(C.adPath,
            announcement.btnStyle_coupon.bgImgName.replace(".png", ".f"));
        tv_coupon.setBackgroundDrawable(
            Drawable.createFromPath(img.getPath()));
      }
    } else
    {
      tv_coupon.setVisibility(View.GONE);
    }
    // The overlay is shown now. With a positive duration, timerTask posts AD_FINISH after
    // duration*1000 ms, so 5 gives 5000 ms. A duration of 0 or less leaves the ad up until skip is
    // tapped.
    rl_style_1.setVisibility(View.VISIBLE);
    if(announcement.duration>0)
    {
      timer.schedule(timerTask, announcement.duration*1000);
    }
    // Lowers display_count by one and saves the announcement at once, so the showing is counted
    // even if the screen is left early.
    announcement.changeDisplay_count(announcement.display_count - 1);
    Log.e(TAG + " fx an", "show AD before" + Announcement.get(this).display_count);
    Announcement.save(this, announcement);
    Log.e(TAG + " fx an", "show AD after" + Announcement.get(this).display_count);
  }

  /**
   * Cancels the countdown so the timer does not send AD_FINISH as well, then posts it directly.
   * The cancelled timer cannot schedule again on this instance.
   */
  private void skipAds()
  {
    if (timer != null)
    {
      timer.cancel();
    }
    progressHandler.sendEmptyMessage(AD_FINISH);
  }

  /**
   * Posts a custom-config request for the announcement_android key with the given credentials. The
   * callback parses a reply only when msg.what is 101 and the error style is 1. A parsed
   * announcement whose version_code is not -1 is filtered by the four device counts, takes over
   * the local display count when the versions match, and is saved. It is also written through
   * LocalAnnouncement when canSave(code) holds and its version exceeds the local one, which is 0
   * when nothing is stored.
   */
  public static void getNewAnnouncement(final Context context, String tel,
      String pwd,
      String code, int cubeOneSize, int iSC5Size, int iSC3Size, int iSC3sSize)
  {
    HttpModel httpModel = HttpModel.getHttpModelInstance();
    HttpModelCallBack announcementCallBack = new HttpModelCallBack() {

      @Override
      public void returnMsg(Message msg)
      {

        if (msg.what == 101)
        {
          CloudMsgRetrun sMsgReturn = new CloudMsgRetrun();
          float returnNum = sMsgReturn.getCustomConfig((String) msg.obj,
              "MainActivity");

          int type = C.getErrorStyle(returnNum);
          if (type == 1)
          {
            Log.i(TAG + " fx an", "get cloud ads");
            JSONTokener jt = new JSONTokener(
                sMsgReturn.keyvalue.get("announcement_android"));
            try
            {
              Announcement an = Announcement.getFromJson(new JSONObject(jt));
              if (an.version_code != -1)
              {
                an.checkDeviceFilter(cubeOneSize, iSC5Size, iSC3Size, iSC3sSize);
                int localVersionCode = 0, localDisplayCount = 0;
                if (Announcement.get(context) != null)
                {
                  localVersionCode = Announcement.get(
                      context).version_code;
                  localDisplayCount = Announcement.get(
                      context).display_count;
                }
                // A matching version keeps the remaining display count, so downloading again does
                // not reset it. For example, local version 3 with 2 showings left and cloud
                // version 3 keeps 2.
                if(localVersionCode==an.version_code)
                {
                  an.changeDisplay_count(localDisplayCount);
                }
                Announcement.save(context, an);
                Log.i(TAG + " fx an",
                    "localVersionCode=" + localVersionCode
                        + "cloudVersionCode=" + an.version_code);
                if (an.canSave(code) && an.version_code > localVersionCode)
                {

                  LocalAnnouncement.singleSave(context, an);
                  Log.i(TAG + " fx an" + " announcement",
                      "announcementCallBack new ADs saved");
                } else
                {
                  Log.i(TAG + " fx an" + " announcement",
                      " ADs not change");
                }
              }
            } catch (NullPointerException e)
            {
              e.printStackTrace();
              Log.i(TAG + " fx an" + " announcement",
                  "announcementCallBack NullPointerException:"
                      + e.getMessage());
            } catch (JSONException e)
            {
              e.printStackTrace();
              Log.i(TAG + " fx an" + " announcement",
                  "announcementCallBack JSONException:" + e.getMessage());
            }
          } else
          {
            Log.i(TAG + " fx an" + " announcement",
                "announcementCallBack error1 type:" + type);
          }
        } else
        {
          Log.i(TAG + " fx an" + " announcement",
              "announcementCallBack error2 msg.what:" + msg.what);
        }

      }

    };
    // Request id 227 and the JSON key list go out with the credentials built by CloudProtocol; the
    // reply is delivered to announcementCallBack.
    httpModel.httpPostRequest(227,
        "https://api.vendor.example:8443/api/GetCustomConfig.htm",
        new CloudProtocol(context, tel, pwd, code)
            .getCustomConfig(
                "[{\"key\":\"announcement_android\"}]"),
        announcementCallBack);
  }

  /**
   * Fires when the ad duration elapses. It runs on the timer thread, so it only posts AD_FINISH
   * and leaves the UI work to the handler.
   */
  TimerTask timerTask = new TimerTask() {
    @Override
    public void run()
    {
      progressHandler.sendEmptyMessage(AD_FINISH);
    }
  };
  /**
   * Device tallies passed to the announcement filter, filled by gotonext, countCameraType and
   * initData.
   */
  int cubeOneSize = 0, iSC5Size = 0, iSC3Size = 0, iSC3sSize = 0;

  /**
   * Callbacks for the dialog shown on code 208; both are empty, so the buttons add no action of
   * their own.
   */
  class dialogOnclick implements DialogActivity.BtnOnclick
  {

    @Override
    public void yesOnclick()
    {
    }

    @Override
    public void noOnclick()
    {

    }
  }
}

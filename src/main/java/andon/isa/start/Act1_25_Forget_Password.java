/*
 * Collects a phone number and a country dialing code, then asks the cloud to send a security code
 * for resetting a password. The dialing code starts from a saved preference and can be changed in
 * a bottom popup wheel that reads C.countryList. Each change is copied to the current user. On
 * Next, the number is checked with PatternJudge, a request map is built by CloudProtocol and
 * handed to LoginModel together with cloudHandler. The reply comes back to cloudHandler as message
 * 30038, which clears the busy state and then either opens the verification screen or shows an
 * error. Every back path goes to the user-settings fragment or to the login screen, depending on
 * C.getTempTipsForpPassWord().
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment5_2_userSetting;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setup.LoginModel;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.isa.wheelview.AbstractWheelTextAdapter;
import andon.isa.wheelview.ArrayWheelAdapter;
import andon.isa.wheelview.WheelView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

/**
 * Screen for the forgot-password phone step. The input views are fetched in init, and the popup,
 * wheel adapter and handler all share those view fields.
 */
public class Act1_25_Forget_Password extends ControlActivity {

    private String TAG = "Act1_25_Forget_Password  ";
    private static float msgResult = -1;
    private RelativeLayout layout;
    private Button bt_back, bt_next;
    private TextView tv_back, tv_unit, tv_unit_number;
    private EditText ed_phone;
    public static boolean isTest = false;
    private String phoneNum = "0";
    private Intent intent;
    private PopupWindow popWindow = null;
    private View view;
    private int Windown_With, Windown_Height;
    /**
     * Created once and reused for every send; replies are posted to cloudHandler.
     */
    private LoginModel loginModel = new LoginModel();
    /**
     * Rebuilt on every accepted Next click so it carries the current user's phone and country
     * code.
     */
    private CloudProtocol cloudProtocol;
    private PDialogUtil pDialog;


    /**
     * Handler created with the no-argument constructor while the activity object is built, so it
     * binds to that thread's looper. Messages carry what as the request kind, arg1 as the outcome
     * category, arg2 as a server code and obj as a status string.
     */
    private Handler cloudHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "cloudHandler: msg.what==>>" + msg.what + ", msg.arg1==>>" + msg.arg1 + ", msg.arg2==>>" + msg.arg2);
            // Replies that arrive after the activity began finishing are dropped, so a closing
            // screen neither starts another activity nor shows a toast.
            if (isFinishing()) {
                Log.d(TAG, "activity is finish");
                return;
            }
            switch (msg.what) {

                case 30038:
                    Log.d(TAG + "cloudHandler",
                            "receive sendSecuritySMS msg");
                    // Runs before any branch, so the controls disabled by showProgress are
                    // re-enabled whatever the outcome of this request.
                    cancelProgress();
                    switch (msg.arg1) {
                        case 1:
                            // Only arg1 1 with obj "0" moves on to the verification screen and
                            // closes this one. Any other obj shows the wrong-number text with arg2
                            // appended, for example ":502".
                            if (((String) msg.obj).equals("0")) {
                                intent = new Intent(Act1_25_Forget_Password.this,
                                        Act1_17_Forget_Password_Verification.class);
                                intent.putExtra("phoneNum", phoneNum);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(
                                		Act1_25_Forget_Password.this,
                                        getResources().getString(
                                                R.string.forgetPwd_PhoneNumWrong)
                                                + ":" + msg.arg2, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 2:
                            // arg1 2 carries a server code in arg2. Codes 707 and 810 open
                            // ErrorCode.showDl with false and true, 710 asks the user to wait, 502
                            // reports a wrong number, and any other code shows the generic text
                            // with the code attached.
                            switch (msg.arg2) {
                                case 707:
                                    ErrorCode.showDl(Act1_25_Forget_Password.this, false);
                                    break;
                                case 710:
                                    Toast.makeText(Act1_25_Forget_Password.this, getResources().getString(R.string.wait_msg), Toast.LENGTH_LONG).show();
                                    break;
                                case 502:
                                    Toast.makeText(Act1_25_Forget_Password.this, getResources().getString(R.string.phonenumberiswrong), Toast.LENGTH_LONG).show();
                                    break;
                                case 810:
                                    ErrorCode.showDl(Act1_25_Forget_Password.this, true);
                                    break;
                                default:
                                    Toast.makeText(
                                    		Act1_25_Forget_Password.this,
                                            getResources().getString(
                                                    R.string.forgetPwd_PhoneNumWrong)
                                                    + ":" + msg.arg2, Toast.LENGTH_LONG).show();
                                    break;
                            }
                            break;
                        case 4:
                            // arg1 4 hands arg2 to ErrorCode.onDupLogin, which decides how to
                            // react.
                            ErrorCode.onDupLogin(Act1_25_Forget_Password.this, msg.arg2);
                            break;
                        // arg1 102 reports a closed network connection.
                        case 102:
                            Toast.makeText(
                                    Act1_25_Forget_Password.this,
                                    getResources().getString(R.string.netcloes),
                                    Toast.LENGTH_LONG).show();
                            break;
                        // Any other arg1 falls back to the generic wrong-number toast with arg2.
                        default:
                            Toast.makeText(
                                    Act1_25_Forget_Password.this,
                                    getResources().getString(
                                            R.string.forgetPwd_PhoneNumWrong)
                                            + ":" + msg.arg2, Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forget_password);
        super.onCreate(savedInstanceState);
        putAndRemove(this);
        pDialog = PDialogUtil.getInstance();
        // init looks up views with findViewById, so the layout must already be set.
        init();
    }

    /**
     * Shows the progress overlay on the root layout and disables Next, both back controls and both
     * country pickers, so a second request or a navigation cannot start while one is pending. The
     * phone field stays editable. cancelProgress undoes exactly this set.
     */
    private void showProgress() {
        pDialog.showProgressbar(Act1_25_Forget_Password.this, layout, null);
        bt_next.setEnabled(false);
        bt_back.setEnabled(false);
        tv_back.setEnabled(false);
        tv_unit_number.setEnabled(false);
        tv_unit.setEnabled(false);
    }

    private void cancelProgress() {
        pDialog.cancelProgress();
        bt_next.setEnabled(true);
        bt_back.setEnabled(true);
        tv_back.setEnabled(true);
        tv_unit_number.setEnabled(true);
        tv_unit.setEnabled(true);
    }

    public boolean isProcessThreadRunning = false;
    public ProgressDialog progressDialog = null;

    private void init() {
        layout = (RelativeLayout) findViewById(R.id.layout);
        bt_back = (Button) findViewById(R.id.forget_password_bt_back);
        bt_next = (Button) findViewById(R.id.forget_password_bt_next);
        tv_back = (TextView) findViewById(R.id.forget_password_tv_back);
        tv_unit = (TextView) findViewById(R.id.forget_password_tv_united_states);
        tv_unit_number = (TextView) findViewById(R.id.forget_password_tv_united_states_number);
        // Reads the saved dialing code. When none is saved, the default is the number of the first
        // entry in C.countryList, so that list must not be empty here.
        tv_unit_number.setText(SharePreferenceOperator.getStringValue(this, PreferenceKey.COUNTRYCODE, C.countryList.get(0).getCountryTelNum()));
        // Copies the shown code to the current user at once, so it matches the display even if the
        // popup is never opened.
        C.getCurrentUser(TAG).setCountryCode(TAG, tv_unit_number.getText().toString());
        // Country name comes from the COUNTRY preference with no default given here.
        tv_unit.setText(SharePreferenceOperator.getStringValue(getApplicationContext(), PreferenceKey.COUNTRY));
        Log.d(TAG, "tv_unit_number=" + tv_unit_number.getText().toString());
        ed_phone = (EditText) findViewById(R.id.forget_password_ed_phone);

        // 返回按钮的增加事件
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG + "bt_back", " onClick==begin");
                // C.getTempTipsForpPassWord() holds a class. If it is the settings fragment,
                // control returns there through FragmentFactory.ActToFragment with index 4 and
                // that tag. Otherwise the login screen is started. Either way this activity
                // finishes. tv_back and the hardware back key repeat the same choice.
                if (C.getTempTipsForpPassWord() == Fragment5_2_userSetting.class) {
                    FragmentFactory.ActToFragment(
                            Act1_25_Forget_Password.this, 4,
                            "fragment5_2_user_setting");
                    finish();
                } else {
                    Intent intent = new Intent(Act1_25_Forget_Password.this,
                            Act1_2_iSmartAlarm_Login.class);
                    startActivity(intent);
                    finish();
                }
                Log.d(TAG + "bt_back", " onClick==begin");
            }
        });
        // 返回按钮的增加事件
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG + "tv_back", " onClick==begin");
                if (C.getTempTipsForpPassWord() == Fragment5_2_userSetting.class) {
                    FragmentFactory.ActToFragment(
                            Act1_25_Forget_Password.this, 4,
                            "fragment5_2_user_setting");

                    finish();
                } else {
                    Intent intent = new Intent(Act1_25_Forget_Password.this,
                            Act1_2_iSmartAlarm_Login.class);
                    startActivity(intent);
                    finish();
                }
                Log.d(TAG + "tv_back", " onClick==end");
            }
        });
        bt_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG + "bt_next", "  onClick begin");
                Log.d(TAG + "bt_next",
                        "ed_phone==" + ed_phone.getText().toString());
                // Hides the soft keyboard before any toast or progress overlay appears.
                dismiss_Keybord();
                // The phone and country code are written to the current user before validation, so
                // rejected input is stored there too.
                C.getCurrentUser(TAG).setTels(TAG, ed_phone.getText().toString());
                C.getCurrentUser(TAG).setCountryCode(TAG, tv_unit_number.getText().toString());
                Log.d(TAG + "bt_next", "countryCode==>>" + tv_unit_number.getText().toString());

                if (!(ed_phone.getText().toString() == null)) {

                    // Empty input shows the not-null message and stops before any pattern check.
                    if (ed_phone.getText().toString().equals("")) {

                        Toast.makeText(
                                Act1_25_Forget_Password.this,
                                getResources().getString(
                                        R.string.phonenotnull), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }

                    // Checks the country code text followed directly by the typed digits. Result 3
                    // shows the ten-digit message and returns, result 0 shows the wrong-number
                    // message, and any other result sends the request.
                    switch (PatternJudge.telephoneNumber(C.getCurrentUser(TAG).getCountryCode()
                            + ed_phone.getText().toString(), true)) {
                        case 3:
                            Toast.makeText(Act1_25_Forget_Password.this, getResources().getString(R.string.loginnameneed10digit), Toast.LENGTH_SHORT).show();
                            return;
                        default:

                            if (PatternJudge.telephoneNumber(C.getCurrentUser(TAG).getCountryCode()
                                    + ed_phone.getText().toString(), true) == 0) {
                                Toast.makeText(
                                        Act1_25_Forget_Password.this,
                                        getResources().getString(
                                                R.string.loginnameiswrong),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                cloudProtocol = new CloudProtocol(
                                        getApplicationContext(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getCountryCode());
                                // Progress is shown before sending; only the 30038 reply in
                                // cloudHandler cancels it.
                                showProgress();

                                // The map is built from the typed number alone, not the stored
                                // tels, with "1" as the second argument.
                                Map<String, String> map = cloudProtocol.sendSecurityCode(TAG, ed_phone.getText().toString(), "1");
                                // LoginModel performs the request and posts its result to
                                // cloudHandler.
                                loginModel.sendSecurityCode(TAG, map, cloudHandler);
                            }
                            break;
                    }
                } else {
                    Toast.makeText(
                            Act1_25_Forget_Password.this,
                            getResources().getString(
                                    R.string.phonenotnull), Toast.LENGTH_LONG)
                            .show();
                }

                Log.d(TAG + "bt_next", "  onClick end");
            }
        });

        // 区号的弹出事件
        tv_unit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss_Keybord();
                ShowPopupWindow();
            }
        });
        // 区号的弹出事件
        tv_unit_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss_Keybord();
                ShowPopupWindow();
            }
        });
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 so the int cast
     * rounds to nearest. For example, 210 dp at density 0.75 gives 157.5 + 0.5 = 158.0, so 158 px;
     * at 2.0 it gives 420.5, cast to 420.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * createWindows builds a fresh window each call and also sets the view field. The activity's
     * root layout is used as the anchor below.
     */
    private void ShowPopupWindow() {
        popWindow = createWindows();
        if (!popWindow.isShowing()) {
            // Anchored at the bottom of the root layout at full width, with no offset.
            popWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        }
    }


    //区号界面创建
    public PopupWindow createWindows() {
        // Also stored in the view field, replacing any earlier popup's content view.
        view = LayoutInflater.from(this).inflate(R.layout.show_areacode, null);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Width is the full default display width, so the popup spans the screen.
        int w = wm.getDefaultDisplay().getWidth();

        popWindow = new PopupWindow(this);
        popWindow.setContentView(view);
        popWindow.setWidth(w);
        popWindow.setHeight(dip2px(this, 210));
        // Focusable plus outside-touchable lets touches outside the popup reach the interceptor
        // below, while the popup keeps key focus.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View sd, MotionEvent event) {

                // A touch outside the popup closes it. Returning false lets the popup still run
                // its own handling of the event.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.dismiss();
                }
                return false;
            }
        });
        final WheelView select_country = (WheelView) view.findViewById(R.id.select_area_code_country);

        // Shows three rows at once; the adapter supplies one row per C.countryList entry.
        select_country.setVisibleItems(3);
        select_country.setViewAdapter(new CountryAdapter(this));

        Button bt_done = (Button) view.findViewById(R.id.select_area_code_bt_done);
        bt_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG + "bt_done", "onClick begin==");
                // Applies only while the popup is showing. It copies the selected country's name
                // and dialing code into both text views and the current user. It does not write to
                // preferences, so the next launch starts from the saved value again.
                if (popWindow.isShowing()) {
                    tv_unit.setText(C.countryList.get(select_country.getCurrentItem()).getCountryName());
                    tv_unit_number.setText(C.countryList.get(select_country.getCurrentItem()).getCountryTelNum());
                    C.getCurrentUser(TAG).setCountryCode(TAG, tv_unit_number.getText().toString());
                    popWindow.dismiss();
                }
                Log.d(TAG + "bt_done", "onClick end==");
            }
        });
        return popWindow;
    }

    /**
     * 空间内wheel数据填充！
     *
     */
    private void updateCities(WheelView city, String cities[], int index) {

        // Wraps the given strings in a wheel adapter with text size 22 and selects index, which
        // must be within the array.
        ArrayWheelAdapter<String> adapters = new ArrayWheelAdapter<String>(this, cities);
        adapters.setTextSize(22);
        city.setViewAdapter(adapters);
        city.setCurrentItem(index);
    }

    /**
     * 隐藏进度
     */
    public void disDialog() {
        // Closes the progress dialog if one is showing and clears the field so a second call does
        // nothing. Any exception during dismissal is printed and swallowed.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, returning true, so the default back behaviour never
        // runs even when the click guard blocks it. Other keys go to the superclass.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 防止连续重复点击按钮报错。
                if (CommonMethod.canbeClick(pDialog)) {
                    if (C.getTempTipsForpPassWord() == Fragment5_2_userSetting.class) {
                        FragmentFactory.ActToFragment(
                                Act1_25_Forget_Password.this, 4,
                                "fragment5_2_user_setting");
                        finish();
                    } else {
                        Intent intent = new Intent(Act1_25_Forget_Password.this,
                                Act1_2_iSmartAlarm_Login.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, outside any view that consumes them, hide the keyboard.
        dismiss_Keybord();
        return super.onTouchEvent(event);
    }

    private void dismiss_Keybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the phone field's window token, so it works whichever view currently has focus.
        imm.hideSoftInputFromWindow(ed_phone.getWindowToken(), 0);
    }

    /**
     * 获取区号序号对应的国家名称
     */
    private String getCountryName(int countryCodeIndex) {
        String value = null;
        switch (countryCodeIndex) {
            case 0:
                value = getResources().getString(R.string.signup_tv_china);
                break;
            case 1:
                value = getResources()
                        .getString(R.string.signup_tv_united_states);
                break;
            case 2:
                value = getResources().getString(R.string.signup_tv_canada);
                break;
            default:
                value = getResources()
                        .getString(R.string.signup_tv_united_states);
                break;
        }
        return value;
    }

    /**
     * 国家列表显示Adapter
     *
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {

        protected CountryAdapter(Context context) {
            // Rows use country_layout. country_name is set as the base class's text view, which
            // getItemText fills.
            super(context, R.layout.country_layout, 0);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The base class creates or reuses the row view. The two extra text views are then
            // styled with configureTextView and filled from the list entry at index.
            View view = super.getItem(index, cachedView, parent);
            TextView tv_countryName = (TextView) view.findViewById(R.id.wv_item_tv_countryName);
            configureTextView(tv_countryName);
            tv_countryName.setText(C.countryList.get(index).getCountryName());
            TextView tv_countryTel = (TextView) view.findViewById(R.id.wv_item_tv_country_tel);
            configureTextView(tv_countryTel);
            tv_countryTel.setText(C.countryList.get(index).getCountryTelNum());
            return view;
        }

        @Override
        public int getItemsCount() {
            // The item count bounds the wheel to 0 through size minus one, so every index passed
            // to getItem and to the Done handler is valid for the list.
            return C.countryList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return C.countryList.get(index).getCountryName();
        }

    }

}

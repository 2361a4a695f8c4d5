/*
 * Lets a user who is resetting a forgotten password type a new password twice and submit it
 * together with a verification value taken from the launching intent's extras. okClick checks the
 * input locally, builds request parameters through CloudProtocol.resetPassword and passes them to
 * LoginModel.forgetPassword, with cloudHandler as the reply target. cloudHandler handles reply
 * 30004 by clearing the saved phone number and password and opening the login screen on success,
 * or by showing a toast or error dialog chosen from arg1 and arg2 on failure. Reply 30005
 * refreshes the current user and also opens the login screen. The back button, the back text and
 * the hardware back key all lead to the phone verification screen.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.panelModel.Change_Password_Model;
import andon.isa.panelModel.LoginModel;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.PDialogUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Map;

public class Panel_1_3_1_1_Input_new_Password extends ControlActivity {
    private String TAG = "Panel_1_3_1_1_Input_new_Password";

    // UI compoment
    private RelativeLayout layout;
    private EditText ed_newpassword;
    private EditText ed_confirmpassword;
    private TextView tv_back;
    private Button bt_back;
    private Button bt_ok;

    private PDialogUtil Pdialog;
    private Change_Password_Model changePassword_Model;
    private LoginModel loginModel;

    private CloudProtocol cloudProtocol;

    /**
     * Stays an empty string unless the extras carry a non-null "verification" entry, and it is
     * sent as the second argument of resetPassword.
     */
    private String verification = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, or Android
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Bundle bdl = this.getIntent().getExtras();
        if (bdl != null && bdl.getString("verification") != null) {
            verification = bdl.getString("verification");
        }
        Log.i(TAG, "verification=" + verification);

        putAndRemove(this);

        setContentView(R.layout.panel_1_3_1_1_input_new_password);

        Pdialog = PDialogUtil.getInstance();
        loginModel = new LoginModel();

        // Must run after setContentView, because the findViewById lookups in initViews only find
        // views in the inflated layout and would otherwise return null.
        initViews();
    }

    /**
     * 初始化操作界面
     */
    private void initViews() {
        layout = (RelativeLayout) findViewById(R.id.panel_1_3_1_1_layout);
        ed_newpassword = (EditText) findViewById(R.id.input_new_password_ed_password);
        ed_confirmpassword = (EditText) findViewById(R.id.input_new_password_ed_confirmpassword);
        tv_back = (TextView) findViewById(R.id.input_new_password_tv_back);
        bt_back = (Button) findViewById(R.id.input_new_password_bt_back);
        bt_ok = (Button) findViewById(R.id.input_new_password_bt_next);
        onClickEvent();
    }

    /**
     * ClickEvent
     */
    private void onClickEvent() {
        // A tap on the background outside the fields only hides the soft keyboard.
        layout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss_Keybord();
            }
        });

        tv_back.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        bt_back.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        bt_ok.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                okClick();
            }
        });
    }

    private void unavailableTab() {
        bt_back.setEnabled(false);
        tv_back.setEnabled(false);
    }

    private void availableTab() {
        bt_back.setEnabled(true);
        tv_back.setEnabled(true);
    }

    /**
     * The static source panel is set on the verification screen before it is started. finish then
     * takes this screen off the back stack, so returning never lands here again.
     */
    private void goBack() {
        dismiss_Keybord();
        Panel_1_1_1_1_Phone_verification
                .setFromPanel("Panel_1_3_Forget_Password");
        Intent in = new Intent(Panel_1_3_1_1_Input_new_Password.this,
                Panel_1_1_1_1_Phone_verification.class);
        startActivity(in);
        finish();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {

        super.onDestroy();
    }

    protected void onPause() {

        super.onPause();
    }

    /**
     * While the progress overlay covers the layout, both password fields are made non-focusable so
     * they cannot be edited.
     */
    private void showProgress() {
        ed_confirmpassword.setFocusable(false);
        ed_newpassword.setFocusable(false);
        Pdialog.showProgressbar(getActivity(), layout, null);
    }

    /**
     * Undoes showProgress, and also re-enables both back controls that unavailableTab turns off.
     */
    private void cancelProgress() {
        ed_confirmpassword.setFocusable(true);
        ed_newpassword.setFocusable(true);
        availableTab();
        Pdialog.cancelProgress();
    }

    public void okClick() {
        Log.d(TAG + "okClick", "begin==");
        Log.d(TAG + "okClick", "ed_new_password length==" + ed_newpassword.getText().length());
        Log.d(TAG + "okClick", "ed_new_password_confirm length==" + ed_confirmpassword.getText().length());
        dismiss_Keybord();
        // The checks run in a fixed order: empty, then PatternJudge.passWord, then equality with
        // the confirm field. Each failure shows its own toast and sends no request. For example,
        // an empty new-password field gives passwordnotnull even when the confirm field is filled.
        if (!ed_newpassword.getText().toString().equals("")) {
            if (PatternJudge.passWord(ed_newpassword.getText().toString())) {
                if (ed_newpassword.getText().toString().equals(ed_confirmpassword.getText().toString())) {

                    String newPwd = ed_newpassword.getText().toString();
                    Log.d(TAG + "okClick", "newPwd length=" + newPwd.length());
                    // A new protocol object is built for each request from the current user's
                    // phone number and country code.
                    CloudProtocol cloudProtocol = new CloudProtocol(this, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getCountryCode());
                    // The progress dialog shown here is dismissed in cloudHandler by each reply
                    // that arrives while the activity is not finishing.
                    PDialogUtil.getInstance().showProgress(this);
                    Map<String, String> param = cloudProtocol.resetPassword(newPwd, verification);
                    // The call does not wait for a result. The outcome arrives later as a Message
                    // on cloudHandler, with what set to 30004 for this reset.
                    loginModel.forgetPassword(TAG, param, cloudHandler);
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.passwordnotsame), Toast.LENGTH_LONG).show();
                }
                Log.d(TAG + "okClick", "end==");
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.passwordiswrong), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.passwordnotnull), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true. While the progress dialog is showing,
        // it does nothing at all. Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!(Pdialog != null && Pdialog.isShowing() == true)) {
                goBack();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 隐藏键盘
     */
    private void dismiss_Keybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden through each field's window token, so it closes whichever field
        // had focus.
        imm.hideSoftInputFromWindow(ed_confirmpassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(ed_newpassword.getWindowToken(), 0);
    }

    /**
     * Because the Handler is created without a Looper while the activity is being constructed, it
     * binds to the main thread's Looper, and its UI calls therefore run on the UI thread.
     */
    private Handler cloudHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "cloudHandler: msg.what==>>" + String.valueOf(msg.what)
                    + ", msg.arg1==>>" + msg.arg1 + ", msg.arg2==>>"
                    + msg.arg2);

            // Replies that arrive after the activity started finishing are dropped, so no toast or
            // navigation comes from a closed screen.
            if (isFinishing()) {
                Log.d(TAG, "activity is finish");
                return;
            }
            // The dialog is dismissed before dispatch, so every branch below runs with the
            // progress dialog gone.
            PDialogUtil.getInstance().cancelProgress();
            switch (msg.what) {
                case 30004: // 找回密码结果
                    Log.d(TAG + "cloudHandler", "receive forgetPassword msg arg1=" + msg.arg1 + ",arg2=" + msg.arg2);
                    switch (msg.arg1) {
                        // arg1 1 means the server answered, and an obj of "1" means the reset
                        // succeeded. In that case the stored phone number and password are set to
                        // empty strings, C.isLogout is set, and the login screen replaces this
                        // one. Any other obj shows a failure toast with arg2.
                        case 1:
                            if (((String) msg.obj).equals("1")) {
                                SharePreferenceOperator
                                        .setStringValue(
                                                Panel_1_3_1_1_Input_new_Password.this,
                                                PreferenceKey.PHONENUM, "");
                                SharePreferenceOperator
                                        .setStringValue(
                                                Panel_1_3_1_1_Input_new_Password.this,
                                                PreferenceKey.USER_PASSWORD, "");
                                C.isLogout = true;
                                Intent intent = new Intent(
                                        Panel_1_3_1_1_Input_new_Password.this,
                                        Panel_1_0_Login.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(
                                        Panel_1_3_1_1_Input_new_Password.this,
                                        getResources().getString(R.string.fail) + ":" + msg.arg2,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:// 失败，显示原因
                            // arg2 carries the server error code. Codes 707 and 709 get specific
                            // toasts, and any code without its own case gets the generic fail text
                            // followed by the code.
                            switch (msg.arg2) {
                                // 未获取验证码
                                case 707:
                                    Toast.makeText(
                                            Panel_1_3_1_1_Input_new_Password.this,
                                            getResources().getString(R.string.cannotgetcode) + ":" + msg.arg2,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 验证码错误
                                case 709:
                                    Toast.makeText(
                                            Panel_1_3_1_1_Input_new_Password.this,
                                            getResources().getString(R.string.code_wrang_fail) + ":" + msg.arg2,
                                            Toast.LENGTH_LONG).show();
                                    Log.d(TAG, "709");
                                    break;
                                // Instead of a toast, code 810 hands off to ErrorCode.showDl with
                                // true.
                                case 810:
                                    ErrorCode.showDl(Panel_1_3_1_1_Input_new_Password.this, true);
                                    break;
                                default:
                                    Toast.makeText(
                                            Panel_1_3_1_1_Input_new_Password.this,
                                            getResources().getString(R.string.fail) + ":" + msg.arg2,
                                            Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 4:// 重複登陸
                            // The duplicate-login case passes arg2 on to ErrorCode.onDupLogin and
                            // does not navigate.
                            ErrorCode.onDupLogin(Panel_1_3_1_1_Input_new_Password.this, msg.arg2);
                            break;

                        // arg1 102 shows the netcloes string instead of a server code.
                        case 102:
                            Toast.makeText(Panel_1_3_1_1_Input_new_Password.this, getResources()
                                    .getString(R.string.netcloes), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(
                                    Panel_1_3_1_1_Input_new_Password.this,
                                    getResources().getString(R.string.fail) + ":" + msg.arg2,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 30005: // 同步本地与云端的用户信息
                    Log.d(TAG + "cloudHandler", "receive sysnicUserInfo returned msg");
                    // Besides closing the dialog, cancelProgress makes the fields focusable again
                    // and re-enables the back controls.
                    cancelProgress();

                    // arg1 4 breaks out before the login navigation below. Any other arg1,
                    // including values other than 1, still reaches C.isLogin and the login screen.
                    if (msg.arg1 == 4) { // 重複登陸
                        ErrorCode.onDupLogin(Panel_1_3_1_1_Input_new_Password.this, msg.arg2);
                        break;
                    } else if (msg.arg1 == 1) { // 同步用户信息（手机号码等）
                        User user = (User) msg.obj;

                        // The country code and phone number are read before the user is replaced,
                        // and only a non-null User replaces the current one, so the new object
                        // keeps the locally held values.
                        String countryCode = C.getCurrentUser(TAG).getCountryCode();
                        String userTel = C.getCurrentUser(TAG).getTels();
                        if (user != null) {
                            C.setCurrentUser(TAG, user);
                            C.getCurrentUser(TAG).setCountryCode(TAG, countryCode);
                            C.getCurrentUser(TAG).setTels(TAG, userTel);
                        }
                    }

                    C.isLogin = true;
                    Intent intent = new Intent(Panel_1_3_1_1_Input_new_Password.this, Panel_1_0_Login.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
            // Runs for every message that was not dropped by the isFinishing check, whether or not
            // a case matched.
            super.handleMessage(msg);
        }
    };
}

/*
 * Shows and edits the current user's name and avatar inside the demo home page. On creation it
 * fills the fields from C's current user and any logo stored locally under the user's phone
 * number. In portrait it also asks the server for fresh user info through
 * Act5_2_User_Settings_Model, and the reply comes back to the handler as GETUSERINFO. Tapping the
 * avatar opens a popup to pick or take a photo; the cropped result is saved and sets image_change.
 * goBack sends the edited name, plus the avatar when image_change is set, as SETUSERINFO and then
 * switches to the fragment named in the static field fragment.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.protocol.CloudProtocol;
import andon.isa.start.Act1_2_iSmartAlarm_Login;
import andon.isa.usercenter.Act5_2_User_Settings_Model;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareza.Zxing.Demo.CaptureActivity;

import iSA.common.R;

import java.util.Map;

public class ShowDemo_Fragment5_2_userSetting extends Fragment {
	/**
	 * Values for msg.what, passed to the model and matched in handleMessage. init sends
	 * GETUSERINFO and goBack sends SETUSERINFO.
	 */
	public static final int GETUSERINFO = 5200;
	public static final int SETUSERINFO = 5201;
	public static final int SETUSERPIC = 5203;
	private View fragment5_2_user_setting;
	/**
	 * A single listener instance serves every button on the screen and in the popup, and it
	 * dispatches on the view id.
	 */
	private btnOnclick btn_onclick = new btnOnclick();

	public static String getFragment() {
		return fragment;
	}

	/**
	 * The field is static, so one value is shared by all instances. Until it is set it holds the
	 * empty string, and goBack passes it to the factory as is.
	 */
	public static void setFragment(String fragment) {
		ShowDemo_Fragment5_2_userSetting.fragment = fragment;
	}

	private String TAG = "Fragment5_2_userSetting:";
	/**
	 * Static and shared across instances. It is reset to false in onCreateView and goBack, and set
	 * to true only after a cropped photo has been stored in onActivityResult.
	 */
	private static boolean image_change = false;
	private Button btn_dia_cancel, btn_dia_choose, btn_dia_photo;
	/**
	 * Static and assigned in init. onActivityResult checks it for null before setting the bitmap.
	 */
	private static ImageView iv_Avatar;
	private static String fragment = "";
	private EditText ed_user_information;
	public DatabaseController dbc;
	private RelativeLayout layout;
	private TextView tv_user_number, tv_back;
	private Button user_settings_bt_warnning;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Messages are dropped while isShowing is false, that is after onStop and before the next
		// onResume. They are also dropped when the fragment is not visible. For GETUSERINFO, arg1
		// == 1 carries a User in obj; arg1 == 4 sends arg2 to ErrorCode.onDupLogin; any other arg1
		// shows a failure toast.
		public void handleMessage(Message msg) {
			if (!isShowing) {
				Log.d(TAG, "is Showing = " + isShowing);
				return;
			}
			cancelProgress();
			if (!ShowDemo_Fragment5_2_userSetting.this.isVisible()) {
				return;
			}
			Log.i(TAG + "handler", "dismiss ProgressDialog");
			switch (msg.what) {
			case GETUSERINFO:
				if (msg.arg1 == 1) {
					User user = (User) msg.obj;
					if (user != null) {
						Logo logo = user.getLogo();
						// The logo is stored only when it has a non-empty remote URL. Its host key
						// is set to the current phone number, which is the same key init and
						// goBack use with selectLogoByHostKey.
						if (logo != null && !logo.getRemoteUrl().equals("")) {
							Log.i(TAG + "handler", "msg.what=" + msg.what+ "   insert logo info into database");
							logo.setHostKey(C.getCurrentUser(TAG).getTels());
							dbc.insertLogoInfo(logo);
						} else {
							Log.i(TAG + "handler", "msg.what=" + msg.what+ "   this user have not logo");
						}
						ed_user_information.setText(user.getName());
						ed_user_information.postInvalidate();
						// The server copy replaces the current user, so later C.getCurrentUser
						// reads in goBack start from it.
						C.setCurrentUser(TAG, user);
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
				} else {
					if (msg.arg1 == 4) {
						Log.i(TAG + "handler", "msg.what=" + msg.what + "    code="+ msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
					} else {
						Log.i(TAG + "hanlder", "msg.what=" + msg.what+ "   Network Error code" + msg.arg2);
						Toast.makeText(getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case SETUSERINFO:
				// This is the reply to the save sent by goBack. Its arg fields are not inspected:
				// it clears the photo marker and opens "showdemo_fragment10_3_select".
				C.tackPhotoFragment = "";
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment10_3_select");
				break;
			default:
				Log.i(TAG + "handler", "default msg.what = " + msg.what);
				break;
			}
			super.handleMessage(msg);

		}
	};
	/**
	 * Starts true so replies that arrive before the first onResume are still handled.
	 */
	private boolean isShowing = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this fragment in slot 1 of the factory and highlights entry 1 in the host. The
		// cast requires the host activity to be ShowDemon_Act_HomePage, otherwise a
		// ClassCastException is thrown.
		ShowDemonFragmentFactory.putFragment(1, "showdemo_fragment5_2_user_setting");
		((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(1);
		// With ADJUST_PAN the window pans instead of resizing when the keyboard opens for the name
		// field.
		this
				.getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		fragment5_2_user_setting = inflater.inflate(
				R.layout.showdemo_fragment5_2_user_setting, container, false);
		// Marks this fragment as the photo target while it is open. Each navigation path out of it
		// clears the value to "".
		C.tackPhotoFragment = "fragment5_2_user_setting";
		dialogUtil = PDialogUtil.getInstance();
		dbc = new DatabaseController(getActivity());
		// Cleared so a flag left by an earlier instance does not make goBack upload an avatar that
		// was not changed here.
		image_change = false;
		init();
		return fragment5_2_user_setting;
	}

	public void showProgress() {
	}

	public void cancelProgress() {
	}

	private void init() {
		layout = (RelativeLayout) fragment5_2_user_setting.findViewById(R.id.layout);
		iv_Avatar = (ImageView) fragment5_2_user_setting.findViewById(R.id.user_settings_iv_user_avatar);
		ed_user_information = (EditText) fragment5_2_user_setting.findViewById(R.id.user_settings_ed_user_information);
		btn_mail = (Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_safety_mail_setting);
		btn_contact = (Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_vortex_phonenumber);
		btn_related = (Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_related_home);
		btn_join = (Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_join_new_group);
		btn_change = (Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_change_password);
		btn_logout = (Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_log_out);
		tv_user_number = (TextView) fragment5_2_user_setting.findViewById(R.id.user_settings_tv_tele);
		tv_back = (TextView) fragment5_2_user_setting.findViewById(R.id.user_settings_tv_back);
		btn_back = (Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_back);
		user_settings_bt_warnning = (Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_warnning);
		Log.i(TAG + "init()", "C.getCurrentUser(TAG).getJurisdiction() = "+ C.getCurrentUser(TAG).getJurisdiction());
		// The contact button stays visible only when the trimmed jurisdiction equals "2" and the
		// product model is "ipu3" (any case). Failing either check hides it with GONE.
		if (!C.getCurrentUser(TAG).getJurisdiction().trim().equals("2")) {
			btn_contact.setVisibility(View.GONE);
		}

		Log.i(TAG + "init()", "C.getCurrentIPU(TAG).getProductModel() = "+ C.getCurrentIPU(TAG).getProductModel());
		if (!C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("ipu3")) {
			btn_contact.setVisibility(View.GONE);
		}

		Log.d(TAG, "email==" + C.getCurrentUser(TAG).getEmail());
		if (C.getCurrentUser(TAG).getEmail().equals("")|| C.getCurrentUser(TAG).getEmail().equals("0@0.0")) {
			user_settings_bt_warnning.setVisibility(View.VISIBLE);
		} else {
			user_settings_bt_warnning.setVisibility(View.INVISIBLE);
		}
		btn_mail.setOnClickListener(btn_onclick);
		btn_contact.setOnClickListener(btn_onclick);
		btn_related.setOnClickListener(btn_onclick);
		btn_join.setOnClickListener(btn_onclick);
		btn_change.setOnClickListener(btn_onclick);
		btn_logout.setOnClickListener(btn_onclick);
		iv_Avatar.setOnClickListener(btn_onclick);
		btn_back.setOnClickListener(btn_onclick);
		tv_back.setOnClickListener(btn_onclick);
		ed_user_information.setFocusableInTouchMode(true);
		ed_user_information.requestFocusFromTouch();
		ed_user_information.getOnFocusChangeListener();
		// The default drawable is set first and replaced only if a logo row exists, its local path
		// is non-empty and ImageProcess.getImage returns a bitmap.
		Logo logo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG).getTels());
		Bitmap user_logo = null;
		if (logo != null) {
			if (logo.getLocalPath() != null && !logo.getLocalPath().equals("")) {
				Log.i(TAG + "init()", "get user Logo path = "+ logo.getLocalPath());
				user_logo = ImageProcess.getImage(logo.getLocalPath());
			}
		}
		ed_user_information.setText(C.getCurrentUser(TAG).getName());
		tv_user_number.setText(C.getCurrentUser(TAG).getTels());
		iv_Avatar.setImageDrawable(getActivity().getResources().getDrawable(
				R.drawable.remot_raymond));
		if (user_logo != null) {
			iv_Avatar.setImageBitmap(user_logo);
			iv_Avatar.postInvalidate();
		}
		// The fetch runs only in portrait. cloudProtocol is built lazily from the stored phone,
		// password and country code. The payload passes 0L and an empty logo string, where goBack
		// passes C.getTS() and possibly a Base64 avatar.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(TAG + "init()", "start Loading");
			if (C.cloudProtocol == null) {
				C.cloudProtocol = new CloudProtocol(getActivity(),
						C.getCurrentUser(TAG).getTels(),
						C.getCurrentUser(TAG).getPassWord(),
						C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> parameter = C.cloudProtocol
					.UserInfoSyncd(C.getCurrentUser(TAG)
							.getJSONForShortID(0L, "").toString());
			boolean send = userSetting_Model.getUserInfo(GETUSERINFO, handler,
					parameter, TAG);
			// A false result means the request was not sent, so no reply will reach the handler.
			if (!send) {
				cancelProgress();
			}
		}
	}

	private PopupWindow pop;

	/* 显示带渐变动画的菜单 */
	private void showPopupWindow() {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Builds a full-screen popup with a black background at alpha 80 of 255 (about 31%
		// opaque). It is shown at the bottom of the avatar's window.
		View view = inflater.inflate(R.layout.setting_custom_menu, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		view.setBackgroundColor(Color.BLACK);

		view.getBackground().setAlpha(80);

		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		/* 设置弹出、消退动画 */
		pop.setAnimationStyle(R.style.pop_anim_style);

		/* 设置背景 */

		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_menu_bg));

		// The popup's three buttons reuse btn_onclick. Choose and photo start the picture flow,
		// then dismiss the popup.
		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener(btn_onclick);
		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener(btn_onclick);
		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener(btn_onclick);
		pop.showAtLocation(
				(View) this.fragment5_2_user_setting
						.findViewById(R.id.user_settings_iv_user_avatar),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * The null and isShowing checks let cancel, choose and photo call this even when no popup is
	 * open.
	 */
	private void dismissPopupWindow() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG + "onActivityResult", "requestCode=" + requestCode);
		// Only RESULT_OK is handled, so a cancelled pick leaves the avatar and image_change
		// unchanged. super.onActivityResult is also reached only for OK results.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 168 reads a file path and 169 a Uri. Each starts a crop on it with the arguments
			// 114, 114.
			case 168:
				String camera_path = TakePictureUtil.getNoCropPath(getActivity(), data, true);
				TakePictureUtil.doCropPhoto(ShowDemo_Fragment5_2_userSetting.this, camera_path, 114, 114);
				break;
			case 169:
				Uri photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
				TakePictureUtil.doCropPhotoUri(ShowDemo_Fragment5_2_userSetting.this, photo_path, 114, 114);
				break;
			case 170:
				String croppath = TakePictureUtil.getCropPath();
				Log.d(TAG, "croppath===" + croppath);
				Bitmap bitmap = ImageProcess.getImage(croppath);
				// The row records C.logoPath + phone + ".png". For phone 12345 it is
				// "<logoPath>12345.png", the same key and path that init and goBack read back.
				ImageProcess.SaveImageToPath(C.logoPath,C.getCurrentUser(TAG).getTels(), bitmap);
				Logo logo = new Logo();
				logo.setHostKey(C.getCurrentUser(TAG).getTels());
				logo.setLocalPath(C.logoPath + C.getCurrentUser(TAG).getTels()+ ".png");
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);
				if (iv_Avatar != null) {
					iv_Avatar.setImageBitmap(bitmap);
				}
				// Tells goBack to Base64-encode and upload the new avatar.
				image_change = true;
				Log.e(TAG, "拍照保存完毕，设置image_change为true!!!");
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	class btnOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "btnOnclick view.getId()==" + v.getId());
			switch (v.getId()) {
			// 返回
			case R.id.user_settings_bt_back:
			case R.id.user_settings_tv_back:
				goBack();
				break;
			// 选择头像
			case R.id.user_settings_iv_user_avatar:
				dismiss_Keybord();
				showPopupWindow();
				break;
			case R.id.userinfo_dia_cancel:
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_choose:
				TakePictureUtil.doPickPhotoFromGallery(ShowDemo_Fragment5_2_userSetting.this);
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_photo:
				TakePictureUtil.doTakePhoto(ShowDemo_Fragment5_2_userSetting.this);
				dismissPopupWindow();
				break;
			// 邮箱设置
			case R.id.user_settings_bt_safety_mail_setting:
				// The mail, contact, related-home and change-password buttons only clear the photo
				// marker. Join also sets CaptureActivity.enterType to 5.
				C.tackPhotoFragment = "";
				break;
			// 设置联系电话
			case R.id.user_settings_bt_vortex_phonenumber:
				C.tackPhotoFragment = "";
				break;
			// 绑定家庭
			case R.id.user_settings_bt_related_home:
				C.tackPhotoFragment = "";
				break;
			// 扫一扫
			case R.id.user_settings_bt_join_new_group:
				CaptureActivity.enterType = 5;
				C.tackPhotoFragment = "";
				break;
			// 修改密码
			case R.id.user_settings_bt_change_password:
				C.tackPhotoFragment = "";
				break;
			// 退出登录
			case R.id.user_settings_bt_log_out:
				// Logout clears the stored iSA and password preferences, sets C.isLogout and calls
				// C.logOut. Nulling cloudProtocol makes the next use rebuild it. It then deletes
				// push messages for the phone number, opens the login screen and finishes the host
				// activity.
				C.tackPhotoFragment = "";
				SharePreferenceOperator.setStringValue(getActivity(),
						PreferenceKey.iSA, "");
				SharePreferenceOperator.setStringValue(getActivity(),
						PreferenceKey.USER_PASSWORD, "");
				C.isLogout = true;
				C.logOut();
				C.cloudProtocol = null;
				dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
				Intent intent = new Intent(getActivity(),
						Act1_2_iSmartAlarm_Login.class);
				startActivity(intent);
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void dismiss_Keybord() {
		// Uses the name field's window token to hide the keyboard before the avatar popup opens.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_user_information.getWindowToken(),0);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG + "onPause", "onPause() image_change=" + image_change);
		// While a progress dialog shows, nothing is prompted. Otherwise an empty trimmed name
		// triggers the input-username message.
		if (dialogUtil.isShowing()) {
			Log.i(TAG + "onPause", "progressDialog is showing");
		} else if (ed_user_information.getText().toString().trim().equals("")) {
			C.show(getActivity(), getResources().getString(R.string.cameraset_418_inputusername));
		}
	}

	public void goBack() {
		/**
		 * 用户信息更新
		 */
		User user = C.getCurrentUser(TAG);
		// The trimmed text is written into the current user object that the payload below is built
		// from.
		user.setName(TAG, ed_user_information.getText().toString().trim());
		if (C.cloudProtocol == null) {
			C.cloudProtocol = new CloudProtocol(getActivity(),C.getCurrentUser(TAG).getTels(),
					C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());
		}
		String user_logo = "";
		Log.e(TAG + " goBack", "image_change==" + image_change);
		// The avatar is read and encoded only when image_change is set. Otherwise user_logo stays
		// "" in the payload.
		if (image_change) {
			Logo logo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG)
					.getTels());
			if (logo != null) {
				if (logo.getLocalPath() != null&& !logo.getLocalPath().equals("")) {
					Log.i(TAG + "goBack", "logo path = " + logo.getLocalPath());
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (bitmap != null) {
						Log.i(TAG + "goBack", "bitmap is not null");
						user_logo = ImageProcess.PicPathToBase64(bitmap);
					}
				}
			}
		}
		// The model's return value is ignored here. Any reply reaches the handler as SETUSERINFO.
		Map<String, String> parameter = C.cloudProtocol.UserInfoSyncd(user.getJSONForShortID(C.getTS(), user_logo).toString());
		userSetting_Model.getUserInfo(SETUSERINFO, handler, parameter, TAG);
		// Cleared right after sending, whatever the send result, so a second goBack does not
		// resend the avatar.
		image_change = false;
		C.tackPhotoFragment = "";
		// Sets the home page's menu flag, then shows the fragment stored in the static field.
		ShowDemon_Act_HomePage.setIsopenmenu(true);
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),fragment);
	}

	private Act5_2_User_Settings_Model userSetting_Model = new Act5_2_User_Settings_Model();
	private Button btn_back, btn_mail, btn_contact, btn_related, btn_join,
			btn_change, btn_logout;
	private PDialogUtil dialogUtil;

	@Override
	public void onResume() {
		// isShowing is set true on resume and false on stop, and the handler checks it before
		// processing any reply.
		isShowing = true;
		super.onResume();
	}

	@Override
	public void onStop() {
		isShowing = false;
		super.onStop();
	}
}

/*
 * Android screen where the signed-in user edits their nickname and avatar, opens the related
 * settings screens, or logs out. On creation it fills the views from C.getCurrentUser() and the
 * locally stored logo, and in portrait it asks the server for the user's info; the replies come
 * back through the shared handler as GETUSERINFO. Taking or choosing a photo goes through
 * onActivityResult, which saves the cropped avatar to disk and the database and sets image_change.
 * goBack() then uploads the trimmed nickname, plus the avatar as base64 only when image_change is
 * set, and opens the screen named by the static fragment field.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.TakePictureUtil;
import andon.isa.database.Announcement;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.database.User;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.protocol.CloudProtocol;
import andon.isa.usercenter.Act5_2_User_Settings_Model;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.annotation.SuppressLint;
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

public class Fragment5_2_userSetting extends Fragment {
	/**
	 * Request codes passed to the model and read back as msg.what in the handler, so each reply
	 * can be matched to its request.
	 */
	public static final int	GETUSERINFO = 5200;
	public static final int SETUSERINFO = 5201;
	public static final int SETUSERPIC = 5203;
	
	public DatabaseController dbc;
	/**
	 * Placeholder until goBack() points it at the current user; the handler stores it back into C
	 * when the SETUSERINFO reply arrives.
	 */
	public User user;

	
	private View fragment5_2_user_setting;
	private EditText ed_user_information; 
	private Button btn_mail, btn_contact, btn_related, btn_join, 
	               			  btn_change, btn_logout, btn_back,user_settings_bt_warnning;
	private TextView tv_user_number; 
	private TextView tv_back;
	
	/**
	 * Static, so it outlives a single instance; onActivityResult checks it for null before setting
	 * the cropped bitmap.
	 */
	private static ImageView iv_Avatar;
	/**
	 * Set by a finished crop (request 170) and read by goBack() to decide whether to send the
	 * avatar. It is cleared on each onCreateView and after each upload, so an avatar is sent at
	 * most once per change.
	 */
	private static boolean   image_change = false;

	/**
	 * Tag of the screen goBack() returns to, changed through setFragment(). goBack() only
	 * navigates for tags in its fixed list, so any other value leaves the user on this screen
	 * after the upload.
	 */
	private static String     fragment = "fragment10_1_fortify";
	
	private String 				TAG = "Fragment5_2_userSetting:";
	
	private btnOnclick 			btn_onclick = new btnOnclick();
	private RelativeLayout      layout;
	private Act5_2_User_Settings_Model userSetting_Model = new Act5_2_User_Settings_Model();
	private PopupWindow pop;
	private Button btn_dia_cancel;
	private Button btn_dia_choose;
	private Button btn_dia_photo;
	/**
	 * False while the fragment is hidden or stopped; the handler then drops every reply except
	 * SETUSERINFO.
	 */
	private boolean 			isShowing = true;
	private PDialogUtil dialogUtil;

	public static String getFragment() {
		return fragment;
	}
	
	public static void setFragment(String fragment) {
		Fragment5_2_userSetting.fragment = fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "oncreateView time=" + System.currentTimeMillis());
		// Registers this screen with FragmentFactory under slot 1 as "fragment5_2_user_setting",
		// and the next call marks selection 1 in the host activity.
		FragmentFactory.putFragment(getActivity(), 1,"fragment5_2_user_setting");
		((Act_HomePage) getActivity()).clearAndchosenSelection(1);
		// Adjust-pan keeps the nickname field visible above the soft keyboard without resizing the
		// layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		fragment5_2_user_setting = inflater.inflate(R.layout.fragment5_2_user_setting, container, false);
		dialogUtil = PDialogUtil.getInstance();
		dbc=new DatabaseController(getActivity());
		// Reset because the flag is static: an avatar changed in an earlier instance must not be
		// uploaded by this one.
		image_change = false;
		user = new User();
		init();
		
		((Act_HomePage)getActivity()).closeMenu();

		return fragment5_2_user_setting;
	}
	
	
	public void showProgress() {
		dialogUtil.showProgressbar(getActivity(), layout,
				null);
	}

	public void cancelProgress() {
		dialogUtil.cancelProgress();
	}
	
	// 变量初始化
	private void init() {
		// The view is looked up in the activity, not in this fragment's layout, so the host must
		// contain it.
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		layout = (RelativeLayout) fragment5_2_user_setting.findViewById(R.id.layout);
		iv_Avatar = (ImageView) fragment5_2_user_setting.findViewById(R.id.user_settings_iv_user_avatar);
		ed_user_information =(EditText) fragment5_2_user_setting.findViewById(R.id.user_settings_ed_user_information);
		btn_mail =(Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_safety_mail_setting);
		btn_change =(Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_change_password);
		btn_contact =(Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_vortex_phonenumber);
		btn_contact.setVisibility(View.GONE);
		btn_related =(Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_related_home);
		btn_related.setVisibility(View.GONE);
		btn_join =(Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_join_new_group);
		btn_join.setVisibility(View.GONE);
		btn_logout =(Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_log_out);
		tv_user_number = (TextView) fragment5_2_user_setting.findViewById(R.id.user_settings_tv_tele);
		tv_back = (TextView) fragment5_2_user_setting.findViewById(R.id.user_settings_tv_back);
		btn_back=(Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_back);
		
		user_settings_bt_warnning=(Button) fragment5_2_user_setting.findViewById(R.id.user_settings_bt_warnning);
		
		// Uses the locale's country code, not its language: for "ES" or "FR" the mail button's
		// text is set to 16 sp (setTextSize without a unit uses sp).
		String language= getResources().getConfiguration().locale.getCountry();
        if (language.equals("ES")) {
        	btn_mail.setTextSize(16);
		}else if (language.equals("FR")) {
			btn_mail.setTextSize(16);
		}
        
        Log.i(TAG + "init()", "C.getCurrentUser(TAG).getJurisdiction() = "
				+ C.getCurrentUser(TAG).getJurisdiction());
        
        if (!C.getCurrentUser(TAG).getJurisdiction().trim().equals("2")){
        	btn_contact.setVisibility(View.GONE);
        }
        Log.i(TAG + "init()", "C.getCurrentIPU(TAG).getProductModel() = "
				+ C.getCurrentIPU(TAG).getProductModel());
        
        if (!C.getCurrentIPU(TAG).getProductModel().equalsIgnoreCase("ipu3")) {
        	btn_contact.setVisibility(View.GONE);
		}
        
        Log.d(TAG, "email=="+C.getCurrentUser(TAG).getEmail());
        if(C.getCurrentUser(TAG).getEmail().equals("")||C.getCurrentUser(TAG).getEmail().equals("0@0.0")){
        	user_settings_bt_warnning.setVisibility(View.VISIBLE);
        }else{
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

		Bitmap user_logo = null;
		//用户昵称
		ed_user_information.setFocusableInTouchMode(true);
		ed_user_information.requestFocusFromTouch();
		ed_user_information.getOnFocusChangeListener();
		
		// Avatars are keyed by the user's phone number (getTels). A missing row, a null path or an
		// empty path leaves the layout's default image.
		Logo logo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG).getTels());
		if (logo != null && logo.getLocalPath() != null
				&& !(logo.getLocalPath().equals(""))) {
			Log.i(TAG + "init()", "get user Logo path = "
					+ logo.getLocalPath());
			user_logo = ImageProcess.getImage(logo.getLocalPath());
		}
		ed_user_information.setText(C.getCurrentUser(TAG).getName());
		tv_user_number.setText(C.getCurrentUser(TAG).getTels());
		if (user_logo != null) {
			iv_Avatar.setImageBitmap(user_logo);
			iv_Avatar.postInvalidate();
		}
		// The server request is made only in portrait orientation, so in landscape the views keep
		// the cached values.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(TAG + "init()", "start Loading");
			// The shared protocol object is created on demand from the current user's phone
			// number, password and country code; logout sets it back to null, so the next screen
			// rebuilds it for the new account.
			if(C.cloudProtocol == null){
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			// Built with timestamp 0 and an empty logo string, unlike the upload in goBack(),
			// which passes C.getTS() and the encoded avatar.
			Map<String, String> parameter = C.cloudProtocol.UserInfoSyncd(C.getCurrentUser(TAG).getJSONForShortID(0L,"").toString());
			// getUserInfo reports whether the request was dispatched; when it was not, any
			// progress overlay is cancelled here because no reply will reach the handler to do it.
			boolean send = userSetting_Model.getUserInfo(GETUSERINFO,handler, parameter,TAG);
			if (!send) {
				cancelProgress();
			}
		}
	}

	/**
	 * 头像来源选择弹出菜单
	 * */
	private void showPopupWindow() {

		// Full-screen menu for choosing where the avatar comes from. Its three buttons share
		// btn_onclick, so their ids are handled in the same switch as the screen's buttons.
		View view = getActivity().getLayoutInflater().inflate(R.layout.setting_custom_menu,null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		// An alpha of 80 out of 255 makes the black backdrop about 31% opaque, so the settings
		// screen stays faintly visible behind the menu.
		view.getBackground().setAlpha(80);
		pop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
		
		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener(btn_onclick);
		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener(btn_onclick);

		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener(btn_onclick);
		
		// The avatar view only supplies the window token; Gravity.BOTTOM with zero offsets places
		// the menu against the bottom of the screen.
		pop.showAtLocation((View) fragment5_2_user_setting.findViewById(R.id.user_settings_iv_user_avatar),Gravity.BOTTOM, 0, 0);
		
	}
	
	private void dismissPopupWindow(){
		// Guarded so that cancel, or a second dismissal after choosing a source, does nothing when
		// the menu is not open.
		if( pop != null && pop.isShowing()){
		pop.dismiss();	
		}
	}

	// 回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(new StringBuilder(String.valueOf(TAG)).append("onActivityResult").toString(), "requestCode="+requestCode);
		// Only successful results are handled; a cancelled camera, gallery or crop leaves the
		// avatar and image_change unchanged and also skips the super call.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			
			//拍照结果处理
			
			case 168:
				// Camera result: resolves the captured file's path and starts a 114 by 114 crop on
				// it.
				String  camera_path = TakePictureUtil.getNoCropPath(getActivity(), data, true);
				TakePictureUtil.doCropPhoto(this, camera_path, 114, 114);
				break;
			case 169:
				// Gallery result: crops the chosen image's Uri to the same 114 by 114 size.
				Uri  photo_path =TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
				TakePictureUtil.doCropPhotoUri(this, photo_path, 114, 114);
				break;                                                                                                                                       
			case 170:
				// Crop result: the image is read back from TakePictureUtil's crop path, reduced
				// with getSmallBitmap, and saved under C.logoPath with the phone number as its
				// name.
				String croppath = TakePictureUtil.getCropPath();
				Log.d(TAG, "croppath===" + croppath); 
				Bitmap bitmap = ImageProcess.getSmallBitmap(croppath, 320, 160);
				ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentUser(TAG).getTels(), bitmap);
				Logo logo = new Logo();
				logo.setHostKey(C.getCurrentUser(TAG).getTels());
				// The stored path must match the saved file's name, e.g. phone "5551234" gives
				// C.logoPath + "5551234.png"; init() and goBack() read the image back from this
				// path.
				logo.setLocalPath(C.logoPath+ C.getCurrentUser(TAG).getTels()+".png");
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);
				if(iv_Avatar!=null){
					iv_Avatar.setImageBitmap(bitmap);
				}
				image_change = true;
				Log.e(TAG,"拍照保存完毕，设置image_change为true!!!");
				break;
			default:
				Log.i(TAG, "onActivityResault default "+ requestCode);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
 /**
  * Called before the avatar menu opens so the keyboard does not cover the popup.
  */
 private void dismiss_Keybord(){
	 InputMethodManager imm = (InputMethodManager) getActivity()
             .getSystemService(Context.INPUT_METHOD_SERVICE);  
 imm.hideSoftInputFromWindow(ed_user_information.getWindowToken(), 0); //隐藏键盘 

 }

	

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG +"onPause", "onPause() image_change=" + image_change);
		// While a progress overlay is shown, the blank-name check is skipped. Otherwise a blank
		// nickname only shows a prompt; leaving the screen is not blocked.
		if(dialogUtil.isShowing()){
			Log.i(TAG +"onPause", "progressDialog is showing");
		}else{
			if(ed_user_information.getText().toString().trim().equals("")){
				C.show(getActivity(),getResources().getString(R.string.cameraset_418_inputusername));
			}
		}
		
		
	}
	@Override
	@SuppressLint("NewApi")
	public void setUserVisibleHint (boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		// Keeps isShowing in step with paging visibility, so replies arriving while the page is
		// off screen are ignored.
		if(isVisibleToUser){
			isShowing = true;
		}else{
			isShowing = false;
		}
	}
	
	public void goBack(){
		// A back press with the avatar menu open only closes the menu; a second press saves the
		// settings and leaves.
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}else{
			// Edits the object held in C, so the trimmed nickname is visible app-wide before the
			// server has confirmed it.
			user = C.getCurrentUser(TAG);
			user.setName(TAG, ed_user_information.getText().toString().trim());
			if(C.cloudProtocol == null){
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			}
			String user_logo = "";
			Log.e(TAG +" goBack", "image_change=="+image_change);
			// With no new avatar, user_logo stays "" and only the profile fields are sent. A file
			// that fails to decode also leaves it empty.
			if (image_change) {
				Logo logo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG).getTels());
				if (logo != null && logo.getLocalPath() != null
						&& !(logo.getLocalPath().equals(""))) {
					Log.i(new StringBuilder(String.valueOf(TAG)).append("goBack")
							.toString(), "logo path = " + logo.getLocalPath());
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if (bitmap != null) {
						Log.i(new StringBuilder(String.valueOf(TAG)).append("goBack")
								.toString(), "bitmap is not null");
						user_logo = ImageProcess.PicPathToBase64(bitmap);
					}
				}
			}
			Map<String, String> parameter = C.cloudProtocol.UserInfoSyncd(user.getJSONForShortID(C.getTS(), user_logo).toString());
			// The reply arrives as SETUSERINFO, which the handler accepts even after this screen
			// is hidden.
			userSetting_Model.getUserInfo(SETUSERINFO, handler, parameter, TAG);
			// Cleared as soon as the request is sent, whatever the outcome, so a failed upload is
			// not retried on the next back press.
			image_change = false;

			Log.i(TAG, "fragment5_2 goBack fragment="+fragment);
			Act_HomePage.setIsopenmenu(true);
			if (fragment.equals("fragment10_1_fortify")) {
			FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment10_1_fortify");
			}else if (fragment.equals("fragment4_0a_camera_main")) {
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_0a_camera_main");
				}else if (fragment.equals("fragment3_6_family")) {
					FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment3_6_family");
					}
				else if (fragment.equals("fragment3_6_monitoring")) {
					FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment3_6_family");
					}
				else if (fragment.equals("fragment5_1_more_info")) {
					FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_more_info");
					}
				else if (fragment.equals("fragment4_8_2_selectCamera")) {
					FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_8_2_selectCamera");
					}
				else if (fragment.equals("fragment5_1_smart_switch_list")) {
					FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_smart_switch_list");
					}
		}
	}

	@Override
	public void onResume() {
		isShowing = true;
		super.onResume();
		Log.i(TAG, "onResume time2=" + System.currentTimeMillis());
		
	}
	
	@Override
	public void onStop() {
		isShowing = false;
		super.onStop();
	}
	
	/* 定义内部类实现点击事件 */
	class btnOnclick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Log.i(TAG, "btnOnclick view.getId()==" + view.getId());
			switch (view.getId()) {
			case R.id.user_settings_bt_back:
			case R.id.user_settings_tv_back: //返回
				goBack();
			break;
			case R.id.user_settings_iv_user_avatar: //用户头像设置
				dismiss_Keybord();
				showPopupWindow();
				break;

			case R.id.user_settings_bt_safety_mail_setting://绑定邮箱
				C.tackPhotoFragment="";
				FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment5_28_security_mail_setting");
				break;
			case R.id.user_settings_bt_vortex_phonenumber://联系电话
				C.tackPhotoFragment="";
				FragmentFactory.getFragmentInstance(getFragmentManager(),
				"fragment5_5_phone_number_setting");
				break;
			case R.id.user_settings_bt_related_home://关联家居
				C.tackPhotoFragment="";
				FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_24_related_home");
				break;
			case R.id.user_settings_bt_join_new_group://加小组
				// CaptureActivity reads this static value, so it has to be set before the activity
				// is started.
				CaptureActivity.enterType = 5;
				C.tackPhotoFragment="";
				FragmentFactory.FragmentToAct(getActivity(), CaptureActivity.class);
				break;
			case R.id.user_settings_bt_change_password://修改密码
				C.tackPhotoFragment="";
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_35_change_password");
				break;

			case R.id.user_settings_bt_log_out://登出
				C.tackPhotoFragment="";
				// Logout clears the stored values under PreferenceKey.iSA and USER_PASSWORD, flags
				// the logout in C, and drops the shared protocol. It then deletes this phone
				// number's push messages and the announcements, starts the login screen and
				// finishes the host activity, so back cannot return here.
				SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.iSA,"");
				SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.USER_PASSWORD,"");
				C.isLogout = true;
				C.logOut();

				C.cloudProtocol = null;
				dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());
				Announcement.delete(getActivity());
				Intent intent = new Intent(getActivity(),Panel_1_0_Login.class);
				startActivity(intent);
				getActivity().finish();

				break;
			case R.id.userinfo_dia_cancel:
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_choose:
				// The chosen image comes back through onActivityResult, where it is cropped and
				// then saved.
				TakePictureUtil.doPickPhotoFromGallery(Fragment5_2_userSetting.this);
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_photo:
				TakePictureUtil.doTakePhoto(Fragment5_2_userSetting.this);
				dismissPopupWindow();
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SETUSERINFO) {
				C.setCurrentUser(TAG, user);
			} else if (!isShowing) {
				Log.d(TAG, "is Showing = " + isShowing);
				return;
			} else {
				cancelProgress();
				if(!isVisible()){
					return;
				}
				Log.i(TAG+"handler", "dismiss ProgressDialog");
				switch (msg.what) {
				case GETUSERINFO:
					// arg1 1 means success with a User in msg.obj. arg1 4 hands arg2 to
					// ErrorCode.onDupLogin. Any other value shows the failure toast.
					if (msg.arg1 == 1) {
						User user = (User) msg.obj;
						if (user != null) {
							Logo logo = user.getLogo();
							// A server logo is saved only when its remote URL is non-empty, keyed
							// to the current phone number like the locally cropped avatar.
							if(logo!=null&&!logo.getRemoteUrl().equals("")){
								Log.i(TAG+"handler", "msg.what=" +msg.what+ "   insert logo info into database");
								logo.setHostKey(C.getCurrentUser(TAG).getTels());
								dbc.insertLogoInfo(logo);
							}else{
								Log.i(TAG+"handler", "msg.what=" +msg.what+ "   this user have not logo");
							}

							Log.i(TAG, "GETUSERINFO user name=" + user.getName());
							Log.i(TAG, "GETUSERINFO user email=" + user.getEmail());
							ed_user_information.setText(user.getName());
							ed_user_information.postInvalidate();
							// The server copy replaces the current user, so later edits in
							// goBack() apply to the server's values.
							C.setCurrentUser(TAG, user);
						} else {
							Toast.makeText(getActivity(),getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
						}
					} else {
						if(msg.arg1 == 4){
							Log.i(TAG+"handler", "msg.what=" +msg.what+"    code="+msg.arg2);
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
						}else{
							Log.i(TAG+"hanlder", "msg.what=" +msg.what+ "   Network Error code"+msg.arg2);
							Toast.makeText(getActivity(),getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
						}
					}
					break;
				case SETUSERINFO: // refresh the home page after the user info upload
					try {
						Log.i(TAG, "SETUSERINFO----------------------");
						((Act_HomePage)getActivity()).refreshData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					Log.i(TAG+"handler", "default msg.what = " +msg.what);
					break;
				}
				super.handleMessage(msg);
			}
			
		}
	};
	
}

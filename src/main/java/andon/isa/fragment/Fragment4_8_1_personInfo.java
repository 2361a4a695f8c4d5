/*
 * Shows and edits the signed-in user's profile, meaning the nickname, phone number and avatar, and
 * links to mail settings, password change, a scan screen and logout. On creation it fills the
 * fields from the cached current user and from the logo stored in the local database. In portrait
 * it then asks the cloud for fresh user info, and the reply comes back through the handler and
 * replaces the cached user. A new avatar goes through a popup, a gallery or camera request and a
 * crop, after which the cropped image is saved and the static image_change flag is raised. Leaving
 * by back sends the edited name to the cloud, with the avatar as Base64 if it changed, before
 * switching to the settings fragment.
 */
package andon.isa.fragment;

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
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/************************************
 * 个人信息界面
 *
 ************************************/

public class Fragment4_8_1_personInfo extends Fragment {
	/**
	 * Used as a log prefix and also passed as the caller tag to C.getCurrentUser, C.setCurrentUser
	 * and the progress dialog's cancelProgress.
	 */
	private static String TAG = "fragment4_8_1_person_info:";
	private View fragment4_8_1_person_info;
	private Button person_info_bt_title_back;
	private TextView person_info_tv_title_back;
	private ImageView iv_person_info_icon;
	private EditText edt_person_info_name;
	private TextView tv_person_info_num;
	private Button person_info_email;
	private Button person_info_join;
	private Button person_info_password;
	private Button person_info_logout;
	
	private Act5_2_User_Settings_Model user_Settings_Model = new Act5_2_User_Settings_Model();
	
	/**
	 * These what codes tell the two cloud requests apart when their replies reach the handler, and
	 * only GET_USRE_INFO replies are acted on there.
	 */
	public static final int GET_USRE_INFO = 4810;
	public static final int SET_USER_INFO = 4811;
	
	private PDialogUtil dialogUtil = PDialogUtil.getInstance();
	
	private btnOnclick btn_onclick = new btnOnclick();
	private Button btn_dia_cancel;
	private Button btn_dia_choose;
	private Button btn_dia_photo;
	private PopupWindow pop;
	
	private RelativeLayout rl_fragment4_8_1_persion_info;
	private DatabaseController dbc;
	/**
	 * Static, so it outlives a single fragment instance. onCreateView clears it, a finished crop
	 * sets it, and asyncUserInfo clears it after sending; it decides whether the avatar is
	 * uploaded.
	 */
	private static boolean image_change = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentFactory.putFragment(getActivity(), 4, "fragment4_8_1_person_info");
		fragment4_8_1_person_info = inflater.inflate(
				R.layout.fragment4_8_1_person_info, container, false);
		// Marks this fragment as the one expecting photo results; each navigation away from the
		// page and onDestroy set it back to empty.
		C.tackPhotoFragment = "fragment4_8_1_person_info";
		image_change = false;
		initUI();
		onClickEvent();
		
		
		Log.i(TAG,"tmpSensor.getFirmwareVersion()="+
				C.isc3Firmware.size());
		return fragment4_8_1_person_info;
	}

	/**
	 * Bound to the looper of the thread that builds the fragment, so the reply code can update
	 * views directly; messages with any other what value go only to the base handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_USRE_INFO) {
				// 设置进度栏不可见
				setLoadingVisible(false);
				// arg1 1 means a reply arrived, 4 means a login elsewhere with the code in arg2,
				// and anything else is treated as a network error. A failure that arrives after the
				// page was left shows no toast.
				if (msg.arg1 == 1) {
					User user = (User) msg.obj;
					if (user != null) {
						Logo logo = user.getLogo();
						// An empty remote URL means the server reply carries no avatar, so the
						// local logo record is left alone; otherwise the logo is keyed by the
						// user's phone number and then stored.
						if (!logo.getRemoteUrl().equals("")) {
							Log.i(TAG + "handler", "msg.what=" + msg.what
									+ "   insert logo info into database");
							logo.setHostKey(C.getCurrentUser(TAG).getTels());
							dbc.insertLogoInfo(logo);
						}else{
							Log.i(TAG + "handler", "msg.what=" + msg.what
									+ "   this user have not logo");
						}
						// The reply replaces the cached user, so the fields below are refilled
						// from the server copy, and a name typed before the reply arrives is
						// overwritten.
						C.setCurrentUser(TAG, user);
						// 设置昵称
						edt_person_info_name.setText(C.getCurrentUser(TAG)
								.getName());
						tv_person_info_num.setText(C.getCurrentUser(TAG)
								.getTels());
					} else if (isAdded()) {
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.fail),
								Toast.LENGTH_LONG).show();
					}
				} else if (msg.arg1 == 4) {
					// 账号异地登陆 msg.arg2 代表不同的错误码
					Log.i(TAG + "handler", "msg.what=" + msg.what
							+ "    code=" + msg.arg2);
					ErrorCode
							.onDupLogin(getActivity(), msg.arg2);
				} else if (isAdded()) {
					Log.i(TAG+"hanlder","msg.what=" + msg.what
							+ "   Network Error code"+msg.arg2);
					Toast.makeText(getActivity(),
							getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
				}
			}

			super.handleMessage(msg);
		}
	};

	private void initUI() {
		rl_fragment4_8_1_persion_info = (RelativeLayout) fragment4_8_1_person_info.findViewById(R.id.rl_fragment4_8_1_persion_info);
		person_info_bt_title_back = (Button) fragment4_8_1_person_info
				.findViewById(R.id.person_info_bt_title_back);
		person_info_tv_title_back = (TextView) fragment4_8_1_person_info
				.findViewById(R.id.person_info_tv_title_back);
		iv_person_info_icon = (ImageView) fragment4_8_1_person_info
				.findViewById(R.id.iv_person_info_icon);
		edt_person_info_name = (EditText) fragment4_8_1_person_info
				.findViewById(R.id.edt_person_info_name);
		tv_person_info_num = (TextView) fragment4_8_1_person_info
				.findViewById(R.id.tv_person_info_num);
		person_info_email = (Button) fragment4_8_1_person_info
				.findViewById(R.id.person_info_email);
		person_info_join = (Button) fragment4_8_1_person_info
				.findViewById(R.id.person_info_join);
		person_info_password = (Button) fragment4_8_1_person_info
				.findViewById(R.id.person_info_password);
		person_info_logout = (Button) fragment4_8_1_person_info
				.findViewById(R.id.person_info_logout);

		// 需要隐藏底部tab
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(
				View.GONE);
		// 初始化数据库信息
		dbc = new DatabaseController(getActivity());
		// Avatars are looked up by the user's phone number; a missing record, an empty local path
		// or an image that fails to load keeps the layout's default picture.
		Logo logo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG).getTels());
		if (logo != null && !logo.getLocalPath().equals("")) {
			Bitmap userLogo = ImageProcess.getImage(logo.getLocalPath());
			if (userLogo != null) {
				iv_person_info_icon.setImageBitmap(userLogo);
			}
		}
		// 设置昵称
		edt_person_info_name.setText(C.getCurrentUser(TAG).getName());
		tv_person_info_num.setText(C.getCurrentUser(TAG).getTels());

		// 网络数据异步
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 进度条显示
			setLoadingVisible(true);
			Log.i(TAG + "init()", "start Loading C.cloudProtocol="+C.cloudProtocol);
			// The cloud client is shared through C and built lazily from the stored credentials,
			// because logout sets it back to null.
			if (C.cloudProtocol == null) {
				C.cloudProtocol = new CloudProtocol(
						getActivity(), C.getCurrentUser(TAG).getTels(),
						C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
								.getCountryCode());
			} 
			// The request is built with timestamp 0 and an empty logo string, and the model posts
			// its reply to handler as GET_USRE_INFO. A false return means no request started, so
			// the progress bar is hidden at once.
			Map<String, String> paras = C.cloudProtocol.UserInfoSyncd(C.getCurrentUser(TAG).getJSONForShortID(0L,"").toString());
			boolean result = user_Settings_Model.getUserInfo(GET_USRE_INFO,
					handler, paras, TAG);
			if (result == false) {
				// 设置进度栏不可见
				setLoadingVisible(false);
			}
		}

	}
	/***
	 * 返回之前修改用户信息
	 */
	public void toBack() {
		// Back does nothing while the progress dialog is showing. Navigation still happens when
		// asyncUserInfo returns early on a blank name, and in that case the name is not sent.
		if(!PDialogUtil.getInstance().isShowing()){
			asyncUserInfo();
			C.tackPhotoFragment = "";
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_8_person_setting");
		}
	}
	
	private void onClickEvent() {
		person_info_bt_title_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toBack();
					}
				});

		person_info_tv_title_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toBack();
					}
				});

		person_info_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C.tackPhotoFragment = "";
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment5_28_security_mail_setting");
			}
		});

		person_info_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C.tackPhotoFragment = "";
				// Sets the scan activity's static entry type before launching it.
				CaptureActivity.enterType = 4;
				Intent intent = new Intent(getActivity(),
						CaptureActivity.class);
				startActivity(intent);
			}
		});

		person_info_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C.tackPhotoFragment = "";
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"fragment5_35_change_password");
			}
		});

		person_info_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clears the stored preference value and the saved password, drops the shared
				// cloud client, then opens the login screen and finishes this activity so back
				// does not return here.
				SharePreferenceOperator.setStringValue(getActivity(),
						PreferenceKey.iSA, "");
				//清除用户密码
				SharePreferenceOperator.setStringValue(getActivity(),
					    PreferenceKey.USER_PASSWORD, "");
				
				C.isLogout = true;
				C.cloudProtocol = null;
				C.tackPhotoFragment = "";
				C.logOut();
				dbc.deletePushMessage(C.getCurrentUser(TAG).getTels());

				Intent intent = new Intent(getActivity(),
						Act1_2_iSmartAlarm_Login.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		// 添加用户头像
		iv_person_info_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard first so it is not left over the menu that slides up from the
				// bottom.
				dismiss_Keybord();
				showPopupWindow();
			}
		});

	}
	
	/*** 显示popupwindow */
	private  void showPopupWindow() {
		// 利用layoutInflater获得View
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.setting_custom_menu, null);
		// A full-screen black view at alpha 80 out of 255 dims the page behind the three menu
		// buttons.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 设置弹出窗体的背景
		view.setBackgroundColor(0xFF000000);
		view.getBackground().setAlpha(80);
		
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置动画效果
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_menu_bg));

		btn_dia_cancel = (Button) view.findViewById(R.id.userinfo_dia_cancel);
		btn_dia_cancel.setOnClickListener(btn_onclick);
		btn_dia_choose = (Button) view.findViewById(R.id.userinfo_dia_choose);
		btn_dia_choose.setOnClickListener(btn_onclick);
		btn_dia_photo = (Button) view.findViewById(R.id.userinfo_dia_photo);
		btn_dia_photo.setOnClickListener(btn_onclick);

		// 在底部弹出窗口
		pop.showAtLocation(
				(View) fragment4_8_1_person_info
						.findViewById(R.id.iv_person_info_icon),
				Gravity.BOTTOM, 0, 0);
	}

	/*** 隐藏软件盘 */
	private void dismiss_Keybord() {
		// 隐藏软件盘
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_person_info_name.getWindowToken(), 0);
	}

	/*** 关闭popupwindow */
	private void dismissPopupWindow() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * A single listener serves the popup's three buttons and routes by view id. The gallery and
	 * camera choices start an activity for this fragment's result, and every choice closes the
	 * popup.
	 */
	class btnOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userinfo_dia_cancel:
				dismissPopupWindow();
				break;
			case R.id.userinfo_dia_choose: {
				TakePictureUtil
						.doPickPhotoFromGallery(Fragment4_8_1_personInfo.this);
				dismissPopupWindow();
				break;
			}
			case R.id.userinfo_dia_photo:
				TakePictureUtil.doTakePhoto(Fragment4_8_1_personInfo.this);
				dismissPopupWindow();
				break;
			default:
				break;
			}
		}
	}

	/*** 获取到裁剪后的图片 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG + "onActivityResult", "requestCode=" + requestCode);
		// Cancelled results are ignored, and the base class is called only for successful ones.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The cropped file is shown and recorded in the logo table under the phone number with
			// path logoPath + number + ".png". The bitmap is written under logoPath, and
			// image_change is raised so the next back uploads it.
			case 170: {
				Log.i(TAG, "TakePictureUtil.PHOTO_CROP");
				String croppath = TakePictureUtil.getCropPath();
				Bitmap bitmap = ImageProcess.getImage(croppath);
				if( iv_person_info_icon != null ){
					iv_person_info_icon.setImageBitmap(bitmap);
				}
				// 缓存图片，数据库操作
				Logo logo = new Logo();
				logo.setHostKey(C.getCurrentUser(TAG).getTels());
				logo.setLocalPath(C.logoPath + C.getCurrentUser(TAG).getTels()
						+ ".png");
				dbc = new DatabaseController(getActivity());
				dbc.insertLogoInfo(logo);
				// 缓存到本地
				ImageProcess.SaveImageToPath(C.logoPath,C.getCurrentUser(TAG)
						.getTels(), bitmap);
				image_change = true;
				break;
			}
			// Requests 169 and 168 both pass the chosen image to a 114 by 114 crop whose result
			// comes back as 170. 169 resolves a Uri from the intent, and 168 resolves a file path.
			case 169: {
				Uri photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(),
						data);
				TakePictureUtil.doCropPhotoUri(this, photo_path, 114, 114);
				break;
			}
			case 168: {
				String camera_path = TakePictureUtil.getNoCropPath(getActivity(),
						data, true);
				TakePictureUtil.doCropPhoto(this, camera_path, 114, 114);
				break;
			}
			
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*** 修改用户的信息 */
	private void asyncUserInfo() {
		if(dialogUtil.isShowing()){
			return;
		}
		// 将现在本地的数据信息进行修改
		if (edt_person_info_name.getText().toString().trim().equals("")) {
			C.show(getActivity(), getResources().getString(R.string.cameraset_418_inputusername));
			return;
		}else{
			User user = C.getCurrentUser(TAG);
			// Writes the trimmed name straight into the cached user object before the request is
			// sent.
			user.setName(TAG, edt_person_info_name.getText().toString().trim());
			if (C.cloudProtocol == null) {
				C.cloudProtocol = new CloudProtocol(
						getActivity(), C.getCurrentUser(TAG).getTels(),
						C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG)
								.getCountryCode());
			} 
			//同步用户的JSON信息
			String user_logo = "";
			// The avatar is sent only when a crop happened since the last send. It is re-read from
			// the path stored in the database and Base64-encoded, and it stays empty if the
			// record, the path or the decoded bitmap is missing.
			if( image_change ){
				Logo logo = dbc.selectLogoByHostKey(C.getCurrentUser(TAG).getTels());
				if(logo != null && logo.getLocalPath() != null && !logo.getLocalPath().equals("")){
					Log.i(TAG+"onPause", "logo path = "+logo.getLocalPath());
					Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
					if(bitmap != null){
						Log.i(TAG+"onPause", "bitmap is not null");
						user_logo = ImageProcess.PicPathToBase64(bitmap);
					}
				}
			}
			// The user JSON is stamped with C.getTS() and sent, and its reply is posted as
			// SET_USER_INFO.
			Map<String, String> paras = C.cloudProtocol.UserInfoSyncd(user.getJSONForShortID(C.getTS(),user_logo).toString());
			boolean result = user_Settings_Model.getUserInfo(SET_USER_INFO,handler, paras, TAG);
			if(result == false){
				setLoadingVisible( false );
			} 
			// Cleared whether or not the request started, so the avatar is not sent again on a
			// later back unless a new crop happens.
			image_change = false;
			}
	}
	
	@Override
	public void onPause() {
		Log.i(TAG+"onPause", "onPause() image_change="+image_change);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Clears the photo-result marker when the fragment is destroyed.
		C.tackPhotoFragment = "";
		Log.i(TAG,"onDestroy()");
		super.onDestroy();
	}
	
	/**
	 * 进度条的显示
	 * 
	 * @param isVisible
	 *            是否可见
	 */
	private void setLoadingVisible(boolean isVisible) {
		// Showing puts the progress bar over this page's root layout, and hiding cancels it by
		// tag.
		if (isVisible) {
			dialogUtil.showProgressbar(getActivity(), rl_fragment4_8_1_persion_info, null);
		} else {
			dialogUtil.cancelProgress( TAG );
		}
	}
}

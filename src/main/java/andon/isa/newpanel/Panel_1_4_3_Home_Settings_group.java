/*
 * Shows one form that either creates a home or edits the current one, chosen by the static
 * frompage and isCreate, and fills it from C's current home, the stored logo row and three
 * alarm-phone slots. The confirm button validates input through ed_rule and hands a Home to
 * Home_Setting_Model along with a request code. The model answers through handler, and
 * createhomeCallback then saves the logo file and row and moves to another screen. Leaving or
 * disbanding a home ends in delHome, which prunes the user's devices and homes before gotonext
 * picks the next screen. Static fields carry choices made on other screens: setLogo consumes
 * img_index, and the country picker fills a phone code.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.common.PatternJudge;
import andon.common.TakePictureUtil;
import andon.isa.camera.model.L;
import andon.isa.database.Country;
import andon.isa.database.DatabaseController;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.Logo;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Act_HomePage;
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.sortlist.CharacterParser;
import andon.isa.sortlist.PinyinComparator;
import andon.isa.sortlist.SideBar;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.viewcontrol.HomeControl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

/**
 * The fragment keeps most of its state in static fields, so values set by other screens through
 * the static setters before this one is shown decide its mode, its logo and its starting country.
 */
@SuppressLint("NewApi")  
public class Panel_1_4_3_Home_Settings_group extends Fragment {

	/**
	 * Used as the log tag and also passed as the caller label to C.getCurrentUser,
	 * C.setCurrentHome and the other C accessors.
	 */
	public static String TAG = "Panel_1_4_3_Creat_Home_group";
	public View panel_1_4_3_Home_Settings_group;
	private RelativeLayout panel_1_4_3_create_home_layout;
	private TextView tv_back;
	private Button bt_back;
	private Button btn_cancel;
	private Button btn_dia_cancel;
	private Button btn_dia_choose;
	private Button btn_dia_photo;
	private Button btn_dia_library;
	private Button btn_dia_del;
	private ImageView create_home_iv_logo;
	private ImageView create_home_iv_logo_frame;
	private ImageView create_home_iv_country;
	private TextView create_home_ed_country;
	private EditText create_home_ed_home_name;
	private TextView create_home_tv_country_info;
	private ImageView create_home_iv_logo_photo;
	private Button create_home_bt_create;
	private ImageView create_home_iv_add;
	private ImageView create_home_bt_right;
	private RelativeLayout create_home_layout_alert_phone;

	private RelativeLayout home_setting_layout_right;
	private TextView create_home_tv_logo;

	private ImageView phonebg1;
	private ImageView phonebg2;
	private ImageView phonebg3;
	private EditText create_home_ed_phonenumber1;
	private EditText create_home_ed_phonenumber2;
	private EditText create_home_ed_phonenumber3;
	private TextView create_home_tv_alertphonecountrycode1;
	private TextView create_home_tv_alertphonecountrycode2;
	private TextView create_home_tv_alertphonecountrycode3;
	private ImageView create_home_tv_alertphonebg1;
	private ImageView create_home_tv_alertphonebg2;
	private ImageView create_home_tv_alertphonebg3;
	private TextView home_setting_tv_tittle;
	/**
	 * Holds the preset picture decoded by setLogo. The failure and dup-login branches of the
	 * callback write it back to the current home's logo file, so the header image refreshed by
	 * setHomeImg shows it.
	 */
	public Bitmap preBitmap;
	/**
	 * 0 means no preset is pending; 1, 2 and 3 select one of three drawables in setLogo. setLogo
	 * resets it to 0 once it has been applied, and onDestroy resets it as well.
	 */
	private static int img_index = 0;
	public static final int panel_login = 0;
	public static final int panel_register = 1;
	public static final int panel_forgetpassword = 2;
	public static final int panel_createhome = 3;
	/**
	 * Set true in onPause and false in onResume. While it is true, createhomeCallback ignores
	 * every message, including the call to cancelProgress, so a reply that arrives while the
	 * screen is paused is dropped.
	 */
	private boolean isFinish = false;
	//图片是否修改过
	private boolean image_change = false;
	/**
	 * Together with frompage this selects create mode in initUI, alertPhoneNumberLogic, setLogo
	 * and the confirm handler. ed_rule also skips the phone requirement whenever it is true.
	 */
	private static boolean isCreate = true;
	/**
	 * This is static, so a logo picked or cropped here stays across fragment instances until
	 * goBack sets it to null. alertPhoneNumberLogic shows it in create mode.
	 */
	public static Bitmap bitmap;
	private DatabaseController dbc;
	public PopupWindow countryPop;
	//最小修改时间间隔
	private long time1 = 0;
	/**
	 * Name of the screen that opened this one. goBack matches it against fixed fragment names to
	 * choose where to return. The value "Panel_1_4_1_Select_Join_or_Create" forces create mode and
	 * makes back do nothing.
	 */
	private static String frompage = "Panel_1_4_1_Select_Join_or_Create";//Panel_1_4_1_Select_Join_or_Create:选择加人或是创建家庭界面
	
	private static boolean selectimg = false;
	public static boolean isCreate() {
		return isCreate;
	}

	/**
	 * Read when the view is built and read again each time confirm is pressed, so it must be set
	 * before the fragment is shown and left unchanged while it is open.
	 */
	public static void setCreat(boolean isCreate) {
		Panel_1_4_3_Home_Settings_group.isCreate = isCreate;
	}

	public static int getImg_index() {
		return img_index;
	}

	public static void setImg_index(int img_index) {
		Panel_1_4_3_Home_Settings_group.img_index = img_index;
	}

	public static String getFrompage() {
		return frompage;
	}

	public static void setFrompage(String frompage) {
		Panel_1_4_3_Home_Settings_group.frompage = frompage;
	}

	/**
	 * Dispatches on msg.what, which is either the request code handed to the model or one of the
	 * local validation codes 12001 to 12004. msg.arg1 carries the outcome: 1 success, 2 fail, 3
	 * parameter error, 4 dup-login with the return code in arg2. Returning false lets the
	 * Handler's own handleMessage run too, and this plain Handler leaves that empty.
	 */
	Handler.Callback createhomeCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG, "createhomeCallback what=" + msg.what + ",arg1="+ msg.arg1 + ",isFinish="+isFinish);
			if(!isFinish){
			// Runs for every handled message, the local validation codes included, so the inputs
			// disabled by showProgress are enabled again whichever branch follows.
			cancelProgress();
			switch (msg.what) {
			// 162 is the code the confirm handler passes with creat_Home in create mode; on
			// success msg.obj holds the created Home.
			case 162:
				switch (msg.arg1) {
				case 1:// suc
					C.show(getActivity(),getResources().getString(R.string.success));
					Home home = (Home) msg.obj;
					// The new home becomes the current one and is stored in the user's home map
					// under its ID, before the logo key is derived from that ID.
					C.setCurrentHome(TAG, home);
					C.getCurrentUser(TAG).getHomelist().put(home.getHomeID(),home);
					if(logo!=null)
					{
						// A chosen logo goes under the new home's key. In create mode its file
						// is written only here.
						if(!logo.getHostKey().equals(""))
						{
							// The logo was built in setLogo or onActivityResult under the home
							// that was current then, so its key and path are rebuilt from the new
							// ID. For example, a new home with ID H7 gets key H7 + HOMEPIC and
							// path C.logoPath + H7 + HOMEPIC + ".png".
							logo.setHostKey(home.getHomeID()+PreferenceKey.HOMEPIC);
							logo.setLocalPath(C.logoPath+home.getHomeID()+PreferenceKey.HOMEPIC+".png");
							// image_change is set only after a preset or a cropped photo was
							// applied; without it no file is written, but the logo row is still
							// inserted.
							if(image_change)
							ImageProcess.SaveImageToPath(C.logoPath,
									home.getHomeID()
											+ PreferenceKey.HOMEPIC,
									bitmap,100);
						}
						dbc = new DatabaseController(getActivity());
						dbc.insertLogoInfo(logo);
					}

					((Act_HomePage) getActivity()).setHomeImg();
					// After a successful creation the flow moves on to the add-devices panel
					// rather than returning through goBack.
					FragmentFactory.ActToFragment(getActivity(), 1, "panel_addDevices");
					break;
				// Failure and parameter error share one path: the preset picture is written back
				// under the current home's logo key and the header image is refreshed. Any
				// exception here is caught and only printed, so the toast still shows.
				case 2:// fail
				case 3:// param error
					C.show(getActivity(),
							getResources().getString(R.string.fail));
					try {
						if(preBitmap!=null)
						{
						ImageProcess.SaveImageToPath(C.logoPath,
								C.getCurrentHome().getHomeID()
										+ PreferenceKey.HOMEPIC,
								preBitmap,100);
						}
						((Act_HomePage) getActivity()).setHomeImg();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Does the same restore as the failure path, then hands the return code in arg2 to
				// ErrorCode.onDupLogin.
				case 4:// dup-login
					Log.d(TAG + ":handle",
							"createHome returnCode = " + msg.arg2);
					try {
						if(preBitmap!=null)
						{
							ImageProcess.SaveImageToPath(C.logoPath,
								C.getCurrentHome().getHomeID()
										+ PreferenceKey.HOMEPIC,
								preBitmap,100);
						}
						((Act_HomePage) getActivity()).setHomeImg();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				}
				break;

			// 163 is the code the confirm handler passes with set_HomeInfo in edit mode.
			case 163:
				switch (msg.arg1) {
				case 1:// suc
					C.show(getActivity(),getResources().getString(R.string.success));
					if(C.getCurrentHome()==null)
					{
						if(logo!=null)
						{
						dbc = new DatabaseController(getActivity());
						dbc.insertLogoInfo(logo);
						}
						ImageProcess.SaveImageToPath(C.logoPath,
								C.getCurrentHome().getHomeID()
								+ PreferenceKey.HOMEPIC,
								bitmap);

					}
					else
					{
						// The logo key and path are taken from the current home, the row is
						// inserted, and the static bitmap is written with the two-argument
						// SaveImageToPath. That bitmap is whichever picture was picked here or
						// loaded from the stored file in alertPhoneNumberLogic.
						if(logo!=null)
						{
							logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
							logo.setLocalPath(C.logoPath+C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC+".png");
							dbc = new DatabaseController(getActivity());
							dbc.insertLogoInfo(logo);
						}
						ImageProcess.SaveImageToPath(C.logoPath,
								C.getCurrentHome().getHomeID()
										+ PreferenceKey.HOMEPIC,
								bitmap);
					}
					// Attaching the logo to the in-memory Home lets other screens find it without
					// reading the database again.
					if(logo!=null)
						C.getCurrentHome().setLogo(logo);

					((Act_HomePage) getActivity()).setHomeImg();
					// goBack clears the static bitmap before returning to the screen named by
					// frompage.
					goBack();
					break;
				case 2:// fail
				case 3:// param error
					C.show(getActivity(),getResources().getString(R.string.fail));
					try {
						if(preBitmap!=null)
							ImageProcess.SaveImageToPath(C.logoPath,C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC,preBitmap,100);

						((Act_HomePage) getActivity()).setHomeImg();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:// dup-login
					Log.d(TAG + ":handle","setHomeInfo returnCode = "+ msg.arg2);
					try {
						if(preBitmap!=null){
							ImageProcess.SaveImageToPath(C.logoPath,
								C.getCurrentHome().getHomeID()+ PreferenceKey.HOMEPIC,
								preBitmap,100);
						}
						((Act_HomePage) getActivity()).setHomeImg();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ErrorCode.onDupLogin(getActivity(), msg.arg2);				
					break;
					}
				break;

			// This branch changes no state; it only shows a toast or runs the dup-login handling.
			case 165:
				switch (msg.arg1) {
				case 1:// suc
					C.show(getActivity(),getResources().getString(R.string.success));
					break;
				case 2:// fail
				case 3:// param error
					C.show(getActivity(),getResources().getString(R.string.fail));
					break;
				case 4:// dup-login
					Log.d(TAG + ":handle","delHomeUser returnCode = "+ msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
					}
				break;
			// 166 is the code passed with qiut_Home when a non-administrator confirms leaving; on
			// success delHome clears local data for the home.
			case 166:
				switch (msg.arg1) {
				case 1:// suc
					delHome();
					break;
				case 2:// fail
				case 3:// param error
					C.show(getActivity(),getResources().getString(R.string.fail));
					break;
				case 4:// dup-login
					Log.d(TAG + ":handle","outHome returnCode = " + msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				}
				break;
			// 176 is the code passed with disbandHome when the user's jurisdiction is "2"; success
			// follows the same delHome path as leaving a home.
			case 176:
				switch (msg.arg1) {
				case 1:// suc
					delHome();
					break;
				case 2:// fail
				case 3:// param error
					C.show(getActivity(),getResources().getString(R.string.fail));
					break;
				case 4:// dup-login
					Log.d(TAG + ":handle","disbandHome returnCode = "+ msg.arg2);
					ErrorCode.onDupLogin(getActivity(), msg.arg2);
					break;
				}
				break;
			
			// ed_rule sends 12001 when another of the user's homes already has the entered name.
			case 12001:	
				C.show(getActivity(),getResources().getString(R.string.Name_not_null));
				break;
			case 12002:	
				C.show(getActivity(),getResources().getString(R.string.Name_not_null));
				break;
			// ed_rule sends 12003 when no phone number was entered but the home requires one.
			case 12003:	
				C.show(getActivity(),getResources().getString(R.string.phoneisnull));
				break;
			// The confirm handler sends 12004 in edit mode when the user's jurisdiction is "1".
			case 12004:	
				C.show(getActivity(),getResources().getString(R.string.no_permission_to_change));
				break;
			}
		}
		return false;
		}
	};

	/**
	 * Built without an explicit Looper, so it binds to the looper of the thread that constructs
	 * the fragment, and the callback runs on that thread.
	 */
	Handler handler = new Handler(createhomeCallback);
	/**
	 * Receives handler at creation; each model call also takes the handler and a what code, and
	 * the reply comes back through createhomeCallback under that code.
	 */
	public Home_Setting_Model model;

	/**
	 * The order matters here: showCountryCode is set before initUI so the country-code labels stay
	 * visible, and initPhonenumber must run before initUI because alertPhoneNumberLogic copies its
	 * arrays into the fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//保存当前的页面
		FragmentFactory.putFragment(getActivity(),1,Panel_1_4_3_Home_Settings_group.class.getSimpleName());
		((Act_HomePage)getActivity()).clearAndchosenSelection(1);
		((Act_HomePage)getActivity()).hideAllSelection();
		panel_1_4_3_Home_Settings_group = inflater.inflate(R.layout.panel_1_4_3_creat_home_group, container,false);
		// Because this runs before initUI, the block in initUI that hides the country-code labels
		// is skipped on every normal display.
		showCountryCode=true;
		model = new Home_Setting_Model(getActivity(), handler);
		dbc = new DatabaseController(getActivity());
		image_change = false;
		// PDialogUtil is taken through getInstance and used by showProgress and cancelProgress for
		// the loading overlay.
		dialogUtil = PDialogUtil.getInstance();
		initPhonenumber();
		initUI();
		return panel_1_4_3_Home_Settings_group;
	}

	/**
	 * One slot for each of the three phone fields. initPhonenumber writes entry i of the home's
	 * telephone list into slot i, so it relies on that list holding at most three entries.
	 */
	private String[] countrycodelist = new String[3];
	private String[] phonenumber = new String[3];
	//初始化phone号码国家代码和号码
		public void initPhonenumber() {
			countrycodelist = new String[3];
			phonenumber = new String[3];
			for (int i = 0; i < C.getCurrentHome().getTelephonelist().size(); i++) {
				String phone = C.getCurrentHome().getTelephonelist().get(i);
				Log.i(TAG, "initPhonenumber phone=" + phone);
				if(phone.indexOf("_")==-1)
				{
					for (Country ct : C.countryList) {
						if (phone.indexOf(ct.getCountryTelNum()) != -1) {
							String number = phone.substring(phone.indexOf(ct.getCountryTelNum())+ ct.getCountryTelNum().length(),phone.length());
							countrycodelist[i] = ct.getCountryTelNum();
							phonenumber[i] = number;
							Log.i(TAG, "initPhonenumber22 number=" + phonenumber[i] + ",country=" + countrycodelist[i]);
							break;
						}
					}
					Log.e(TAG, "initPhonenumber not countrycode "+phone);
				} else {
					String code = phone.substring(0, phone.indexOf("_"));
					String number = phone.substring(phone.indexOf("_") + 1,phone.length());
					countrycodelist[i] = code;
					phonenumber[i] = number;
					Log.i(TAG, "initPhonenumber11 number=" + phonenumber[i] + ",country=" + countrycodelist[i]);
				}

			}
		}

	 /**
	  * Binds the views, then sets up by mode. Create mode hides the delete button and the logo
	  * overlays and leaves country selectable. Edit mode retitles the page and locks country. In
	  * edit mode a user whose jurisdiction is "1" gets every input disabled and the confirm button
	  * hidden; other users keep confirm but cannot change the phone country codes.
	  */
	 public void initUI() {
		panel_1_4_3_create_home_layout = (RelativeLayout) panel_1_4_3_Home_Settings_group.findViewById(R.id.panel_1_4_3_create_home_layout);	
		tv_back = (TextView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_set_tv_back);	
		bt_back = (Button) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_set_bt_back);	
		home_setting_tv_tittle=(TextView) panel_1_4_3_Home_Settings_group.findViewById(R.id.home_setting_tv_tittle);
		create_home_iv_logo = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_logo);	
		create_home_iv_logo_frame = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_logo_frame);
		create_home_iv_country = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_country);
		create_home_ed_home_name = (EditText) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_home_name);	
		create_home_ed_country = (TextView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_country);	
		create_home_tv_country_info = (TextView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_country_info);	
		create_home_iv_logo_photo = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_logo_photo);	
		create_home_bt_create = (Button) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_bt_down);	
		create_home_bt_right = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.home_setting_bt_right);
		home_setting_layout_right=(RelativeLayout) panel_1_4_3_Home_Settings_group.findViewById(R.id.home_setting_layout_right);
		create_home_tv_logo = (TextView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_logo);	
		create_home_iv_add = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_add_phonenumber);	
		
		phonebg1 = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg);
		phonebg2 = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg2);
		phonebg3 = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg3);
		
		create_home_ed_phonenumber1 = (EditText) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_alertphonenumber1);
		create_home_ed_phonenumber2 = (EditText) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_alertphonenumber2);
		create_home_ed_phonenumber3 = (EditText) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_alertphonenumber3);
		create_home_tv_alertphonecountrycode1 = (TextView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonecountrycode1);
		create_home_tv_alertphonecountrycode2 = (TextView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonecountrycode2);
		create_home_tv_alertphonecountrycode3 = (TextView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonecountrycode3);
		create_home_layout_alert_phone = (RelativeLayout) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_layout_alert_phone);
		create_home_tv_alertphonebg1 = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg);
		create_home_tv_alertphonebg2 = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg2);
		create_home_tv_alertphonebg3 = (ImageView) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg3);

		if(frompage.equals("Panel_1_4_1_Select_Join_or_Create")||isCreate)//创建家庭
		{
			//隐藏右上角的删除按钮
			create_home_bt_right.setVisibility(View.GONE);
			create_home_iv_logo_frame.setVisibility(View.GONE);
			create_home_iv_logo_photo.setVisibility(View.GONE);
			create_home_ed_country.setEnabled(true);
		}
		else//设置家庭
		{
			home_setting_tv_tittle.setText(getResources().getString(R.string.draw_home_settings));
			Log.i(TAG, "C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
			if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
			{
				create_home_iv_logo.setEnabled(false);
				create_home_ed_home_name.setEnabled(false);
				create_home_ed_phonenumber1.setEnabled(false);
				create_home_ed_phonenumber2.setEnabled(false);
				create_home_ed_phonenumber3.setEnabled(false);
				create_home_tv_alertphonecountrycode1.setEnabled(false);
				create_home_tv_alertphonecountrycode2.setEnabled(false);
				create_home_tv_alertphonecountrycode3.setEnabled(false);
				create_home_iv_logo_photo.setVisibility(View.GONE);
				create_home_iv_add.setEnabled(false);		
				create_home_iv_add.setVisibility(View.GONE);
				create_home_bt_create.setVisibility(View.GONE);
				
			}
			else
			{
				create_home_bt_create.setVisibility(View.VISIBLE);
				//国家代码不可修改
				create_home_tv_alertphonecountrycode1.setEnabled(false);
				create_home_tv_alertphonecountrycode2.setEnabled(false);
				create_home_tv_alertphonecountrycode3.setEnabled(false);
				
			}	
			create_home_ed_country.setEnabled(false);
		}
		
		//取消输入框获得焦点
		create_home_ed_home_name.setFocusable(false);
		create_home_ed_home_name.setFocusableInTouchMode(true);
		// alertPhoneNumberLogic runs before setLogo, so a preset chosen through img_index replaces
		// the stored logo that alertPhoneNumberLogic has just loaded.
		alertPhoneNumberLogic();
		setLogo();
		onClickEvent();
		// showCountryCode is set true in onCreateView before this runs, so this branch only takes
		// effect if that order changes.
		if(showCountryCode==false)
		{
		//隐藏phonenumber上的countrycode
		create_home_tv_alertphonecountrycode1.setVisibility(TextView.GONE);
		create_home_tv_alertphonecountrycode2.setVisibility(TextView.GONE);
		create_home_tv_alertphonecountrycode3.setVisibility(TextView.GONE);
		//修改phonebg
		create_home_tv_alertphonebg1.setBackgroundResource(R.drawable.background_zheng); 
		create_home_tv_alertphonebg2.setBackgroundResource(R.drawable.background_zheng); 
		create_home_tv_alertphonebg3.setBackgroundResource(R.drawable.background_zheng); 
		}
		((Act_HomePage) getActivity()).closeMenu();
	}
	/**
	 * Called after every edit and after each picture or country choice; in the shown code it only
	 * logs when the user's jurisdiction is "1" and changes nothing on screen.
	 */
	public void setdoneVisible()
	{
		if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
		{
			Log.i(TAG, "setdoneVisible no permission");
		}
			
	}
	@SuppressLint("NewApi")            
	public void alertPhoneNumberLogic() {

		Log.i(TAG, "alertPhoneNumberLogic frompage="+ frompage + ",isCreate=" + isCreate);
		if(C.getCurrentHome() != null && !C.getCurrentHome().getHomeID().equals(""))
		Log.i(TAG, "alertPhoneNumberLogic getCurrentHome="+ C.getCurrentHome().getHomeID() + ",name="+ C.getCurrentHome().getNickName());
		if(frompage.equals("Panel_1_4_1_Select_Join_or_Create")||isCreate)//创建家庭
		{
			
			//创建家庭时隐藏报警电话
			create_home_layout_alert_phone.setVisibility(RelativeLayout.GONE);
			create_home_layout_alert_phone.postInvalidate();
			
			try
			{
				if(C.countryList!=null&&C.countryList.size()>0)
				{
				Log.d(TAG,"tv_unit="+C.countryList.get(0).getCountryName()+","+SharePreferenceOperator.getStringValue(getActivity(),PreferenceKey.COUNTRY));
				Log.d(TAG,"tv_unit_number="+C.countryList.get(0).getCountryTelNum()+","+SharePreferenceOperator.getStringValue(getActivity(),PreferenceKey.COUNTRYCODE));
				create_home_ed_country.setText(SharePreferenceOperator.getStringValue(getActivity(),PreferenceKey.COUNTRY,C.countryList.get(0).getCountryName()));
				}
			create_home_ed_country.postInvalidate();
			create_home_ed_country.postInvalidate();
				// The "country" extra is read from the host activity's intent, so it applies to
				// every build of this view while that intent is current; any exception in this
				// block is caught and printed.
				Bundle bdl = getActivity().getIntent().getExtras(); 
				Country ct = new Country();
				if(bdl!=null)
				{
					if(bdl.getSerializable("country")!=null)
					{
						ct = (Country) bdl.getSerializable("country"); 
						bdl.getInt("index"); 
					}
				}
				if(ct!=null&&!ct.getCountryName().equals(""))
				{
					create_home_ed_country.setText(ct.getCountryName());
					if(!getLocname().equals(""))
						create_home_ed_home_name.setText(getLocname());
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
			
			if(bitmap!=null)
			{
				Drawable drawable = new BitmapDrawable(bitmap);
				create_home_iv_logo.setBackground(drawable);
				create_home_iv_logo.postInvalidate();
			}
		}
		else//设置家庭
		{
			create_home_tv_logo.setVisibility(TextView.GONE);
			create_home_tv_logo.postInvalidate();
			Log.i(TAG, "C.getCurrentHome().getCountry()=" + C.getCurrentHome().getCountry());
			
			// An intent country is applied first, but a non-empty country stored on the home then
			// overrides it; only a home without a country falls back to the preference or the
			// first country's name.
			Bundle bdl = getActivity().getIntent().getExtras(); 
			Country ct = new Country();
			if(bdl!=null)
			{
				if(bdl.getSerializable("country")!=null)
				{
					ct = (Country) bdl.getSerializable("country"); 
				}
				if(bdl.get("index")!=null)
				{
					bdl.getInt("index"); 
				}
			}
				
			if(ct!=null&&!ct.getCountryName().equals(""))
			{
				create_home_ed_country.setText(ct.getCountryName());
				if(!getLocname().equals(""))
					create_home_ed_home_name.setText(getLocname());
			}
			if(!C.getCurrentHome().getCountry().equals(""))
			{
				create_home_ed_country.setText(C.getCurrentHome().getCountry());
				create_home_ed_country.postInvalidate();
				
			}
			else
			{	
				if(C.countryList!=null&&C.countryList.size()>0)
				{
				Log.d(TAG,"tv_unit="+C.countryList.get(0).getCountryName()+","+SharePreferenceOperator.getStringValue(getActivity(),PreferenceKey.COUNTRY));
				Log.d(TAG,"tv_unit_number="+C.countryList.get(0).getCountryTelNum()+","+SharePreferenceOperator.getStringValue(getActivity(),PreferenceKey.COUNTRYCODE));
				create_home_ed_country.setText(SharePreferenceOperator.getStringValue(getActivity(),PreferenceKey.COUNTRY,C.countryList.get(0).getCountryName()));
				}
			create_home_ed_country.postInvalidate();	
			}
			
			
			if(!C.getCurrentHome().getNickName().equals(""))
			{
				create_home_ed_home_name.setText(C.getCurrentHome().getNickName());
				create_home_ed_home_name.postInvalidate();
			}
			
			
			// The logo row is looked up under homeID + HOMEPIC, the same key that setLogo,
			// onActivityResult and the callback write.
			Logo logo = dbc.selectLogoByHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
			//首先显示默认的logo
			create_home_iv_logo.setBackground(getResources().getDrawable(R.drawable.draw_homebgimg1));
			create_home_iv_logo.postInvalidate();
			
			if(logo!=null&&logo.getLocalPath()!=null&&(!logo.getLocalPath().equals("")))
			{
				Log.i(TAG+"init()", "get user Logo path = "+ logo.getLocalPath());
				// The static bitmap is reloaded from the file named in the database row of this
				// home. The default picture set above stays if that gives no bitmap.
				{
					// Assigns the shared static field, so the picture loaded here is also the one
					// the callback writes back after a successful edit.
					bitmap = ImageProcess.getImage(logo.getLocalPath());
				}
				if(bitmap!=null)
				{
					Drawable drawable = new BitmapDrawable(bitmap);
					create_home_iv_logo.setBackground(drawable);
					create_home_iv_logo.postInvalidate();				
				}
			}
			else
			{
				create_home_iv_logo.setBackground(getResources().getDrawable(R.drawable.draw_homebgimg1));
				create_home_iv_logo.postInvalidate();
			}
			
			
			for(String str:C.getCurrentHome().getTelephonelist())
			{
				Log.i(TAG, "telephonelist ="+str);
			}
			Log.i(TAG, "iscreate "+isCreate);
			// The phone block is shown only when the user has IPUs, the current home holds one
			// according to HomeControl.ipu_in_home, and that IPU's UI type is not "Eur"; every
			// other case hides it.
			if(C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0)
			{
				Log.i(TAG, "----------------HomeControl.ipu_in_home()="+HomeControl.ipu_in_home());
				Log.i(TAG, "C.getCurrentIPU(TAG).getuseUIType()="+(C.getCurrentIPU(TAG)!=null&&C.getCurrentIPU(TAG).getuseUIType().equals("Eur")));
				if(HomeControl.ipu_in_home())//ipu设备
				{
					if(C.getCurrentIPU(TAG).getuseUIType().equals("Eur"))
					{
						create_home_layout_alert_phone.setVisibility(RelativeLayout.GONE);
						create_home_layout_alert_phone.postInvalidate();
					}
					else
					{
						C.getCurrentUser(TAG).getCountryCode();
							
						// The number of visible slots follows the stored list size, with an empty
						// list treated like one entry so a blank first field is shown. With three
						// entries the add button is hidden; a list longer than three matches no
						// case and leaves the layout's defaults.
						switch(C.getCurrentHome().getTelephonelist().size())
						{
						case 0:
						case 1:
							phonebg1.setVisibility(View.VISIBLE);
							phonebg2.setVisibility(View.GONE);
							phonebg3.setVisibility(View.GONE);
							create_home_ed_phonenumber1.setVisibility(View.VISIBLE);
							create_home_tv_alertphonecountrycode1.setVisibility(TextView.VISIBLE);								
							create_home_ed_phonenumber2.setVisibility(View.GONE);
							create_home_tv_alertphonecountrycode2.setVisibility(TextView.GONE);							
							create_home_ed_phonenumber3.setVisibility(View.GONE);
							create_home_tv_alertphonecountrycode3.setVisibility(TextView.GONE);
							create_home_ed_phonenumber1.setText(phonenumber[0]);
							Log.i(TAG, "countrycodelist[0]="+countrycodelist[0]);
							create_home_tv_alertphonecountrycode1.setText(countrycodelist[0]); 
							create_home_ed_phonenumber1.postInvalidate();
							create_home_ed_phonenumber2.postInvalidate();
							create_home_ed_phonenumber3.postInvalidate();
							create_home_tv_alertphonecountrycode1.postInvalidate();
							break;
						case 2:
							phonebg1.setVisibility(View.VISIBLE);
							phonebg2.setVisibility(View.VISIBLE);
							phonebg3.setVisibility(View.GONE);
							create_home_ed_phonenumber1.setVisibility(View.VISIBLE);
							create_home_tv_alertphonecountrycode1.setVisibility(TextView.VISIBLE);
							create_home_ed_phonenumber2.setVisibility(View.VISIBLE);
							create_home_tv_alertphonecountrycode2.setVisibility(TextView.VISIBLE);
							create_home_ed_phonenumber3.setVisibility(View.GONE);
							
							create_home_ed_phonenumber1.setText(phonenumber[0]);
							create_home_tv_alertphonecountrycode1.setText(countrycodelist[0]); 
							create_home_ed_phonenumber2.setText(phonenumber[1]);
							Log.i(TAG, "countrycodelist[1]="+countrycodelist[1]);
							create_home_tv_alertphonecountrycode2.setText(countrycodelist[1]); 
							create_home_ed_phonenumber1.postInvalidate();
							create_home_ed_phonenumber2.postInvalidate();
							create_home_ed_phonenumber3.postInvalidate();
							create_home_tv_alertphonecountrycode1.postInvalidate();
							create_home_tv_alertphonecountrycode2.postInvalidate();
							break;
						case 3:
							phonebg1.setVisibility(View.VISIBLE);
							phonebg2.setVisibility(View.VISIBLE);
							phonebg3.setVisibility(View.VISIBLE);
							create_home_ed_phonenumber1.setVisibility(View.VISIBLE);
							create_home_ed_phonenumber2.setVisibility(View.VISIBLE);
							create_home_ed_phonenumber3.setVisibility(View.VISIBLE);
							create_home_tv_alertphonecountrycode1.setVisibility(TextView.VISIBLE);
							create_home_tv_alertphonecountrycode2.setVisibility(TextView.VISIBLE);
							create_home_tv_alertphonecountrycode3.setVisibility(TextView.VISIBLE);
							create_home_ed_phonenumber1.setText(phonenumber[0]);
							create_home_tv_alertphonecountrycode1.setText(countrycodelist[0]);
							create_home_ed_phonenumber2.setText(phonenumber[1]);
							create_home_tv_alertphonecountrycode2.setText(countrycodelist[1]);
							create_home_ed_phonenumber3.setText(phonenumber[2]);
							create_home_tv_alertphonecountrycode3.setText(countrycodelist[2]);
							create_home_ed_phonenumber1.postInvalidate();
							create_home_ed_phonenumber2.postInvalidate();
							create_home_ed_phonenumber3.postInvalidate();
							create_home_tv_alertphonecountrycode1.postInvalidate();
							create_home_tv_alertphonecountrycode2.postInvalidate();
							create_home_tv_alertphonecountrycode3.postInvalidate();
							create_home_iv_add.setVisibility(View.GONE);
							create_home_iv_add.postInvalidate();
							break;
						}
					}
				}
				else//非ipu设备
				{
					create_home_layout_alert_phone.setVisibility(RelativeLayout.GONE);
					create_home_layout_alert_phone.postInvalidate();
				}
			}
			else//没有ipu
			{
				
				create_home_layout_alert_phone.setVisibility(RelativeLayout.GONE);
				create_home_layout_alert_phone.postInvalidate();
			}
			
		}
	}


	/**
	 * Applies a preset picture chosen through img_index. It runs from both initUI and onResume. On
	 * first display the reset of img_index to 0 in the first call makes the second call do
	 * nothing. In edit mode the picture is written to the home's logo file here, before the server confirms,
	 * under the key homeID + HOMEPIC at C.logoPath + homeID + HOMEPIC + ".png".
	 */
	@SuppressLint("NewApi")
	public void setLogo() {
		Log.i(TAG, "setLogo img_index=" + img_index);
		switch (img_index) {
		case 1:
			preBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_homebgimg1);
			Drawable drawable = new BitmapDrawable(preBitmap);
			create_home_iv_logo.setBackground(drawable);
			create_home_iv_logo.postInvalidate();
			break;
		case 2:
			preBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_homebgimg2);
			Drawable drawable2 = new BitmapDrawable(preBitmap);
			create_home_iv_logo.setBackground(drawable2);
			create_home_iv_logo.postInvalidate();
			break;
		case 3:
			preBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_homebgimg3);
			Drawable drawable3 = new BitmapDrawable(preBitmap);
			create_home_iv_logo.setBackground(drawable3);
			create_home_iv_logo.postInvalidate();
			break;
		default:
			break;
		}
		// Runs only for indexes 1 to 3, so an index outside that range still reaches here and
		// builds a logo around a preBitmap left from an earlier call.
		if(img_index!=0)
		{
			//已经修改过图片
			image_change = true;
			// Copying the preset into the static bitmap makes it the picture that creat_Home sends
			// and that the success branch of the callback saves.
			bitmap = preBitmap;
			setdoneVisible();
			//隐藏tv_logo,显示iv_logo_photo
			setlogoover();
			img_index=0;
			// A fresh Logo replaces any earlier one, so whichever of preset or cropped photo was
			// applied last is the one saved.
			logo = new Logo();
			logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
			logo.setLocalPath(C.logoPath+C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC+".png");
			if(!(frompage.equals("Panel_1_4_1_Select_Join_or_Create")||isCreate))
			ImageProcess.SaveImageToPath(C.logoPath,
					C.getCurrentHome().getHomeID()
							+ PreferenceKey.HOMEPIC,
					bitmap,100);
	
		}
	}

	
	/**
	 * The static bitmap is cleared first on every call, even when the call only closes a popup.
	 * Open popups take priority: each call closes the picture popup, or else the delete popup, and
	 * only navigates when neither is showing.
	 */
	public void goBack()
	{
		bitmap = null;
		if(tv_back.isEnabled())
		{
			if (pop != null && pop.isShowing()) {
				pop.dismiss();// 关闭窗口
			}
			else if (pop_del != null && pop_del.isShowing()) {
				pop_del.dismiss();// 关闭窗口
			}
			else
			{
				Log.i(TAG, "goBack frompage="+frompage);
				// Opened from the join-or-create screen, back does nothing, so the user must
				// finish creating a home to leave.
				if(frompage.equals("Panel_1_4_1_Select_Join_or_Create"))
				{
					//从创建家庭进入时不处理返回
				}
				else
				{
					// Known origin screens are reopened by name through FragmentFactory, and most
					// of them also set Act_HomePage's open-menu flag. Any unknown frompage falls
					// back to the fortify screen without setting that flag.
					if(frompage.equals("fragment10_1_fortify"))
					{
						Act_HomePage.setIsopenmenu(true);
						Log.i(TAG, "fragment10_1_fortify  go back");
						//回到首页
						FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment10_1_fortify");
					}
					else if(frompage.equals("fragment3_6_family")||frompage.equals("fragment3_6_monitoring"))
					{
						Act_HomePage.setIsopenmenu(true);
						FragmentFactory.getFragmentInstance(getFragmentManager(), frompage);
					}
					else if(frompage.equals("fragment4_0a_camera_main"))
					{
						Act_HomePage.setIsopenmenu(true);
						Log.i(TAG, "fragment4_0a_CameraMain  go back");
						FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_0a_camera_main");
					}
					else if(frompage.equals("fragment5_1_more_info"))
					{
						Act_HomePage.setIsopenmenu(true);
						FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_more_info");
					}
					else if(frompage.equals("fragment4_8_2_selectCamera"))
					{
						Act_HomePage.setIsopenmenu(true);
						FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_8_2_selectCamera");
					}
					else if(frompage.equals("fragment5_1_smart_switch_list"))
					{
						FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment5_1_smart_switch_list");
					}
					else
					{
						//回到首页
						FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment10_1_fortify");
					}
				}
			}
		}
	}
	/**
	 * Wires every listener on the form. It is called from initUI after the fields are filled, so
	 * setting text during setup does not trigger the watchers registered here.
	 */
	private void onClickEvent() {
		// 国家选择信息提示的弹窗
		create_home_iv_country.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the country help text between shown and hidden on each tap.
				if (create_home_tv_country_info.getVisibility() == View.GONE) {
					create_home_tv_country_info.setVisibility(View.VISIBLE);
					create_home_tv_country_info.postInvalidate();
				} else {
					create_home_tv_country_info.setVisibility(View.GONE);
					create_home_tv_country_info.postInvalidate();
				}
			}

		});

		// 选择国家
		create_home_ed_country.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toChooesCountry();
			}
		});

		// 返回
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}

		});
		// 返回
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}

		});
		// 选择logo图片
		create_home_iv_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "create_home_iv_logo click");
				// Clicks closer than 1000 ms are ignored. For example, after an accepted click at
				// 5000 ms, a click at 5600 ms does nothing and one at 6000 ms opens the dialog and
				// becomes the new reference time.
				if (System.currentTimeMillis()-time1>=1000)//两次点击间隔不能少于1000ms 
				
                {
					time1 = System.currentTimeMillis();
					//去除输入键盘
					dismiss_Keybord();
					//显示对话框
					showDialag();
				
			}

			}
		});

		//监听phonenumber输入框
		create_home_ed_phonenumber1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "create_home_ed_home_name-onTextChanged");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "create_home_ed_home_name-afterTextChanged");
				setdoneVisible();
			}
		});
		create_home_ed_phonenumber2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "create_home_ed_home_name-onTextChanged");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "create_home_ed_home_name-afterTextChanged");
				setdoneVisible();
			}
		});
		
		create_home_ed_phonenumber3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "create_home_ed_home_name-onTextChanged");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "create_home_ed_home_name-afterTextChanged");
				setdoneVisible();
			}
		});
		
		
		//监听homename输入框
		create_home_ed_home_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "create_home_ed_home_name-onTextChanged");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "create_home_ed_home_name-afterTextChanged");
				setdoneVisible();
			}
		});


		
		
		//点击确定
		create_home_bt_create.setOnClickListener(new View.OnClickListener() {

			// showProgress runs first; every path then either calls cancelProgress itself on a
			// validation failure or ends in a handler message whose handling calls it. An empty
			// name is replaced by the homesettings_homename string before validation, so the
			// duplicate check also applies to that default text.
			@Override
			public void onClick(View v) {
				String homename;
				//显示加载框
				showProgress();
				String str = getResources().getString(R.string.homesettings_homename);
				
				if(create_home_ed_home_name.getText().toString().equals(""))
					homename = str;
				else
				 homename = create_home_ed_home_name.getText().toString();
				Log.i(TAG, "homename="+homename+",str="+str);
				
				if(frompage.equals("Panel_1_4_1_Select_Join_or_Create")||isCreate)//创建家庭
				{
					// In create mode the numbers go through sortNumber, the new Home gets rights
					// "2", and the logo is attached only when a picture was applied and has a
					// path. creat_Home is then sent with code 162 and the static bitmap.
					if(ed_rule(homename)) {
						Home home = new Home();
						home.setNickName(homename);
						home.setCountry(create_home_ed_country.getText().toString());
						home.setRights("2");
						
						ArrayList<String> phonelist = new ArrayList<String>();
						if(create_home_ed_phonenumber1!=null&&!create_home_ed_phonenumber1.getText().toString().trim().equals(""))
						{
							Log.i(TAG, "create_home_ed_phonenumber1="+create_home_ed_phonenumber1.getText().toString());
							String number =  sortNumber(create_home_ed_phonenumber1.getText().toString().trim(),0);
							Log.i(TAG, "number 1="+number);
							phonelist.add(number);
						}
						if(create_home_ed_phonenumber2!=null&&!create_home_ed_phonenumber2.getText().toString().trim().equals(""))
						{
							Log.i(TAG, "create_home_ed_phonenumber2="+create_home_ed_phonenumber1.getText().toString());
							String number =  sortNumber(create_home_ed_phonenumber2.getText().toString().trim(),1);
							Log.i(TAG, "number 2="+number);
							phonelist.add(number);
						}
						if(create_home_ed_phonenumber3!=null&&!create_home_ed_phonenumber3.getText().toString().trim().equals(""))
						{
							Log.i(TAG, "create_home_ed_phonenumber3="+create_home_ed_phonenumber1.getText().toString());
							String number =  sortNumber(create_home_ed_phonenumber3.getText().toString().trim(),2);
							Log.i(TAG, "number 3="+number);
							phonelist.add(number);
						}
							Log.e(TAG + " goBack", "image_change=="+ image_change);
							if (bitmap != null)
								Log.i(TAG + "goBack", "bitmap is not null");
							if (image_change&&logo.getLocalPath()!=null) {
								home.setLogo(logo);
							}
							home.setTelephonelist(phonelist);
							model.creat_Home(getActivity(), handler, 162, home,bitmap);
	                    
		
					}
					else
					{
						cancelProgress();
					}
				}
				else
				{//设置家庭界面
					// 12004 goes through the handler so that its handling also calls
					// cancelProgress for the showProgress above.
					if(C.getCurrentUser(TAG).getJurisdiction().equals("1"))
					{
						Message msg = new Message();
						msg.what=12004;
						handler.sendMessage(msg);
					}
					else if(ed_rule(homename)) {
						// The shared current Home object is changed before the request is sent,
						// and set_HomeInfo receives that same object.
						C.getCurrentHome().setNickName(homename);
						C.getCurrentHome().setCountry(create_home_ed_country.getText().toString());
						
						ArrayList<String> phonelist = new ArrayList<String>();
						if(create_home_ed_phonenumber1!=null&&!create_home_ed_phonenumber1.getText().toString().trim().equals(""))
						{
							// Numbers are stored as label text, an underscore and the trimmed
							// digits; for example "+1" and "5551234" become "+1_5551234", the form
							// initPhonenumber splits again.
							String number = create_home_tv_alertphonecountrycode1.getText().toString()+"_"+create_home_ed_phonenumber1.getText().toString().trim();
							Log.i(TAG, "number 1="+number);
							phonelist.add(number);
						}
						if(create_home_ed_phonenumber2!=null&&!create_home_ed_phonenumber2.getText().toString().trim().equals(""))
						{
							String number = create_home_tv_alertphonecountrycode2.getText().toString()+"_"+create_home_ed_phonenumber2.getText().toString().trim();
							Log.i(TAG, "number 2="+number);
							phonelist.add(number);
						}
						if(create_home_ed_phonenumber3!=null&&!create_home_ed_phonenumber3.getText().toString().trim().equals(""))
						{
							String number = create_home_tv_alertphonecountrycode3.getText().toString()+"_"+create_home_ed_phonenumber3.getText().toString().trim();
							Log.i(TAG, "number 3="+number);
							phonelist.add(number);
						}
							Log.i(TAG, "image_change="+image_change);
							if (image_change) {
								Log.i(TAG, "logo localpath="+logo.getLocalPath());
								if(logo.getLocalPath()!=null)
								C.getCurrentHome().setLogo(logo);
							}
							C.getCurrentHome().setTelephonelist(phonelist);
							model.set_HomeInfo(getActivity(), handler, 163, C.getCurrentHome(),true);
		
					}
					else
					{
						cancelProgress();
					}
					
				}
			}
		});


		// The right-hand area opens the leave-or-delete popup after hiding the keyboard.
		home_setting_layout_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// //去除输入键盘
				dismiss_Keybord();

				// //显示对话框
				showDeleteDialag();
			}
		});
		// Each tap reveals the next hidden slot with "+1" as its starting code: the first tap
		// shows slot 2, the second shows slot 3 and hides the add button, so no slot beyond three
		// can be opened.
		create_home_iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// //去除输入键盘
				dismiss_Keybord();
				if(create_home_ed_phonenumber2.getVisibility()==View.GONE)
				{
					create_home_ed_phonenumber2.setVisibility(View.VISIBLE);
					phonebg2.setVisibility(View.VISIBLE);
					if(showCountryCode==true)
						create_home_tv_alertphonecountrycode2.setVisibility(TextView.VISIBLE);
					create_home_tv_alertphonecountrycode2.setText("+1"); 
				}
				else if(create_home_ed_phonenumber3.getVisibility()==View.GONE)
				{
					create_home_ed_phonenumber3.setVisibility(View.VISIBLE);
					phonebg3.setVisibility(View.VISIBLE);
					if(showCountryCode==true)
						create_home_tv_alertphonecountrycode3.setVisibility(TextView.VISIBLE);
					create_home_tv_alertphonecountrycode3.setText("+1");
					create_home_iv_add.setVisibility(View.GONE);
					create_home_iv_add.postInvalidate();
				}
				create_home_ed_phonenumber2.postInvalidate();
				create_home_ed_phonenumber3.postInvalidate();

			}
		});
		// Each country-code label opens the picker with its slot index, which the adapter's click
		// handler uses to pick the label that receives the chosen code.
		create_home_tv_alertphonecountrycode1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCountrylist(0);
			}
		});
		create_home_tv_alertphonecountrycode2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCountrylist(1);
			}
		});
		create_home_tv_alertphonecountrycode3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCountrylist(2);
			}
		});
	}

	public void toChooesCountry() {
	}
	/**
	 * Returns false when any other home of the user has exactly the same nickname; the home whose
	 * ID is passed is skipped. For example, with homes A "Flat" and B "House", editing A to
	 * "House" gives false and keeping "Flat" gives true.
	 */
	public boolean homename_duplicate_remova(String str,String homeid)
	{	//昵称重复判断
		for (Map.Entry<String, Home> entry : C.getCurrentUser(TAG).getHomelist().entrySet()) {
			if(entry.getValue().getNickName().equals(str)&&!entry.getValue().getHomeID().equals(homeid))
				return false;
		}
		return true;
	}
	/**
	 * 输入框规则
	 */
	public boolean ed_rule(String homename) {

		// The name is checked for duplicates first and fails with 12001. Phone text is then joined
		// as code label plus digits, without the underscore the confirm handler uses. When the
		// phone requirement passes, each number goes to PatternJudge.telephoneNumber; results 0, 2
		// and 3 each show their own toast and return false, and any other result is accepted.
		// Toasts are shown directly here, while the returned false makes the caller cancel the
		// progress overlay.
		Log.i(TAG, "ed_rule create_home_ed_home_name="+homename);
		//昵称重复判断
		if(!homename_duplicate_remova(homename, C.getCurrentHome().getHomeID()))
		{
			
			Log.i(TAG, "ed_rule  create_home_ed_home_name is null");
			Message msg = new Message();
			msg.what=12001;
			handler.sendMessage(msg);
			return false;
		}
			JSONArray ja = new JSONArray();
			String ph1,ph2,ph3;
			if(create_home_ed_phonenumber1.getText().toString().trim().equals(""))
			{
				ph1 = "";
			}
			else
			{
				ph1 = create_home_tv_alertphonecountrycode1.getText().toString()+create_home_ed_phonenumber1.getText().toString();
			}
			if(create_home_ed_phonenumber2.getText().toString().trim().equals(""))
			{
				ph2 = "";
			}
			else
			{
				ph2 = create_home_tv_alertphonecountrycode2.getText().toString()+create_home_ed_phonenumber2.getText().toString();
			}
			if(create_home_ed_phonenumber3.getText().toString().trim().equals(""))
			{
				ph3 = "";
			}
			else
			{
				ph3 = create_home_tv_alertphonecountrycode3.getText().toString()+create_home_ed_phonenumber3.getText().toString();
			}
			
			Log.i(TAG, "ph2="+ph2);
			List<String> phonelist = new ArrayList<String>();
			if(!ph1.equals(""))
				phonelist.add(ph1);
			if(!ph2.equals(""))
				phonelist.add(ph2);
			if(!ph3.equals(""))
				phonelist.add(ph3);
		
			// The || operators stop early, so C.getCurrentIPU is read only when the home holds an
			// IPU. For example, in edit mode for an IPU home whose type is not "Eur" and with all
			// three fields empty, the check fails and 12003 is sent.
			if(phonelist.size()!=0||isCreate||!HomeControl.ipu_in_home()||C.getCurrentIPU(TAG).getuseUIType().equals("Eur"))//创建界面或者不是ipu家庭或者是欧规者
			{
				Log.i(TAG, "phonelist="+phonelist.size());
				for (int i=0; i<phonelist.size(); i++) {
					Log.d(TAG+":setCameraInfo","phone["+i+"] == "+phonelist.get(i));
					
					if(!phonelist.get(i).trim().equals("")){		
						boolean havecode = false;
						// A number that contains no known country code is stored in ja behind the
						// user's own country code; the validation below uses the number as typed.
						for (int j = 0; j < C.countryList.size(); j++) {
							if(phonelist.get(i).indexOf(C.countryList.get(j).getCountryTelNum())!=-1)
							{
								havecode = true;
								break;
							}
						}
						ja.put((havecode?"":C.getCurrentUser(TAG).getCountryCode())+ phonelist.get(i));
						switch(PatternJudge.telephoneNumber(phonelist.get(i),true)){//检测第i个号码是否正确，不正确弹出提示
						case 0:
							Toast.makeText(getActivity(),getResources().getString(R.string.phonenumberiswrong),Toast.LENGTH_SHORT).show();
							return false;
						case 2:
							Toast.makeText(getActivity(),getResources().getString(R.string.cannotcall),Toast.LENGTH_SHORT).show();
							return false;
						case 3:
							Toast.makeText(getActivity(),getResources().getString(R.string.loginnameneed10digit),Toast.LENGTH_SHORT).show();
							return false;
						}
					}
				}
				return true;
			}
			else
			{
				Log.i(TAG, "ed_rule  create_home_ed_phonenumber1 is null");
				Message msg = new Message();
				msg.what=12003;
				handler.sendMessage(msg);
				return false;
			}

		
	}

	/**
	 * 输入法消失
	 */
	private void dismiss_Keybord() {
		// Both fields share the fragment's window, so either token closes the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(create_home_ed_home_name.getWindowToken(),
				0);
		imm.hideSoftInputFromWindow(create_home_ed_country.getWindowToken(), 0);
	}
	


	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * setLogo runs on every resume, so a preset chosen on the background screen while this
	 * fragment was paused is applied on return; the call from initUI has already reset img_index
	 * on the first display.
	 */
	@Override
	public void onResume() {
		isFinish = false;
		 setLogo();
		super.onResume();
	}

	/**
	 * Clears any pending preset, asks the host activity to reload its data, and closes the delete
	 * popup so it does not outlive the fragment.
	 */
	@Override
	public void onDestroy() {
		setImg_index(0);
		((Act_HomePage)getActivity()).loadData();
		if (pop_del != null) {
			pop_del.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		isFinish = true;
		super.onPause();
	}

	private PDialogUtil dialogUtil;
	/**
	 * Shows the overlay on the root layout and disables the inputs so that no second request can
	 * start while one is pending.
	 */
	public void showProgress() 
	{
		Log.i(TAG, "showProgress");
		dialogUtil.showProgressbar(getActivity(), panel_1_4_3_create_home_layout, null);
		create_home_iv_logo.setEnabled(false);
		create_home_iv_country.setEnabled(false);
		create_home_ed_home_name.setEnabled(false);
		create_home_ed_country.setEnabled(false);
		create_home_bt_create.setEnabled(false);
		create_home_bt_right.setEnabled(false);
		create_home_iv_add.setEnabled(false);
		create_home_ed_phonenumber1.setEnabled(false);
		create_home_ed_phonenumber2.setEnabled(false);
		create_home_ed_phonenumber3.setEnabled(false);
	}
	/**
	 * Turns every listed control back on, whatever state initUI had left it in.
	 */
	public void cancelProgress() {
		Log.i(TAG, "cancelProgress");
		dialogUtil.cancelProgress();
		create_home_iv_logo.setEnabled(true);
		create_home_iv_country.setEnabled(true);
		create_home_ed_home_name.setEnabled(true);
		create_home_ed_country.setEnabled(true);
		create_home_bt_create.setEnabled(true);
		create_home_bt_right.setEnabled(true);
		create_home_iv_add.setEnabled(true);
		create_home_ed_phonenumber1.setEnabled(true);
		create_home_ed_phonenumber2.setEnabled(true);
		create_home_ed_phonenumber3.setEnabled(true);
	}

	private PopupWindow pop;// 定义PopupWindow
	private PopupWindow pop_del;//创建删除家庭的窗口
	/**
	 * 选择照片的对话框
	 */
	private void showDialag() {
		Log.i(TAG, "showDialag");
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.home_setting_window, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		view.getBackground().setAlpha(30);

		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_menu_bg));

		btn_dia_cancel = (Button) view.findViewById(R.id.homesetting_dia_cancel);
		btn_dia_cancel.setOnClickListener(canClickListener);
		btn_dia_choose = (Button) view.findViewById(R.id.homesetting_dia_choose);
		btn_dia_choose.setOnClickListener(choClickListener);
		btn_dia_photo = (Button) view.findViewById(R.id.homesetting_dia_photo);
		btn_dia_photo.setOnClickListener(phoClickListener);
		btn_dia_library = (Button) view.findViewById(R.id.homesetting_dia_library);
		btn_dia_library.setOnClickListener(liburaryClickListener);

		// 底部弹出显示
		pop.showAtLocation((View) panel_1_4_3_Home_Settings_group.findViewById(R.id.panel_1_4_3_create_home_layout),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 拍照
	 */
	private View.OnClickListener choClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TakePictureUtil.doTakePhoto(Panel_1_4_3_Home_Settings_group.this);
			if (pop.isShowing()) {
				pop.dismiss();// 关闭窗口
			}
		}
	};
	/**
	 * 从图库选择
	 */
	private View.OnClickListener liburaryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TakePictureUtil.doPickPhotoFromGallery(Panel_1_4_3_Home_Settings_group.this);
			if (pop.isShowing()) {
				pop.dismiss();// 关闭窗口
			}
		}
	};
	/**
	 * 默认几种
	 */
	private View.OnClickListener phoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (pop.isShowing()) {
				pop.dismiss();// 关闭窗口
			}
			//跳转到不同图片选择的界面
			Panel_home_setting_backgroud.setFrompage("Panel_1_4_3_Home_Settings_group");
			FragmentFactory.FragmentToAct_2(getActivity(),Panel_home_setting_backgroud.class);		
		}
	};
	/**
	 * 取消
	 */
	private View.OnClickListener canClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();// 关闭窗口
			}
			if (pop_del != null && pop_del.isShowing()) {
				pop_del.dismiss();// 关闭窗口
			}
		}
	};
	/**
	 * Replaced in setLogo and in the crop result; the confirm handler reads its path only when
	 * image_change is set, and the success callbacks rewrite its key from the final home ID.
	 */
	public Logo logo = new Logo();

	/**
	 * 168 (camera) and 169 (gallery) both start a crop with the arguments 320, 160, 16, 9, and the
	 * crop comes back as 170. That result is decoded to 320 by 160 and, in edit mode, saved at once under the
	 * home's logo key. Results other than RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		String croppath;// 裁剪后的图片保存到
		String camera_path;// 拍照图片的保存路径
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
		/**
		* 选择照片，需要跳转到系统的裁剪页面
		*/
		case 169: {
				// The gallery result is turned into a Uri and passed on to the system crop; the
				// picture is only decoded after the crop returns.
				Uri photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
				Log.i(TAG, "PHOTO_PICKED_WITH_DATA photo_path="+photo_path+",getpath="+photo_path.getPath());
			TakePictureUtil.doCropPhotoUri(this,photo_path,320,160,16,9);//调用系统裁剪
			break;
		}

		/**
		 * 选择照片后返回，并保存裁剪后的图片绘制到
		 */
		case 170: {

			// 这里是用来取得裁剪后的图片地址的
			croppath = TakePictureUtil.getCropPath();
			Log.i(TAG, "PHOTO_CROP croppath="+croppath);
			// The crop output is decoded to 320 by 160. When decoding gives null, the old picture
			// and image_change stay as they were.
			bitmap = ImageProcess.getSmallBitmap(croppath,320,160);
			if(bitmap!=null)
			{
			Drawable drawable = new BitmapDrawable(bitmap);
			create_home_iv_logo.setBackground(drawable);
			create_home_iv_logo.postInvalidate();
			image_change = true;
			//隐藏tv_logo,显示iv_logo_photo
			setlogoover();
			setdoneVisible();
			}
			else
			{
				Log.i(TAG, "bitmap is null");
				
			}
			// The logo is rebuilt even when no bitmap was decoded, so its key and path always
			// follow the current home.
			logo = new Logo();
			if(C.getCurrentHome()==null)
			{
			logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
			logo.setLocalPath(C.logoPath+C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC+".png");
			ImageProcess.SaveImageToPath(C.logoPath,
					C.getCurrentHome().getHomeID()
							+ PreferenceKey.HOMEPIC,
					bitmap,100);
			}
			else
			{
			// In create mode nothing is written yet; the success branch of the callback saves the
			// file under the new home's ID.
			logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
			logo.setLocalPath(C.logoPath+C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC+".png");
			if(!(frompage.equals("Panel_1_4_1_Select_Join_or_Create")||isCreate))
			ImageProcess.SaveImageToPath(C.logoPath,
					C.getCurrentHome().getHomeID()
							+ PreferenceKey.HOMEPIC,
					bitmap,100);
			}
			break;
		}

		/**
		 * 选择拍照后返回，并启动系统裁剪
		 */
		case 168: {

			// 拍摄的原图路径
			camera_path = TakePictureUtil.getNoCropPath(getActivity(), data,true);
			// The camera picture's path is taken from the result and cropped with the same 320,
			// 160, 16, 9 arguments as the gallery case.
			TakePictureUtil.doCropPhoto(this, camera_path,320,160,16,9);//调用系统裁剪
			break;
		}
			}
		}
	}

	/**
	 * 隐藏tv_logo,显示iv_logo_photo
	 */
	public void setlogoover() 
	{
		create_home_iv_logo_photo.setVisibility(ImageView.VISIBLE);
		create_home_iv_logo_photo.postInvalidate();
		// 隐藏提示语
		create_home_tv_logo.setVisibility(TextView.GONE);
		create_home_tv_logo.postInvalidate();
	}

	/**
	 * 选择删除的对话框
	 */
	private void showDeleteDialag() {
		// The user's jurisdiction is first synced to the current home's rights, so the button
		// shown and yesOnclick's later check both follow this home's rights. Jurisdiction "2" gets
		// the delete text and btn_delClick; any other value gets the leave text and btn_delClick2.
		Log.i(TAG, "showDeleteDialag");
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.home_setting_delete_window, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		view.getBackground().setAlpha(30);

		pop_del = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop_del.setAnimationStyle(R.style.pop_anim_style);
		pop_del.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_menu_bg));

		btn_cancel = (Button) view.findViewById(R.id.homesetting_delwindow_cancel);
		btn_dia_del = (Button) view.findViewById(R.id.homesetting_delwindow_deletehome);
		Log.i(TAG, "C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
		Log.i(TAG, "cur home="+C.getCurrentHome().getHomeID()+",name="+C.getCurrentHome().getNickName());
		Log.i(TAG, "home right="+C.getCurrentHome().getRights());
		try{
			if(!C.getCurrentUser(TAG).getJurisdiction().equals(C.getCurrentHome().getRights()))
			{
				Log.i(TAG, "rights is not same");
				C.getCurrentUser(TAG).setJurisdiction(TAG,C.getCurrentHome().getRights());
			}
		}catch(Exception e)	{e.printStackTrace();}
		if(C.getCurrentUser(TAG).getJurisdiction().equals("2"))	//所属表明是否是管理员
		{
			btn_dia_del.setText(getResources().getString(R.string.panel_homesetting_deletehome));
			btn_dia_del.setOnClickListener(btn_delClick);
		}
		else//普通用户
		{
			btn_dia_del.setText(getResources().getString(R.string.panel_homesetting_leavehome));
			btn_dia_del.setOnClickListener(btn_delClick2);
		}
		btn_cancel.setOnClickListener(canClickListener);

		// 底部弹出显示
		pop_del.showAtLocation((View) panel_1_4_3_Home_Settings_group.findViewById(R.id.panel_1_4_3_create_home_layout),
				Gravity.BOTTOM, 0, 0);

	}
	
	/**
	 * Opens a confirm dialog whose yes button runs DeleteHomeOnclick; btn_delClick2 differs only
	 * in the message text.
	 */
	private View.OnClickListener btn_delClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				Log.i(TAG, "btn_delClick");
				// 显示信息
				dialog = new DialogActivity();
				DeleteHomeOnclick deletehomeClick = new DeleteHomeOnclick();
				dialog.init(getActivity(), "", getResources().getString(R.string.panel_homesetting_del_dialoginfo),
						getResources().getString(R.string.Yes), getResources().getString(R.string.Cancel),
						deletehomeClick, false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener btn_delClick2 = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				Log.i(TAG, "btn_delClick");
				// 显示信息
				dialog = new DialogActivity();
				DeleteHomeOnclick deletehomeClick = new DeleteHomeOnclick();
				dialog.init(getActivity(), "", getResources().getString(R.string.panel_homesetting_del_dialoginfo2),
						getResources().getString(R.string.Yes), getResources().getString(R.string.Cancel),
						deletehomeClick, false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public DialogActivity dialog;
	/**
	 * yesOnclick closes the popup and checks the jurisdiction again: "2" sends disbandHome with
	 * code 176, and anything else sends qiut_Home with code 166. Both first show the progress
	 * overlay, and the reply cancels it.
	 */
	class DeleteHomeOnclick implements DialogActivity.BtnOnclick {// 实现接口的方法

		@Override
		public void yesOnclick()  {//删除家庭
			if (pop_del != null && pop_del.isShowing()) {
				pop_del.dismiss();// 关闭窗口
			}
			Log.i(TAG, "DeleteHomeOnclick jurisdiction="+C.getCurrentUser(TAG).getJurisdiction());
			Log.i(TAG, "DeleteHomeOnclick un="+C.getCurrentUser(TAG).getTels());
			if(C.getCurrentUser(TAG).getJurisdiction().equals("2"))	//所属表明是否是管理员
			{
				showProgress();
				model.disbandHome(getActivity(),handler,176,C.getCurrentHome().getHomeID());
			}
			else//普通用户
			{
				showProgress();
				model.qiut_Home(getActivity(), handler,166 , C.getCurrentHome().getHomeID());
			}
		}

		public void noOnclick() {
			Log.i(TAG+"noOnclick()", "noOnclick()");
		}
	}
	/**
	 * 退出家庭或删除家庭时
	 * 删除与该家庭相关的信息，然后跳转到下一个页面
	 */
	public void delHome()
	{
		C.show(getActivity(), getResources().getString(R.string.success));
		try
		{
			//去除当前的ipu
			if(C.getCurrentIPU(TAG)!=null&&C.getCurrentIPU(TAG).getHomeID().equals(C.getCurrentHome().getHomeID()))
				C.clearCurrentIpu();
			
			if(C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0)
			{
				Queue<IPU> tempIpuQ = new LinkedBlockingQueue<IPU>();
				for(IPU temipu : C.getCurrentUser(TAG).getIpuList())
				{
					if(!temipu.getHomeID().equals(C.getCurrentHome().getHomeID()))
						tempIpuQ.add(temipu);
					else
						Log.i(TAG, "disbandHome remove ipu="+temipu.getIpuID());	
				}
				Log.i(TAG, "tempIpuQ size="+tempIpuQ.size());
				for(IPU tempipu:tempIpuQ)
				{
					Log.i(TAG, "delHome tempipu"+tempipu.getIpuID());
				}
				// When no IPU remains, the existing list is cleared in place; otherwise it is
				// replaced by the filtered queue.
				if(tempIpuQ.size()==0)
				{
					C.getCurrentUser(TAG).getIpuList().clear();
				}
				else
					//去除当前用户的ipu
					C.getCurrentUser(TAG).setIpuList(TAG,tempIpuQ);
			}
			if(C.getCurrentUser(TAG).getIsc3s()!=null&&C.getCurrentUser(TAG).getIsc3s().size()>0)
			{
				Queue<ISC3> tempisc3Q = new LinkedBlockingQueue<ISC3>();
				for(ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s())
				{
					if(!tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID()))
						tempisc3Q.add(tempisc3);
					else
						Log.i(TAG, "disbandHome remove isc3="+tempisc3.getiSC3ID());
				}
				//去除当前用户的isc3s
				C.getCurrentUser(TAG).setIsc3s(TAG,tempisc3Q);
			}
			
				//移除HomeList，设置另一个为当前的家庭
				if(C.getCurrentUser(TAG)!=null&&C.getCurrentUser(TAG).getHomelist() != null)
					C.getCurrentUser(TAG).getHomelist().remove(C.getCurrentHome().getHomeID());
					// Each remaining home is made current in turn, so the last one in the map's
					// iteration order ends up current. With an empty map nothing is set and the
					// departed home stays current.
					for (Map.Entry<String, Home> entry : C.getCurrentUser(TAG).getHomelist().entrySet()) {
						Log.i(TAG, "sethome ="+entry.getValue().getHomeID()+",homename="+entry.getValue().getNickName());
						C.setCurrentHome(TAG, entry.getValue());
				}
					Log.i(TAG, "----------------ipulist="+C.getCurrentUser(TAG).getIpuList().size());
					// The first IPU belonging to the new current home becomes the current IPU; a
					// home without one keeps whatever current IPU remains.
					for(IPU tmpipu: C.getCurrentUser(TAG).getIpuList())
					{
						
						Log.i(TAG, "gotonext ipu="+tmpipu.getIpuID()+",homeid="+tmpipu.getHomeID());
						Log.i(TAG, "gotonext homeid="+C.getCurrentHome().getHomeID());
						if(tmpipu.getHomeID().equals(C.getCurrentHome().getHomeID()))
						{
							
							//设置当前ipu为下一个当前家庭的ipu
							C.setCurrentIPU(TAG,tmpipu);
							break;
						}
					}

		}catch(Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "delHome err="+e.toString());
				
			}

		//判断用户所属家庭是为空，为空时进入添加家庭页面
		if(C.getCurrentUser(TAG).getHomelist()==null||C.getCurrentUser(TAG).getHomelist().size()==0)//没有其他的家庭
		{
			// With no homes left the user is sent to the join-or-create screen with
			// "Panel_1_0_Login" as its fragment.
			Panel_1_4_1_Select_Join_or_Create.setFragment("Panel_1_0_Login");
			FragmentFactory.FragmentToAct(getActivity(),  Panel_1_4_1_Select_Join_or_Create.class);
		}	
		else
		{
			Log.i(TAG, "currentuser jur="+C.getCurrentUser(TAG).getJurisdiction());
			//设置刷新
			((Act_HomePage) getActivity()).refreshData();
			
			gotonext();
			
	}
	}
	/**
	 * Chooses the landing screen. If the user has IPUs, the fortify screen is shown when the
	 * current home holds one, and otherwise the camera list is refreshed and the camera or
	 * smart-switch screen is chosen. Otherwise, with any ISC3 the camera screen is shown, and with
	 * neither a switch in the home gives the smart-switch list, else the camera screen.
	 */
	public void gotonext()
	{
		//删除后跳转到界面
		if(C.getCurrentUser(TAG).getIpuList().size()>0)
		{
			if(!HomeControl.ipu_in_home())//当前ipu不在家庭
			{
				Log.i(TAG, "home is not ipu");
				//获取当前用户所有的camera
				L.cameraList = L.getAllCameraList(getActivity());
				if(L.cameraList != null  &&  L.cameraList.size()>0)
				{
					L.currentCameraMac = L.getDefaultShowCamera(getActivity());
				}
				if(!HomeControl.switch_in_home())
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_0a_camera_main");
				else
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_smart_switch_list");
			}
			else
			{
				//显示首页
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_1_fortify");
			}
		}
		else if(C.getCurrentUser(TAG).getIsc3s().size()>0)
		{
			Log.i(TAG, "fragment4_0a_camera_main");
			Log.i(TAG, "fragment4_0a_camera_main");
			//获取当前用户所有的camera
			L.cameraList = L.getAllCameraList(getActivity());
			if(L.cameraList != null  &&  L.cameraList.size()>0)
			{
				L.currentCameraMac = L.getDefaultShowCamera(getActivity());
			}
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_0a_camera_main");
		}
		else
		{
			if(!HomeControl.switch_in_home())
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_0a_camera_main");
			else
			FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment5_1_smart_switch_list");
		}
	}
	/**
	 * 切换到当前家庭对应的主机或camera
	 */
	public void changeHome()
	{
		//先判断本家庭中是否有主机，如果有，切换为主机的家庭
		if(C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0)
		{
			Log.i(TAG, " changeHome homeid="+C.getCurrentHome().getHomeID());
			boolean isipuhome=false;
			for(IPU tempipu : C.getCurrentUser(TAG).getIpuList())
			{
				//如果家庭中包含主机，切换isipuhome为true
				Log.i(TAG, "changeHome tempipu homeid="+tempipu.getHomeID());
				if(tempipu.getHomeID().equals(C.getCurrentHome().getHomeID()))
				{
					Log.d(TAG, "setcurrent ipu ="+tempipu.getIpuID());
					C.setCurrentIPU(TAG, tempipu);
					C.setCurrentHome(TAG,C.getCurrentUser(TAG).getHomelist().get(C.getCurrentIPU(TAG).getHomeID()));
					isipuhome = true;
					break;
				}
			}
			
			if(isipuhome==false)//如果没有主机
			{
				//判断是否有camera，有的话切换为当前的家庭
				for(ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s())
				{
					Log.i(TAG, "changeHome tempisc3 homeid="+tempisc3.getHomeID());
					if(tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID()))
					{
						
						Log.d(TAG, "setcurrent isc3 ="+tempisc3.getiSC3ID());
						//切换camera
						L.currentCameraMac = tempisc3.getiSC3ID();
						//切换家庭
						C.setCurrentHome(TAG,C.getCurrentUser(TAG).getHomelist().get(tempisc3.getHomeID()));
						break;
					}
				
				}
					
			}
				
		}
		else
		{
			for(ISC3 tempIsc3 : C.getCurrentUser(TAG).getIsc3s())
			{
				if(tempIsc3.getHomeID().equals(C.getCurrentHome().getHomeID()))
				{
					Log.d(TAG, "setcurrent isc3 ="+tempIsc3.getiSC3ID());
					//切换camera
					L.currentCameraMac = tempIsc3.getiSC3ID();
					//切换家庭
					C.setCurrentHome(TAG,C.getCurrentUser(TAG).getHomelist().get(tempIsc3.getHomeID()));
					break;
				}
			
			}
			
		}
	}
		
	
	public static String getLocname() {
		return locname;
	}

	public static void setLocname(String locname) {
		Panel_1_4_3_Home_Settings_group.locname = locname;
	}

	/**
	 * Used only when a "country" extra is present in the activity intent, in which case a
	 * non-empty locname fills the home name field.
	 */
	public static String locname = "";
	private static Country select_Country;
	private CharacterParser characterParser;
	private List<Country> SourceDateList;
	private PinyinComparator pinyinComparator;

	/**
	 * Returns the typed number unchanged unless the current home's telephone list is shorter than
	 * index; the create-mode confirm handler passes slots 0 to 2.
	 */
	public String sortNumber(String number,int index)
	{
		String phone = number;
		if(C.getCurrentHome().getTelephonelist().size()<index)
		{
			phone = C.getCurrentHome().getTelephonelist().get(index);
			for (int i = 0; i < C.countryList.size(); i++) {
				if(number.indexOf(""+String.valueOf(C.countryList.get(i)))!=-1)//电话号码中包含了country
				{
					phone = String.valueOf(C.countryList.get(i))+"_"+number.replace(""+String.valueOf(C.countryList.get(i)), "");
					break;
				}
			}
		}
		else
			phone = number;
		return phone;
	}
	
	public int statusBarHeight = 0;
	public LinearLayout popLayout;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView tv_dialog;
	private CountryAdapter adapter;
	private TextView tv_cancel;
	public int phoneIndex = 0;
	/**
	 * Starts false, but onCreateView sets it true before every build; the add button and initUI
	 * read it to decide whether country-code labels are shown.
	 */
	private static boolean showCountryCode = false;
	/**
	 * Stores the slot in phoneIndex for the adapter's click handler, builds a full-screen white
	 * popup on each call, and centres it over the edit layout. The status bar height is measured
	 * from the top of the visible display frame.
	 */
	public void showCountrylist(int index) {
		phoneIndex = index;
		View guiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.sortlistview, null);
		guiView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		guiView.setBackgroundColor(Color.WHITE);

		// 获取状态栏高度
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		countryPop = new PopupWindow(guiView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popLayout = ((LinearLayout) guiView.findViewById(R.id.layout));
		initViews(guiView);
		if (countryPop != null) {
			countryPop.showAtLocation(
					(View) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_edit_layout),
					Gravity.CENTER,0,0);
		}

	}
	/**
	 * 加载国家的列表
	 * @param guiView
	 */
	private void initViews(View guiView) {
		tv_cancel=(TextView) guiView.findViewById(R.id.chooes_country_tv_back);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) guiView.findViewById(R.id.sidrbar);
		tv_dialog = (TextView) guiView.findViewById(R.id.dialog);
		sideBar.setTextView(tv_dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						
						// The touched letter's character code is the section. If no country begins
						// with that letter, getPositionForSection returns -1 and the list does not
						// move.
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position);
						}
					}
				});
		sortListView = (ListView) guiView.findViewById(R.id.country_lvcountry);
		Log.i(TAG, "sortListView isEnabled="+sortListView.isEnabled());
		// filledData sets sort letters on the shared C.countryList items themselves and returns a
		// new list holding the same objects, which is then sorted with PinyinComparator.
		SourceDateList = filledData(C.countryList);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new CountryAdapter(getActivity(), SourceDateList);
		sortListView.setAdapter(adapter);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "----------tv_cancel");
				countryPop.dismiss();

			}
		});
	}

	/**
	 * Caches the row's child views in the row's tag so that a recycled row skips findViewById.
	 */
	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvtel;
		RelativeLayout reLayout;
	}

	/**
	 * Sections are the character codes of the first sort letter, so 'B' is section 66. A row shows
	 * its letter header only when it is the first row of its section, which relies on the list
	 * already being sorted by letter.
	 */
	class CountryAdapter extends BaseAdapter implements SectionIndexer {
		private Context mContext;
		private List<Country> list = null;
		private int selectitem = -1;

		public CountryAdapter(Context mContext, List<Country> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}

		public int getSelectitem() {
			return selectitem;
		}

		/**
		 * notifyDataSetChanged makes the list redraw after the selection changes.
		 */
		public void setSelectitem(int selectitem) {
			this.selectitem = selectitem;
			notifyDataSetChanged();
		}

		/**
		 * add
		 */
		public void updateListView(List<Country> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			final Country mContent = list.get(position);
// 可复用。
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.sortlistitem, null);
				Log.i("sortAdapter", "selectitem="+selectitem+",position="+position);

				viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				viewHolder.tvtel = (TextView) view.findViewById(R.id.code);
				viewHolder.reLayout = (RelativeLayout) view.findViewById(R.id.sortlistitem_layout);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 使用getSectionForPosition和getPositionForSection两个方法获取指定fistLetter和items的indixs：
			// getSectionForPosition来固定你指定点击哪个Tab为Items滚动到哪个位置
			// getPositionForSection来指定点击Tab中的哪一个Item
			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			viewHolder.tvTitle.setText(this.list.get(position).getCountryName());
			viewHolder.tvtel.setText(this.list.get(position).getCountryTelNum());
			// The handler uses the outer adapter field, which initViews set to this same adapter.
			// It records the chosen country, writes its telephone code to the label of the slot
			// stored in phoneIndex, and closes the popup.
			viewHolder.reLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(getActivity(), ((Country)adapter.getItem(position)).getCountryName(), Toast.LENGTH_SHORT).show();
					Log.i(TAG, "setOnItemClickListener position="+position);
					setSelect_Country((Country)adapter.getItem(position));
					adapter.setSelectitem(position);
					switch(phoneIndex)
					{
					case 0:
						create_home_tv_alertphonecountrycode1.setText(getSelect_Country().getCountryTelNum());
						break;
					case 1:
						create_home_tv_alertphonecountrycode2.setText(getSelect_Country().getCountryTelNum());
						break;
					case 2:
						create_home_tv_alertphonecountrycode3.setText(getSelect_Country().getCountryTelNum());
						break;
					}
					
					setdoneVisible();
					
					countryPop.dismiss();
				}
			});
			
			return view;

		}

		public Object[] getSections() {
			return null;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			return list.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * 提取英文的首字母，非英文字母用#代替。
		 * 
		 * @param str
		 * @return
		 */
		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

	}

	/**
	 * @return the select_country
	 */
	public static Country getSelect_Country() {
		return select_Country;
	}

	/**
	 * @param select_country
	 *            the select_country to set
	 */
	public static void setSelect_Country(Country Country) {
		select_Country = Country;
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<Country> filledData(List<Country> date) {
		List<Country> mSortList = new ArrayList<Country>();

		for (int i = 0; i < date.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getCountryName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				date.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				date.get(i).setSortLetters("#");
			}

			mSortList.add(date.get(i));
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Country> filterDateList = new ArrayList<Country>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (Country sortModel : SourceDateList) {
				String name = sortModel.getCountryName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
						filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

}

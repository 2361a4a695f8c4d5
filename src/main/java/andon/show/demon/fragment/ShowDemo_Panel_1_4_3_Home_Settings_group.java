/*
 * Runs a screen that creates or edits a home, showing its name, country, logo image and up to
 * three alert phone rows, and offers deleting or leaving the home. Callers set the static fields
 * frompage, isCreate, img_index, bitmap and locname before the screen opens, and these choose
 * between create mode and edit mode and decide what gets prefilled. onCreateView seeds the phone
 * arrays, then initUI binds the views, applies the mode and permissions, fills the form from
 * C.getCurrentHome() and applies any preset logo. Network calls made through Home_Setting_Model
 * report back as Messages to the one handler, whose success paths save the logo, update the
 * database and global state, and navigate. Deleting goes from a popup to a confirm dialog, then a
 * model call, then handler code 176 or 166, then delHome and gotonext. A country picker popup
 * writes a dialing code into the phone row chosen by phoneIndex.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.DialogActivity;
import andon.common.ErrorCode;
import andon.common.ImageProcess;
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
import andon.isa.panelModel.Home_Setting_Model;
import andon.isa.sortlist.CharacterParser;
import andon.isa.sortlist.PinyinComparator;
import andon.isa.sortlist.SideBar;
import andon.isa.util.FragmentFactory;
import andon.isa.util.PDialogUtil;
import andon.show.demon.model.ShowDemonFragmentFactory;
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
import android.text.TextUtils;
import android.util.Log;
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
 * Fragment whose mode and prefills come from static fields that outlive any one instance, so a
 * value set while one instance is shown also applies to the next instance created.
 */
@SuppressLint("NewApi") public class ShowDemo_Panel_1_4_3_Home_Settings_group extends Fragment {
	/**
	 * Serves as the log tag and is also passed as the caller tag to every C.getCurrentUser,
	 * C.getCurrentIPU and C.setCurrentHome call in this class.
	 */
	public static String TAG = "ShowDemo_Panel_1_4_3_Home_Settings_group";
	/**
	 * True selects create mode in initUI and alertPhoneNumberLogic. It is also read by ed_rule,
	 * where it skips the empty-first-phone check.
	 */
	public static boolean isCreate() {
        return isCreate;
	}
	public static void setCreat(boolean isCreate) {
		ShowDemo_Panel_1_4_3_Home_Settings_group.isCreate = isCreate;
	}

	/**
	 * setLogo reads this value and resets it to 0 after use, so a preset is applied at most once.
	 */
	public static int getImg_index() {
		return img_index;
	}

	public static void setImg_index(int img_index) {
		ShowDemo_Panel_1_4_3_Home_Settings_group.img_index = img_index;
	}
	
	/**
	 * The return target for goBack. Its default value also forces create mode, whatever isCreate
	 * holds.
	 */
	public static String getFrompage() {
		return frompage;
	}

	public static void setFrompage(String frompage) {
		ShowDemo_Panel_1_4_3_Home_Settings_group.frompage = frompage;
	}
	
	/**
	 * True from onPause until the next onResume. While it is true, createhomeCallback ignores
	 * every message, and in that case it does not even call cancelProgress.
	 */
	private boolean isFinish = false;
	/**
	 * Set when the logo is replaced during this view's life. On create success (162, arg1 1) it
	 * decides whether bitmap is written again under the new home id.
	 */
	private boolean image_change = false;
	private long time1 = 0;
	
	public View panel_1_4_3_Home_Settings_group;
	
	private TextView tv_back;
	private Button bt_back;
	private TextView home_setting_tv_tittle;
	private ImageView create_home_iv_logo;
	private ImageView create_home_iv_logo_frame;
	private ImageView create_home_iv_country;
	private EditText create_home_ed_home_name;
	private TextView create_home_ed_country;
	private TextView create_home_tv_country_info;
	private ImageView create_home_iv_logo_photo;
	private Button create_home_bt_create;
	private ImageView create_home_bt_right;
	private RelativeLayout home_setting_layout_right;
	private TextView create_home_tv_logo;
	/**
	 * Only goBack and the mode checks compare against this string. A caller must set a different
	 * value to get edit mode and a return navigation.
	 */
	private static String frompage = "Panel_1_4_1_Select_Join_or_Create";
	private static int img_index = 0;	//若img_index != 0为选择的分页  否则是拍摄或相册选取
	/**
	 * The last bundled preset decoded by setLogo. The failure branches of codes 162 and 163 write
	 * it to the current home's logo file when it is non-null.
	 */
	public Bitmap preBitmap;
	
	private static boolean isCreate = true;
	
	public final static int panel_login = 0;
	public final static int panel_register = 1;
	public final static int panel_forgetpassword = 2;
	public final static int panel_createhome = 3;
	
	private static boolean selectimg = false;
	
	private PDialogUtil dialogUtil;
	private DatabaseController dbc;
	
	/**
	 * Built with handler, so every result of a model call arrives in createhomeCallback with the
	 * request code as msg.what.
	 */
	public Home_Setting_Model model;
	public DialogActivity dialog;
	
	/**
	 * The picture-source popup, created again on each showDialag call. The shared cancel listener
	 * checks it for null because it may not exist yet.
	 */
	private PopupWindow pop;
	private Button btn_dia_photo;
	private Button btn_dia_library;
	private Button btn_dia_cancel;
	private Button btn_dia_choose;
	
	private Button btn_cancel;
	private Button btn_dia_del;
	/**
	 * The delete/leave popup, created again on each showDeleteDialag call.
	 */
	private PopupWindow pop_del;
	public LinearLayout popLayout;
	/**
	 * The country picker popup, created by showCountrylist and dismissed either by its cancel text
	 * or by tapping a row.
	 */
	public PopupWindow countryPop;
	
	private SideBar sideBar;
	private TextView tv_dialog;
	private ListView sortListView;
	private TextView tv_cancel;

	private CountryAdapter adapter;
	
	private RelativeLayout create_home_layout_alert_phone;
	private ImageView phonebg1,phonebg2,phonebg3;
	private EditText create_home_ed_phonenumber1,create_home_ed_phonenumber2,create_home_ed_phonenumber3;
	private ImageView create_home_tv_alertphonebg1,create_home_tv_alertphonebg2,create_home_tv_alertphonebg3;
	private TextView create_home_tv_alertphonecountrycode1,create_home_tv_alertphonecountrycode2,create_home_tv_alertphonecountrycode3;
	private ImageView create_home_iv_add;
	/**
	 * onCreateView sets this to true before initUI runs, so on that path the branch at the end of
	 * initUI that hides the code labels is skipped.
	 */
	private static boolean showCountryCode=false;
	
	/**
	 * The country last tapped in the picker. It is static, so it is still readable after the popup
	 * and the fragment are gone.
	 */
	private static Country select_Country;
	private RelativeLayout panel_1_4_3_create_home_layout;
	/**
	 * The logo bitmap, shared by every instance. alertPhoneNumberLogic loads it from disk only
	 * while it is null. setLogo and the crop result replace it, and goBack clears it so the next
	 * opening reloads the logo.
	 */
	public static Bitmap bitmap;
	
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	
	
	/**
	 * The sorted country list built by initViews. filterData filters from it, and with an empty
	 * filter it re-sorts this same list.
	 */
	private List<Country> SourceDateList;
	
	/**
	 * Three slots that match the three phone rows. Only slot 0 is filled by initPhonenumber;
	 * alertPhoneNumberLogic copies these slots into the rows.
	 */
	private String[] countrycodelist=new String[3];
	private String[] phonenumber=new String[3];
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		FragmentFactory.putFragment(getActivity(),1, "Panel_1_4_3_Home_Settings_group");
		((ShowDemon_Act_HomePage)getActivity()).clearAndchosenSelection(1);
		panel_1_4_3_Home_Settings_group = inflater.inflate(R.layout.panel_1_4_3_creat_home_group, container, false);
		showCountryCode = true;
		model = new Home_Setting_Model(getActivity(),handler);
		dbc=new DatabaseController(getActivity());
		// Reset for each new view, so a logo change from an earlier view does not trigger a
		// rewrite on a later create success.
		image_change = false;
		dialogUtil = PDialogUtil.getInstance();
		initPhonenumber();
		initUI();
		return panel_1_4_3_Home_Settings_group;
	}
	
	/**
	 * Replaces both arrays with new ones, so slots 1 and 2 are null again. Only slot 0 gets a
	 * fixed country code and number.
	 */
	public void initPhonenumber(){
			countrycodelist=new String[3];
			phonenumber=new String[3];
			countrycodelist[0]="+1";
			phonenumber[0]="5555550100";
	}
	
	/**
	 * Looks up every view from the inflated layout, then sets the create or edit state, fills the
	 * form, applies the preset logo and wires the listeners. onClickEvent runs last, so the fields
	 * it disables stay disabled whatever the mode branch set.
	 */
	public void initUI(){
		
		panel_1_4_3_create_home_layout = (RelativeLayout)panel_1_4_3_Home_Settings_group.findViewById(R.id.panel_1_4_3_create_home_layout);
		tv_back = (TextView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_set_tv_back);
		bt_back = (Button)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_set_bt_back);
		home_setting_tv_tittle = (TextView)panel_1_4_3_Home_Settings_group.findViewById(R.id.home_setting_tv_tittle);
		create_home_iv_logo = (ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_logo);
		create_home_iv_logo_frame = (ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_logo_frame);
		create_home_iv_country = (ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_country);
		create_home_ed_home_name =(EditText)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_home_name);
		create_home_ed_country = (TextView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_country);
		create_home_tv_country_info = (TextView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_country_info);
		create_home_iv_logo_photo = (ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_logo_photo);
		create_home_bt_create = (Button)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_bt_down);
		create_home_bt_right = (ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.home_setting_bt_right);
		home_setting_layout_right = (RelativeLayout)panel_1_4_3_Home_Settings_group.findViewById(R.id.home_setting_layout_right);
		create_home_tv_logo = (TextView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_logo);
		create_home_iv_add=(ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_iv_add_phonenumber);
		
		phonebg1=(ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg);
		phonebg2=(ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg2);
		phonebg3=(ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg3);
		create_home_ed_phonenumber1=(EditText)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_alertphonenumber1);
		create_home_ed_phonenumber2=(EditText)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_alertphonenumber2);
		create_home_ed_phonenumber3=(EditText)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_ed_alertphonenumber3);
		create_home_tv_alertphonecountrycode1=(TextView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonecountrycode1);
		create_home_tv_alertphonecountrycode2=(TextView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonecountrycode2);
		create_home_tv_alertphonecountrycode3=(TextView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonecountrycode3);
		create_home_layout_alert_phone=(RelativeLayout)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_layout_alert_phone);
		
		create_home_tv_alertphonebg1=(ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg);
		create_home_tv_alertphonebg2=(ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg2);
		create_home_tv_alertphonebg3=(ImageView)panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_tv_alertphonebg3);
		
		// Create mode hides the right button, the logo frame and the photo overlay, and leaves the
		// country field enabled until onClickEvent runs.
		if(frompage.equals("Panel_1_4_1_Select_Join_or_Create")||isCreate){
			create_home_bt_right.setVisibility(View.GONE);
			create_home_iv_logo_frame.setVisibility(View.GONE);
			create_home_iv_logo_photo.setVisibility(View.GONE);
			create_home_ed_country.setEnabled(true);
		}else{
			// Edit mode changes the title. Jurisdiction "1" disables name, logo, phones, code
			// labels and the add button, and hides the create button. Any other value shows the
			// create button but still locks the three code labels.
			home_setting_tv_tittle.setText(getResources().getString(R.string.draw_home_settings));
			Log.i(TAG,"C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
			if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
				create_home_iv_logo.setEnabled(false);
				create_home_ed_home_name.setEnabled(false);
				
				create_home_ed_phonenumber1.setEnabled(false);
				create_home_ed_phonenumber2.setEnabled(false);
				create_home_ed_phonenumber3.setEnabled(false);
				
				create_home_tv_alertphonecountrycode1.setEnabled(false);
				create_home_tv_alertphonecountrycode2.setEnabled(false);
				create_home_tv_alertphonecountrycode3.setEnabled(false);
				
				create_home_iv_add.setEnabled(false);
				
				create_home_bt_create.setVisibility(View.GONE);
			}else{
				create_home_bt_create.setVisibility(View.VISIBLE);
				create_home_tv_alertphonecountrycode1.setEnabled(false);
				create_home_tv_alertphonecountrycode2.setEnabled(false);
				create_home_tv_alertphonecountrycode3.setEnabled(false);
			}
			
			create_home_ed_country.setEnabled(false);
		}
		// The second call also turns focus back on, so the name field can take focus only in touch
		// mode.
		create_home_ed_home_name.setFocusable(false); 
		create_home_ed_home_name.setFocusableInTouchMode(true);
		// setLogo runs after the form is filled, so a preset selected through img_index replaces
		// the logo that alertPhoneNumberLogic loaded from disk.
		alertPhoneNumberLogic();
		setLogo();
		
		onClickEvent();
		
		// Reached only if showCountryCode is false at this point. It hides the code labels and
		// uses a plain background for each phone row.
		if(!showCountryCode){
			create_home_tv_alertphonecountrycode1.setVisibility(View.GONE);
			create_home_tv_alertphonecountrycode2.setVisibility(View.GONE);
			create_home_tv_alertphonecountrycode3.setVisibility(View.GONE);
			
			create_home_tv_alertphonebg1.setBackgroundResource(R.drawable.background_zheng);
			create_home_tv_alertphonebg2.setBackgroundResource(R.drawable.background_zheng);
			create_home_tv_alertphonebg3.setBackgroundResource(R.drawable.background_zheng);
		}
		
		((ShowDemon_Act_HomePage)getActivity()).closeMenu();
		
	}
	

	/**
	 * Only logs when the current user's jurisdiction is "1". For other values it does nothing.
	 */
	public void setdoneVisible(){
		if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){
			Log.i(TAG,"setdoneVisible no permission");
		}
	}
	
	/**
	 * Fills the form from launch extras, preferences and the current home. Create mode returns
	 * early with the phone block hidden. Edit mode loads the stored country, name and logo, then
	 * shows one to three phone rows only when the user's IPU belongs to this home and its UI type
	 * is not "Eur".
	 */
	public void alertPhoneNumberLogic(){
		Log.i(TAG,"alertPhoneNumberLogic frompage="+frompage+",isCreate="+isCreate);
		if(C.getCurrentHome()!=null && !C.getCurrentHome().getHomeID().equals("")){
			Log.i(TAG,"alertPhoneNumberLogic getCurrentHome="+C.getCurrentHome().getHomeID()+",name="+C.getCurrentHome().getNickName());
		}
		// In create mode the country text comes from the COUNTRY preference, falling back to the
		// first entry of C.countryList. A "country" extra on the activity intent then overrides
		// it, and locname fills the name if it is non-empty.
		if(frompage.equals("Panel_1_4_1_Select_Join_or_Create")||isCreate){
			create_home_layout_alert_phone.setVisibility(View.GONE);
			create_home_layout_alert_phone.postInvalidate();
			try {
					if(C.countryList!=null&&C.countryList.size()>0){
						Log.d(TAG, "tv_unit="+C.countryList.get(0).getCountryName()+","+SharePreferenceOperator.getStringValue(
								getActivity(), PreferenceKey.COUNTRY));
						Log.d(TAG, "tv_unit_number="+C.countryList.get(0).getCountryTelNum()+","+SharePreferenceOperator.getStringValue(
									getActivity(), PreferenceKey.COUNTRYCODE));
							create_home_ed_country.setText(SharePreferenceOperator.getStringValue(
									getActivity(), PreferenceKey.COUNTRY,C.countryList.get(0).getCountryName()));
					}
					create_home_ed_country.postInvalidate();
					create_home_ed_country.postInvalidate();
					
					Country ct=new Country();
					Bundle bd = ShowDemo_Panel_1_4_3_Home_Settings_group.this.getActivity().getIntent().getExtras();
					if (bd != null && bd.getSerializable("country")!= null) {
						ct=(Country) bd.getSerializable("country");
						bd.getInt("index");
					}
					if(ct!=null && !ct.getCountryName().equals("")){
						create_home_ed_country.setText(ct.getCountryName());
						if(!getLocname().equals("")){
							create_home_ed_home_name.setText(getLocname());
						}
						
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// In create mode only the static bitmap from an earlier selection is shown; nothing is
			// read from the database.
			if(bitmap!=null){
				Drawable drawable = new BitmapDrawable(bitmap);
				create_home_iv_logo.setBackground(drawable);
				create_home_iv_logo.postInvalidate();
			}
			return;
		}else{
			create_home_tv_logo.setVisibility(View.GONE);
			create_home_tv_logo.postInvalidate();
		}
		// Edit mode calls C.getCurrentHome() with no null check, so a current home must be set
		// before the screen opens in this mode.
		Log.i(TAG,"C.getCurrentHome().getCountry()="+C.getCurrentHome().getCountry());
		Country ct=new Country();
		Bundle bd = ShowDemo_Panel_1_4_3_Home_Settings_group.this.getActivity().getIntent().getExtras();
		if (bd != null && bd.getSerializable("country")!= null) {
			ct=(Country) bd.getSerializable("country");
		}
		if (bd != null && bd.get("index")!=null) {
			bd.getInt("index");
		}
		// The intent country is applied first and the home's stored country afterwards, so a
		// non-empty stored country wins. Only when the stored country is empty does the preference
		// fallback replace it.
		if(ct!=null && !ct.getCountryName().equals("")){
			create_home_ed_country.setText(ct.getCountryName());
			if(!getLocname().equals("")){
				create_home_ed_home_name.setText(getLocname());
			}
			
		}
		
		
		if(!C.getCurrentHome().getCountry().equals("")){
			create_home_ed_country.setText(C.getCurrentHome().getCountry());
			create_home_ed_country.postInvalidate();
		}else{
			if(C.countryList!=null&&C.countryList.size()>0){
				Log.d(TAG, "tv_unit="+C.countryList.get(0).getCountryName()+","+SharePreferenceOperator.getStringValue(
						getActivity(), PreferenceKey.COUNTRY));
				Log.d(TAG, "tv_unit_number="+C.countryList.get(0).getCountryTelNum()+","+SharePreferenceOperator.getStringValue(
							getActivity(), PreferenceKey.COUNTRYCODE));
					create_home_ed_country.setText(SharePreferenceOperator.getStringValue(
								getActivity(), PreferenceKey.COUNTRY,C.countryList.get(0).getCountryName()));
			}
			create_home_ed_country.postInvalidate();
		}
		// A non-empty nickname overwrites any locname placed in the field just above.
		if(!C.getCurrentHome().getNickName().equals("")){
			create_home_ed_home_name.setText(C.getCurrentHome().getNickName());
			create_home_ed_home_name.postInvalidate();
		}

		// Logo records are keyed by home id plus PreferenceKey.HOMEPIC. setLogo, the crop result
		// and the success handlers build the same key.
		Logo logo = dbc.selectLogoByHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
		Log.i(TAG,"logo LocalPath11111111="+(logo != null ? logo.getLocalPath() : null));
		// The default artwork is shown first so the field is never blank. It stays when no record
		// or path exists, or when the image fails to decode.
		create_home_iv_logo.setBackground(getResources().getDrawable(R.drawable.draw_homebgimg1));
		create_home_iv_logo.postInvalidate();
		if (logo != null && logo.getLocalPath() != null && !logo.getLocalPath().equals("")) {
			Log.i(TAG + "init()", "get user Logo path = " + logo.getLocalPath());
			
			// A bitmap already held in the static field is reused instead of being read from the
			// stored path again.
			if(bitmap==null){
				bitmap = ImageProcess.getImage(logo.getLocalPath());
			}
			if(bitmap!=null){
				Drawable drawable = new BitmapDrawable(bitmap);
				create_home_iv_logo.setBackground(drawable);
				create_home_iv_logo.postInvalidate();
			}
		}else{
			create_home_iv_logo.setBackground(getResources().getDrawable(R.drawable.draw_homebgimg1));
			create_home_iv_logo.postInvalidate();
		}
		
		for(String str:C.getCurrentHome().getTelephonelist()){
			Log.i(TAG,"telephonelist ="+str);
		}
		Log.i(TAG,"iscreate "+isCreate);
		
			// The phone block needs a non-empty IPU list and an IPU in this home. Otherwise, or
			// when the IPU's UI type is "Eur", the block is hidden.
			if(C.getCurrentUser(TAG).getIpuList() != null && C.getCurrentUser(TAG).getIpuList().size() > 0){
				Log.i(TAG,"----------------HomeControl.ipu_in_home()="+HomeControl.ipu_in_home());
				Log.i(TAG,"C.getCurrentIPU(TAG).getuseUIType()="+C.getCurrentIPU(TAG).getuseUIType().equals("Eur"));

				if(HomeControl.ipu_in_home()){
					if(C.getCurrentIPU(TAG).getuseUIType().equals("Eur")){
						create_home_layout_alert_phone.setVisibility(View.GONE);
						create_home_layout_alert_phone.postInvalidate();
						
					}else{
						
					C.getCurrentUser(TAG).getCountryCode();
					
					// The number of stored telephones picks how many rows show: 0 or 1 shows one
					// row, 2 shows two, and 3 shows all three and hides the add button. Larger
					// sizes match no case and change nothing. The text comes from the local
					// arrays, not from the telephone list, so with a size of 2 row two shows the
					// still-null phonenumber[1].
					switch (C.getCurrentHome().getTelephonelist().size()) {
					case 0:
					case 1:
						{
							phonebg1.setVisibility(View.VISIBLE);
							phonebg2.setVisibility(View.GONE);
							phonebg3.setVisibility(View.GONE);
			
							create_home_ed_phonenumber1.setVisibility(View.VISIBLE);
							create_home_tv_alertphonecountrycode1.setVisibility(View.VISIBLE);
							
							create_home_ed_phonenumber2.setVisibility(View.GONE);
							create_home_tv_alertphonecountrycode2.setVisibility(View.GONE);
							create_home_ed_phonenumber3.setVisibility(View.GONE);
							create_home_tv_alertphonecountrycode3.setVisibility(View.GONE);
							
							create_home_ed_phonenumber1.setText(phonenumber[0]);
							Log.i(TAG,"countrycodelist[0]="+countrycodelist[0]);
							create_home_tv_alertphonecountrycode1.setText(countrycodelist[0]);
							
							create_home_ed_phonenumber1.postInvalidate();
							create_home_ed_phonenumber2.postInvalidate();
							create_home_ed_phonenumber3.postInvalidate();
							create_home_tv_alertphonecountrycode1.postInvalidate();
							
							break;
						}
					case 2:
						{
							phonebg1.setVisibility(View.VISIBLE);
							phonebg2.setVisibility(View.VISIBLE);
							phonebg3.setVisibility(View.GONE);
			
							create_home_ed_phonenumber1.setVisibility(View.VISIBLE);
							create_home_tv_alertphonecountrycode1.setVisibility(View.VISIBLE);
							
							create_home_ed_phonenumber2.setVisibility(View.VISIBLE);
							create_home_tv_alertphonecountrycode2.setVisibility(View.VISIBLE);
							create_home_ed_phonenumber3.setVisibility(View.GONE);
							
							create_home_ed_phonenumber1.setText(phonenumber[0]);
							create_home_tv_alertphonecountrycode1.setText(countrycodelist[0]);
							
							create_home_ed_phonenumber2.setText(phonenumber[1]);
							Log.i(TAG,"countrycodelist[1]="+countrycodelist[1]);
							create_home_tv_alertphonecountrycode2.setText(countrycodelist[1]);
							
							create_home_ed_phonenumber1.postInvalidate();
							create_home_ed_phonenumber2.postInvalidate();
							create_home_ed_phonenumber3.postInvalidate();
							create_home_tv_alertphonecountrycode1.postInvalidate();
							create_home_tv_alertphonecountrycode2.postInvalidate();
							break;
						}
					case 3:
						phonebg1.setVisibility(View.VISIBLE);
						phonebg2.setVisibility(View.VISIBLE);
						phonebg3.setVisibility(View.VISIBLE);
		
						create_home_ed_phonenumber1.setVisibility(View.VISIBLE);
						create_home_ed_phonenumber2.setVisibility(View.VISIBLE);
						create_home_ed_phonenumber3.setVisibility(View.VISIBLE);
						
						create_home_tv_alertphonecountrycode1.setVisibility(View.VISIBLE);
						create_home_tv_alertphonecountrycode2.setVisibility(View.VISIBLE);
						create_home_tv_alertphonecountrycode3.setVisibility(View.VISIBLE);
						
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
				}else{
						create_home_layout_alert_phone.setVisibility(View.GONE);
						create_home_layout_alert_phone.postInvalidate();
						
				}
			}else{
				create_home_layout_alert_phone.setVisibility(View.GONE);
				create_home_layout_alert_phone.postInvalidate();
			}
		
	}
	/**
	 * Values 1 to 3 decode the matching bundled home image into preBitmap and show it; other
	 * values skip the switch. For any non-zero value it marks the logo changed, publishes
	 * preBitmap to bitmap, builds a new Logo for the current home and writes the image at quality
	 * 100.
	 */
	public void setLogo() {
		Log.i(TAG, "setLogo img_index="+img_index);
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
		// An index such as 4 skips the switch but still enters this block, carrying whatever
		// preBitmap already held. For img_index 2, draw_homebgimg2 is saved under the current home
		// id plus HOMEPIC in C.logoPath.
		if (img_index != 0) {
			image_change = true;
			bitmap = preBitmap;
			setdoneVisible();
			setlogoover();
			// Reset here, so when onResume calls setLogo again the preset is not reapplied.
			img_index = 0;
			logo = new Logo();
			logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
			logo.setLocalPath(C.logoPath + C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC + ".png");
			ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap, 100);
		}
	}
	/**
	 * Clears the static bitmap, then opens the fragment that frompage names. The five known
	 * targets also set the menu-open flag. When frompage is the select-join-or-create page,
	 * nothing is opened. Any other value opens "showdemo_fragment10_1_fortify" without setting the
	 * flag.
	 */
	public void goBack(){
		bitmap = null;
		Log.i(TAG, "goBack frompage="+frompage);
		if(!frompage.equals("Panel_1_4_1_Select_Join_or_Create")){
			if (frompage.equals("showdemon_fragment10_1_fortify")) {
				ShowDemon_Act_HomePage.setIsopenmenu(true);
				Log.i(TAG, "fragment10_1_fortify  go back");
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment10_1_fortify");
			}else if (frompage.equals("showdemo_fragment3_6_family")||frompage.equals("showdemo_fragment3_6_monitoring")) {
				ShowDemon_Act_HomePage.setIsopenmenu(true);
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), frompage);
			}else if (frompage.equals("showdemon_fragment4_0a_camera_main")) {
				ShowDemon_Act_HomePage.setIsopenmenu(true);
				Log.i(TAG, "fragment4_0a_CameraMain  go back");
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment4_0a_camera_main");
			}else if (frompage.equals("showdemon_fragment5_1_more_info")) {
				ShowDemon_Act_HomePage.setIsopenmenu(true);
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment5_1_more_info");
			}
			else if (frompage.equals("fragment4_8_2_selectCamera")) {
				ShowDemon_Act_HomePage.setIsopenmenu(true);
				ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_8_2_selectCamera");
			}
			else
				 ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemo_fragment10_1_fortify");
			 
		}
	}
	/**
	 * Both back controls call goBack. It then disables the name, country icon and text, logo,
	 * first phone, add button and first code label in every mode. Only cancelProgress turns them
	 * back on.
	 */
	private void onClickEvent() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		create_home_ed_home_name.setEnabled(false);
		create_home_iv_country.setEnabled(false);
		create_home_ed_country.setEnabled(false);
		create_home_iv_logo.setEnabled(false);
		create_home_ed_phonenumber1.setEnabled(false);
		create_home_iv_add.setEnabled(false);
		create_home_tv_alertphonecountrycode1.setEnabled(false);
	}
	
	public void toChooesCountry(){
	}
	
	/**
	 * Returns false when another home in the user's homelist, with a different id, has the same
	 * nickname. The home with homeid may keep its own name, and an empty homelist gives true.
	 * Example: homes A("Flat") and B("Cabin") with homeid A: "Flat" gives true, "Cabin" gives
	 * false.
	 */
	public boolean homename_duplicate_remova(String s,String homeid){
		boolean rtn = true;
		for (Map.Entry<String, Home> entry : C.getCurrentUser(TAG).getHomelist().entrySet()) {
			if (entry.getValue().getNickName().equals(s) && !entry.getValue().getHomeID().equals(homeid)) {
				rtn = false;
				break;
			}
		}
		return rtn;
	}

	/**
	 * Validates the form before saving. The duplicate name is checked first, then an empty first
	 * phone when in edit mode with an IPU in the home. Each of these failures posts 12001 or 12003
	 * to the handler, so its toast shows after this method returns false. Phone format failures
	 * instead show a toast at once and return false.
	 */
	public boolean ed_rule(String homename) {
		Log.i(TAG,"ed_rule create_home_ed_home_name="+homename);
		boolean rtn = true;
		if (!homename_duplicate_remova(homename,C.getCurrentHome().getHomeID())) {
			Log.i(TAG,"ed_rule  create_home_ed_home_name is null");
			Message msg = new Message();
			msg.what = 12001;
			handler.sendMessage(msg);
			rtn = false;
		}else if(create_home_ed_phonenumber1.getText().toString().equals("") && !isCreate && HomeControl.ipu_in_home()){
			Log.i(TAG,"ed_rule  create_home_ed_phonenumber1 is null");
			Message msg = new Message();
			msg.what = 12003;
			handler.sendMessage(msg);
			rtn = false;
		} else {
			// Each row with text becomes its code label plus its number; empty rows are skipped.
			// Example: code "+44" and number "2079460000" give "+442079460000", while an empty
			// second row adds nothing.
			String ph2 = "";
			String ph3 = "";
			JSONArray ja = new JSONArray();
			
			String ph1 = create_home_ed_phonenumber1.getText().toString().trim();
			if(ph1.equals("")){
				ph1="";
			}
			else{
				ph1=create_home_tv_alertphonecountrycode1.getText().toString() + create_home_ed_phonenumber1.getText().toString();
			}
			if(create_home_ed_phonenumber2.getText().toString().trim().equals("")){
				ph2="";
			}else{
				ph2=create_home_tv_alertphonecountrycode2.getText().toString() + create_home_ed_phonenumber2.getText().toString();
			}
			
			if(create_home_ed_phonenumber3.getText().toString().trim().equals("")){
				ph3="";
			}else{
				ph3=create_home_tv_alertphonecountrycode3.getText().toString() + create_home_ed_phonenumber3.getText().toString();
			}
			
			Log.i(TAG,"ph2="+ph2);
			ArrayList<String> phonelist = new ArrayList<String>();
			
			if(!ph1.equals("")){
				phonelist.add(ph1);
			}

			if(!ph2.equals("")){
				phonelist.add(ph2);
			}
			
			if(!ph3.equals("")){
				phonelist.add(ph3);
			}
			
			Log.i(TAG,"phonelist="+phonelist.size());
			for(int i = 0;i < phonelist.size();i++){
				Log.d(TAG + ":setCameraInfo","phone["+i+"] == " + phonelist.get(i));
				if(!phonelist.get(i).trim().equals("")){
					boolean havecode = false;
					for(int j=0;j<C.countryList.size();j++){
						// A match anywhere in the string counts, so a known code found inside the
						// digits also stops the user's own country code from being prefixed.
						if(phonelist.get(i).indexOf(C.countryList.get(j).getCountryTelNum())!=-1){
							havecode = true;
							break;
						}
					}
					
					ja.put((havecode?"":C.getCurrentUser(TAG).getCountryCode()) + phonelist.get(i));
					// PatternJudge results 0, 2 and 3 reject the number with their own message.
					// Any other result accepts it and the loop goes on to the next number.
					switch (PatternJudge.telephoneNumber(phonelist.get(i),true)) {
					case 0:
						Toast.makeText(getActivity(),getResources().getString(R.string.phonenumberiswrong), Toast.LENGTH_SHORT).show();
						return false;

					case 2:
						Toast.makeText(getActivity(), getResources().getString(R.string.cannotcall), Toast.LENGTH_SHORT).show();
						return false;

					case 3:
						Toast.makeText(getActivity(), getResources().getString(R.string.loginnameneed10digit), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
			
		}
		return rtn;
	}
	 
	/**
	 * Hides the soft keyboard that may have been opened by the name or the country field.
	 */
	private void dismiss_Keybord() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(create_home_ed_home_name.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(create_home_ed_country.getWindowToken(), 0);
	}

	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onResume(){
		// Clears isFinish before anything else so handler results are handled again, then applies
		// any preset selected while the screen was away.
		isFinish = false;
		setLogo();
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		// Resets the static preset, so a new instance of this fragment does not apply an old
		// selection.
		setImg_index(0);
		super.onDestroy();
	}
	 
	
	@Override
	public void onPause(){
		// From here on, replies that arrive are dropped, so no toast or navigation runs while the
		// fragment is paused.
		isFinish = true;
		super.onPause();
	}
	/**
	 * Shows the progress overlay and disables every input so the user cannot send a second request
	 * while one is pending. cancelProgress reverses this.
	 */
	public void showProgress(){
		Log.i(TAG,"showProgress");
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
	 * Enables all these inputs together, including those that onClickEvent or the jurisdiction "1"
	 * branch disabled earlier.
	 */
	public void cancelProgress(){
		Log.i(TAG,"cancelProgress");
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
	
	// what: 162 create home, 163 set home info, 165 delete home user, 166 leave home, 176 disband home;
	// arg1: 1 success, 2/3 failure, 4 session ended
	Handler.Callback createhomeCallback = new Handler.Callback() {
		// Handles server replies and the local validation codes 12001 to 12004. Every message that
		// passes the isFinish guard first cancels the progress overlay. Returning false lets the
		// Handler also run its own handleMessage after this.
		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG,
					"createhomeCallback" + " what=" + msg.what + ",arg1=" + msg.arg1 + ",isFinish=" + isFinish);
			if (!isFinish){
				cancelProgress();
				switch (msg.what) {
				case 162: {
					switch (msg.arg1) {
					// On failure the held preset image, if any, is written to the current home's
					// logo file.
					case 2:
					case 3: {
							C.show(getActivity(), getResources().getString(R.string.fail));
							try {
								if(preBitmap!=null){
									ImageProcess.SaveImageToPath(C.logoPath,
											C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, preBitmap, 100);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}					
						break;
					case 4: {
							Log.d(TAG + ":handle", "createHome returnCode = " + msg.arg2);
							try {
								if(preBitmap!=null){
									ImageProcess.SaveImageToPath(C.logoPath,
											C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, preBitmap, 100);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// arg2 carries the server return code, which is handed to ErrorCode
							// for the session-ended case.
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
						break;
					// msg.obj holds the new Home. It becomes the current home and is added to the
					// homelist under its id. The logo record is rekeyed to that id when its host
					// key is non-empty, the image is saved again only if image_change is set, the
					// record is inserted, and the add-devices panel opens.
					case 1:
							C.show(getActivity(), getResources().getString(R.string.success));
							Home home = (Home)msg.obj;
							C.setCurrentHome(TAG,home);
							C.getCurrentUser(TAG).getHomelist().put(home.getHomeID(), home);
							if(logo != null){
								if(!logo.getHostKey().equals("")){
									logo.setHostKey(home.getHomeID() + PreferenceKey.HOMEPIC);
									logo.setLocalPath(C.logoPath + home.getHomeID() + PreferenceKey.HOMEPIC + ".png");
									if(image_change){
										ImageProcess.SaveImageToPath(C.logoPath, home.getHomeID() + PreferenceKey.HOMEPIC, bitmap, 100);
									}
								}
								dbc=new DatabaseController(getActivity());
							    dbc.insertLogoInfo(logo);
							}
							FragmentFactory.ActToFragment(getActivity(), 1, "panel_addDevices");
						break;
					default:
						break;
					}
					break;
				}
				case 12001:
					C.show(getActivity(), getResources().getString(R.string.Name_not_null));
					break;
				case 12002:
					C.show(getActivity(), getResources().getString(R.string.Name_not_null));
					break;
				case 12003:
					C.show(getActivity(), getResources().getString(R.string.phoneisnull));
					break;
				case 12004: {
					C.show(getActivity(), getResources().getString(R.string.no_permission_to_change));
					break;
				}
				case 163: {
					switch (msg.arg1) {
					case 2:
					case 3: {
						C.show(getActivity(), getResources().getString(R.string.fail));
						try {
							if(preBitmap!=null){
								ImageProcess.SaveImageToPath(C.logoPath,
										C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, preBitmap, 100);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						break;
					case 4: {
							Log.d(TAG + ":handle", "setHomeInfo returnCode = " + msg.arg2);
							try {
								if(preBitmap!=null){
									ImageProcess.SaveImageToPath(C.logoPath,
											C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, preBitmap, 100);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
						break;
					// After a successful edit the logo record is rekeyed to the current home and
					// inserted, bitmap is saved without a quality argument, the record is attached
					// to the home, and goBack returns to frompage.
					case 1:
							C.show(getActivity(), getResources().getString(R.string.success));
							if(C.getCurrentHome() == null)
							{
								if(logo != null){
									dbc=new DatabaseController(getActivity());
								    dbc.insertLogoInfo(logo);
								}
								ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap);
							}
							else
							{
								if(logo!=null){
									logo.setHostKey(C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC);
									logo.setLocalPath(C.logoPath + C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC + ".png");
									dbc=new DatabaseController(getActivity());
									dbc.insertLogoInfo(logo);
								}
								ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap);
							}
							if(logo != null){
								C.getCurrentHome().setLogo(logo);
							}
							goBack();
						break;
					default:
						break;
					}
				}
					break;
				case 165: {
					switch (msg.arg1) {
					case 2:
					case 3: {
						C.show(getActivity(), getResources().getString(R.string.fail));
					}
						break;
					case 4: {
							Log.d(TAG + ":handle", "delHomeUser returnCode = " + msg.arg2);
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
						break;
					case 1:
							C.show(getActivity(), getResources().getString(R.string.success));
						break;
					default:
						break;
					}
				} 
					break;
				case 176: {
					switch (msg.arg1) {
					case 2:
					case 3: {
						C.show(getActivity(), getResources().getString(R.string.fail));
					}
						break;
					case 4: {
							Log.d(TAG + ":handle", "disbandHome returnCode = " + msg.arg2);
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
						break;
					case 1:
							// Both disband (176) and leave (166) success end in delHome, which
							// shows the success toast itself.
							delHome();
						break;
					default:
						break;
					}
				}
					break;
				case 166: {
					switch (msg.arg1) {
					case 2:
					case 3: {
						C.show(getActivity(), getResources().getString(R.string.fail));
					}
						break;
					case 4: {
							Log.d(TAG + ":handle", "outHome returnCode = " + msg.arg2);
							ErrorCode.onDupLogin(getActivity(), msg.arg2);
					}
						break;
					case 1:
						delHome();
						break;
					default:
						break;
					}
				}
					break;
				default:
					break;
				}
			}
			return false;
			
		}
	}; 
	/**
	 * Created when the fragment is constructed, so it is bound to the thread that constructs the
	 * fragment. The model and ed_rule both post to it.
	 */
	Handler handler = new Handler(createhomeCallback);
	
	/**
	 * Builds a full-screen popup of picture sources over a black background at alpha 30 of 255 and
	 * anchors it to the bottom of the main layout. Choose opens the camera, library opens the
	 * gallery, photo only closes it, and cancel closes it.
	 */
	private void showDialag() {
		Log.i(TAG,"showDialag");
		View view = getActivity().getLayoutInflater().inflate(R.layout.home_setting_window, null);  
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
        view.setBackgroundColor(Color.BLACK);  
        view.getBackground().setAlpha(30);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
        pop.setAnimationStyle(R.style.pop_anim_style);  
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg)); 
        btn_dia_cancel = (Button)view.findViewById(R.id.homesetting_dia_cancel);
        btn_dia_cancel.setOnClickListener(canClickListener);
        btn_dia_choose = (Button)view.findViewById(R.id.homesetting_dia_choose);
        btn_dia_choose.setOnClickListener(choClickListener);
        btn_dia_photo = (Button)view.findViewById(R.id.homesetting_dia_photo);
        btn_dia_photo.setOnClickListener(phoClickListener);
        btn_dia_library = (Button)view.findViewById(R.id.homesetting_dia_library);
        btn_dia_library.setOnClickListener(liburaryClickListener);
        pop.showAtLocation((View) panel_1_4_3_Home_Settings_group.findViewById(R.id.panel_1_4_3_create_home_layout), Gravity.BOTTOM, 0, 0); 
	}
	
	/**
	 * Before choosing the button label, the user's jurisdiction is set to the current home's
	 * rights when they differ. Any exception there is logged and ignored. Jurisdiction "2" then
	 * gets the delete-home text and btn_delClick; any other value gets leave-home and
	 * btn_delClick2.
	 */
	private void showDeleteDialag() {
		Log.i(TAG,"showDeleteDialag");
		View view = getActivity().getLayoutInflater().inflate(R.layout.home_setting_delete_window, null);  
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
        view.setBackgroundColor(Color.BLACK);  
        view.getBackground().setAlpha(30);
        pop_del = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
        pop_del.setAnimationStyle(R.style.pop_anim_style);  
        pop_del.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg)); 
        btn_cancel = (Button)view.findViewById(R.id.homesetting_delwindow_cancel);
        btn_dia_del = (Button)view.findViewById(R.id.homesetting_delwindow_deletehome);
        Log.i(TAG,"C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
        Log.i(TAG,"cur home="+C.getCurrentHome().getHomeID()+",name="+C.getCurrentHome().getNickName());
        Log.i(TAG,"home right="+C.getCurrentHome().getRights());
        try {
        	if(!C.getCurrentUser(TAG).getJurisdiction().equals(C.getCurrentHome().getRights())){
            	Log.i(TAG,"rights is not same");
            	C.getCurrentUser(TAG).setJurisdiction(TAG, C.getCurrentHome().getRights());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        if(C.getCurrentUser(TAG).getJurisdiction().equals("2")){
        	btn_dia_del.setText(getResources().getString(R.string.panel_homesetting_deletehome));
        	btn_dia_del.setOnClickListener(btn_delClick);
        }else{
        	btn_dia_del.setText(getResources().getString(R.string.panel_homesetting_leavehome));
        	btn_dia_del.setOnClickListener(btn_delClick2);	
        }
        btn_cancel.setOnClickListener(canClickListener);
        pop_del.showAtLocation((View) panel_1_4_3_Home_Settings_group.findViewById(R.id.panel_1_4_3_create_home_layout), Gravity.BOTTOM, 0, 0); 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A three-step image pipeline; results that are not RESULT_OK are ignored. Code 168
		// (camera) and code 169 (gallery) each start a crop to 320x160 at a 16:9 aspect. Code 170
		// receives the crop, scales it to 320x160, shows it, marks the change and saves it under
		// the current home id.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode)
			{
			case 168:
				String camera_path = TakePictureUtil.getNoCropPath(getActivity(), data, true);
				TakePictureUtil.doCropPhoto(this, camera_path,320,160,16,9);
				break;
		      case 169:
		    	  Uri photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
		    	  Log.i(TAG,"PHOTO_PICKED_WITH_DATA photo_path="+photo_path+",getpath="+photo_path.getPath());
					TakePictureUtil.doCropPhotoUri(this, photo_path,320,160,16,9);
					
					break;
			case 170:
				String croppath = TakePictureUtil.getCropPath();
				Log.i(TAG,"PHOTO_CROP croppath="+croppath);
				bitmap = ImageProcess.getSmallBitmap(croppath, 320,160);
				if(bitmap != null){
					Drawable drawable = new BitmapDrawable(bitmap);
					create_home_iv_logo.setBackground(drawable);
					create_home_iv_logo.postInvalidate();
					image_change = true;
					setlogoover();
					setdoneVisible();
				}else{
					Log.i(TAG,"bitmap is null");
				}
				// A new Logo replaces the field each time, so the success handlers later insert
				// the record for this crop rather than an older one.
				logo = new Logo();
				if(C.getCurrentHome() == null){
					logo.setHostKey(C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC);
					logo.setLocalPath(C.logoPath + C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC + ".png");
					ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap, 100);
					
				}else{
					logo.setHostKey(C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC);
					logo.setLocalPath(C.logoPath + C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC + ".png");
					ImageProcess.SaveImageToPath(C.logoPath, C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap, 100);
				}
				break;
		    	default:
				break;
			}
		}
	}
	/**
	 * Shows the photo overlay and hides the "add logo" label, meaning a logo image is now set.
	 */
	public void setlogoover(){
		create_home_iv_logo_photo.setVisibility(View.VISIBLE);
		create_home_iv_logo_photo.postInvalidate();
		create_home_tv_logo.setVisibility(View.GONE);
		create_home_tv_logo.postInvalidate();
	}
	
	/**
	 * Only closes the picture popup; it does not start any capture.
	 */
	private View.OnClickListener phoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (pop.isShowing()) {
    		        pop.dismiss();
    		    }
			
		}
		
	};  
	
	/**
	 * Starts the camera first. Its result comes back through onActivityResult with request code
	 * 168.
	 */
	private View.OnClickListener choClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TakePictureUtil.doTakePhoto(ShowDemo_Panel_1_4_3_Home_Settings_group.this);
			if (pop.isShowing()) {
    		        pop.dismiss();
    		    }
			
		}
		
	};  
	
	/**
	 * Starts the gallery picker, whose result comes back with request code 169.
	 */
	private View.OnClickListener liburaryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TakePictureUtil.doPickPhotoFromGallery(ShowDemo_Panel_1_4_3_Home_Settings_group.this);
			if (pop.isShowing()) {
    		    pop.dismiss();
    		    }
		}
		
	};  
	
	/**
	 * Shared by the picture popup and the delete popup. Either may never have been created, hence
	 * the null checks.
	 */
	private View.OnClickListener canClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (pop != null && pop.isShowing()) {
    		        pop.dismiss();
    		    }
			if (pop_del != null && pop_del.isShowing()) {
    		        pop_del.dismiss();
    		    }
		}
		
	};
	
	/**
	 * The logo record waiting to be stored. setLogo and the crop result replace it, and the 162
	 * and 163 success paths rekey and insert it.
	 */
	public Logo logo = new Logo(); 
	
	/**
	 * Opens a yes/cancel confirmation with the delete-home text. The action itself is chosen later
	 * by DeleteHomeOnclick from the jurisdiction at the moment of confirming.
	 */
	private View.OnClickListener btn_delClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				
			Log.i(TAG,"btn_delClick");
			dialog = new DialogActivity();
			DeleteHomeOnclick deletehomeClick = new DeleteHomeOnclick();
			dialog.init(getActivity(), "", getResources().getString(R.string.panel_homesetting_del_dialoginfo), 
					getResources().getString(R.string.Yes), getResources().getString(R.string.Cancel), 
					deletehomeClick, false);

			}catch (Exception e) {
					e.printStackTrace();
				}
		}
		
	};
	
	/**
	 * Same confirmation as btn_delClick but with the leave-home text. Both share
	 * DeleteHomeOnclick.
	 */
	private View.OnClickListener btn_delClick2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				
			Log.i(TAG,"btn_delClick");
			dialog = new DialogActivity();
			DeleteHomeOnclick deletehomeClick = new DeleteHomeOnclick();
			dialog.init(getActivity(), "", getResources().getString(R.string.panel_homesetting_del_dialoginfo2), 
					getResources().getString(R.string.Yes), getResources().getString(R.string.Cancel), 
					deletehomeClick, false);

			}catch (Exception e) {
					e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * On yes, closes the delete popup, shows progress and sends either disbandHome with code 176
	 * (jurisdiction "2") or qiut_Home with code 166 (other values) for the current home id. Those
	 * codes come back as msg.what.
	 */
	class DeleteHomeOnclick implements DialogActivity.BtnOnclick {

		@Override
		public void yesOnclick() {
			if (pop_del != null && pop_del.isShowing()) {
			        pop_del.dismiss();
			    }
			Log.i(TAG,"DeleteHomeOnclick jurisdiction="+C.getCurrentUser(TAG).getJurisdiction());
			Log.i(TAG,"DeleteHomeOnclick un="+C.getCurrentUser(TAG).getTels());
			if(C.getCurrentUser(TAG).getJurisdiction().equals("2")){
				showProgress();
				model.disbandHome(getActivity(), handler,176,C.getCurrentHome().getHomeID());
			}else{
				showProgress();
				model.qiut_Home(getActivity(), handler,166,C.getCurrentHome().getHomeID());
			}
		}

		@Override
		public void noOnclick() {
			Log.i(TAG+ "noOnclick()", "noOnclick()");
		}
	}
	
	/**
	 * Removes the current home from local state after a disband or leave. It clears the current
	 * IPU if that IPU belongs to the home, drops the home's IPUs and ISC3s from the user's lists,
	 * and removes the home from the homelist. It then makes one of the remaining homes current and
	 * navigates with gotonext, but only if at least one home is left.
	 */
	public void delHome(){
		C.show(getActivity(), getResources().getString(R.string.success));

        try {
        	if(C.getCurrentIPU(TAG)!=null && C.getCurrentIPU(TAG).getHomeID().equals(C.getCurrentHome().getHomeID())){
    			C.clearCurrentIpu();
    		}
        	if(C.getCurrentUser(TAG).getIpuList() != null && C.getCurrentUser(TAG).getIpuList().size() > 0){
    			// The queue keeps only IPUs of other homes. An empty result clears the existing
    			// list in place; otherwise the queue replaces the list.
    			Queue<IPU> tempIpuQ = new LinkedBlockingQueue<IPU>();
    			for(IPU temipu:C.getCurrentUser(TAG).getIpuList()){
    				if(temipu.getHomeID().equals(C.getCurrentHome().getHomeID())){
    					Log.i(TAG,"disbandHome remove ipu="+temipu.getIpuID());
    				}else{
    					tempIpuQ.add(temipu);
    				}
    			}
    			Log.i(TAG,"tempIpuQ size="+tempIpuQ.size());
    			for(IPU tempipu:tempIpuQ){
    				Log.i(TAG,"delHome tempipu"+tempipu.getIpuID());
    			}
    			if(tempIpuQ.size() == 0){
    				C.getCurrentUser(TAG).getIpuList().clear();
    			}else{
    				C.getCurrentUser(TAG).setIpuList(TAG, tempIpuQ);
    			}
    		}
    		if(C.getCurrentUser(TAG).getIsc3s() != null && C.getCurrentUser(TAG).getIsc3s().size() > 0){
    			Queue<ISC3> tempisc3Q = new LinkedBlockingQueue<ISC3>();
    			for(ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s()){
    				if(tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
    					Log.i(TAG,"disbandHome remove isc3="+tempisc3.getiSC3ID());
    				}else{
    					tempisc3Q.add(tempisc3);
    				}
    			}
    			C.getCurrentUser(TAG).setIsc3s(TAG, tempisc3Q);
    		}
            
    		// This must run before the loop below, because C.getCurrentHome() still returns the
    		// deleted home only until that loop changes it.
    		if(C.getCurrentUser(TAG)!= null && C.getCurrentUser(TAG).getHomelist() != null)
    			C.getCurrentUser(TAG).getHomelist().remove(C.getCurrentHome().getHomeID());
    		
            // Each remaining home is made current in turn, so the one visited last in the map's
            // iteration order ends up current.
            for (Map.Entry<String, Home> entry : C.getCurrentUser(TAG).getHomelist().entrySet()) {
            	Log.i(TAG,"sethome ="+entry.getValue().getHomeID()+",homename="+entry.getValue().getNickName());
            	C.setCurrentHome(TAG, entry.getValue());
            }
        }catch (Exception e) {
        	e.printStackTrace();
        	Log.e(TAG, "delHome err="+e.toString());
		}
        
        if(C.getCurrentUser(TAG).getHomelist() != null && C.getCurrentUser(TAG).getHomelist().size() != 0){
        	Log.i(TAG,"currentuser jur="+C.getCurrentUser(TAG).getJurisdiction());
        	gotonext();
        }
	}
	
	/**
	 * With IPUs present, it opens the camera main screen when the current home has no IPU and the
	 * fortify screen when it has one. Without IPUs it opens the camera main screen when ISC3s
	 * exist, and the fortify screen otherwise. Before the camera screen it reloads the camera list
	 * and picks a default camera when that list is non-empty.
	 */
	public void gotonext(){
			if(C.getCurrentUser(TAG).getIpuList().size() > 0){
        		if(!HomeControl.ipu_in_home()){
					{
						Log.i(TAG,"home is not ipu");
						L.cameraList = L.getAllCameraList(getActivity());
						if(L.cameraList != null && L.cameraList.size() > 0){
							L.currentCameraMac = L.getDefaultShowCamera(getActivity());
						}
						FragmentFactory.getFragmentInstance(getFragmentManager(),"fragment4_0a_camera_main");
					}
				}else{
					FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_1_fortify");
				}
			}
        	else if(C.getCurrentUser(TAG).getIsc3s().size() > 0){
        		Log.i(TAG,"fragment4_0a_camera_main");
				Log.i(TAG,"fragment4_0a_camera_main");
				L.cameraList = L.getAllCameraList(getActivity());
				if(L.cameraList != null && L.cameraList.size() > 0){
					L.currentCameraMac = L.getDefaultShowCamera(getActivity());
				}
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment4_0a_camera_main");
			}else{
				FragmentFactory.getFragmentInstance(getFragmentManager(), "fragment10_1_fortify");
			}
	}
	
	/**
	 * Makes the first IPU in the current home the current IPU and sets the current home again from
	 * the homelist by that IPU's home id. Failing that, the first ISC3 in the home sets the
	 * current camera MAC. When there are no IPUs only ISC3s are searched, and if nothing matches
	 * no state changes.
	 */
	public void changeHome(){
		if(C.getCurrentUser(TAG).getIpuList() != null && C.getCurrentUser(TAG).getIpuList().size() > 0){
			Log.i(TAG," changeHome"+" homeid="+C.getCurrentHome().getHomeID());
			boolean isipuhome = false;
			for(IPU tempipu:C.getCurrentUser(TAG).getIpuList()){
				Log.i(TAG,"changeHome tempipu"+" homeid="+tempipu.getHomeID());
				if(tempipu.getHomeID().equals(C.getCurrentHome().getHomeID())){
					Log.d(TAG, "setcurrent ipu =" + tempipu.getIpuID());
					C.setCurrentIPU(TAG, tempipu);
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(C.getCurrentIPU(TAG).getHomeID()));
					isipuhome = true;
					break;
				}
			}
			if(!isipuhome){
				for(ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s()){	
					Log.i(TAG,"changeHome tempisc3"+" homeid="+tempisc3.getHomeID());
					if(tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
						Log.d(TAG, "setcurrent isc3 =" + tempisc3.getiSC3ID());
						L.currentCameraMac = (tempisc3.getiSC3ID());
						C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(tempisc3.getHomeID()));
						break;
					}
				}
			}
		}else{
			for(ISC3 tempIsc3 : C.getCurrentUser(TAG).getIsc3s()){
				if(tempIsc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
					Log.d(TAG, "setcurrent isc3 =" + tempIsc3.getiSC3ID());
					L.currentCameraMac = (tempIsc3.getiSC3ID());
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(tempIsc3.getHomeID()));
					break;
				}
			}
		}
	}
	
	/**
	 * A name preset. It is written into the name field only when the intent carries a country with
	 * a non-empty name and this value is non-empty.
	 */
	public static String locname="";
	
	public static String getLocname() {
		return locname;
	}

	public static void setLocname(String locname) {
		ShowDemo_Panel_1_4_3_Home_Settings_group.locname = locname;
	}

	/**
	 * The top of the window's visible display frame, measured each time showCountrylist opens.
	 */
	public int statusBarHeight=0;
	/**
	 * The phone row, 0 to 2, that receives the code picked in the country list. Other values match
	 * no case and the pick is not written to any row.
	 */
	public int phoneIndex=0;
	/**
	 * When index is within the home's telephone list, the result starts as that list entry. The
	 * method then looks for each country's string form inside number, and on the first hit returns
	 * "<country>_<number without it>". When index is out of range, number comes back unchanged.
	 */
	public String sortNumber(String number,int index){
		String phone = number;
		if(index < C.getCurrentHome().getTelephonelist().size()){
			phone = C.getCurrentHome().getTelephonelist().get(index);
			for(int i = 0;i<C.countryList.size();i++){
				if(number.indexOf(C.countryList.get(i)+"")!=-1){
					phone = C.countryList.get(i)+"_" + number.replace(C.countryList.get(i)+"", "");
					return phone;
				}
			}
		}
		return phone;
		
	}
	
	/**
	 * Inflates the picker, measures the status bar, fills the list through initViews and shows the
	 * popup centered over the edit layout. Each call builds a new popup and adapter.
	 */
	public void showCountrylist(int index) {
		phoneIndex = index;
		View guiView = LayoutInflater.from(getActivity()). inflate(R.layout.sortlistview, null); 
		guiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
		guiView.setBackgroundColor(Color.WHITE);  
        
		Rect frame = new Rect();  
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		statusBarHeight = frame.top;  
		
		countryPop = new PopupWindow(guiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
		
		popLayout=(LinearLayout) guiView.findViewById(R.id.layout);
		
		initViews(guiView);
		if (null != countryPop){ 
			countryPop.showAtLocation((View) panel_1_4_3_Home_Settings_group.findViewById(R.id.create_home_edit_layout), Gravity.CENTER, 0, 0);    
		}   	
	}
	
	
	/**
	 * characterParser and pinyinComparator are set up before filledData runs, because filledData
	 * needs the parser to compute each country's sort letter.
	 */
	private void initViews(View guiView) {
        
        tv_cancel = (TextView)guiView.findViewById(R.id.chooes_country_tv_back);
        
        characterParser = CharacterParser.getInstance();
  
        pinyinComparator = new PinyinComparator();
  
        sideBar = (SideBar)guiView.findViewById(R.id.sidrbar);
        tv_dialog = (TextView)guiView.findViewById(R.id.dialog);
        sideBar.setTextView(tv_dialog);
  
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
  
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                	sortListView.setSelection(position);
                }
                
            }
        });
        sortListView = (ListView)guiView.findViewById(R.id.country_lvcountry);
        Log.i(TAG,"sortListView isEnabled="+sortListView.isEnabled());
        
        // filledData writes sort letters onto the shared Country objects in C.countryList, then
        // the list is sorted by those letters using the pinyin comparator.
        SourceDateList = filledData(C.countryList);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new CountryAdapter(getActivity(), SourceDateList);
        sortListView.setAdapter(adapter);
        
        
        tv_cancel.setOnClickListener(new View.OnClickListener() {
       	 
        	@Override
        	public void onClick(View v) {
        		Log.i(TAG,"----------tv_cancel");
        		countryPop.dismiss();
        	}
        });
        
    }
	/**
	 * Caches each row's views in its tag, so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
	    TextView tvLetter;
	    TextView tvTitle;
	    TextView tvtel;
	    RelativeLayout reLayout;
	}
	
	public static Country getSelect_Country() {
		return select_Country;
	}

	public static void setSelect_Country(Country Country) {
		select_Country = Country;
	}
	
	/**
	 * Sections are the char values of each country's first sort letter. Section headers and
	 * sidebar jumps both rely on the list already being sorted by those letters.
	 */
	class CountryAdapter extends BaseAdapter implements SectionIndexer{
	    private List<Country> list = null;
	    private Context mContext;
	    /**
	     * -1 means nothing selected. Setting a value refreshes the list, but getView only logs it.
	     */
	    private int selectitem = -1;

	    public CountryAdapter(Context mContext, List<Country> list) {
	        this.mContext = mContext;
	        this.list = list;
	    }
		public int getSelectitem() {
			return selectitem;
		}
		public void setSelectitem(int selectitem) {
			this.selectitem = selectitem;
			notifyDataSetChanged();
		}
		public void updateListView(List<Country> list){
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
			
		/**
		 * A row shows its letter header only when it is the first row of its section. Example:
		 * with rows "Albania", "Algeria", "Belgium", rows 0 and 2 show "A" and "B" and row 1 hides
		 * its header.
		 */
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			final Country mContent = list.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.sortlistitem, null);
				Log.i("sortAdapter", "selectitem=" + selectitem + ",position=" + position);
				viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				viewHolder.tvtel = (TextView) view.findViewById(R.id.code);
				viewHolder.reLayout = (RelativeLayout) view.findViewById(R.id.sortlistitem_layout);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			viewHolder.tvTitle.setText(this.list.get(position).getCountryName());
			viewHolder.tvtel.setText(this.list.get(position).getCountryTelNum());
			viewHolder.reLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the tapped country through the outer adapter field, stores it as
					// select_Country, writes its dialing code into the row given by phoneIndex,
					// then closes the picker.
					Toast.makeText(getActivity(), ((Country)(adapter.getItem(position))).getCountryName(), Toast.LENGTH_SHORT).show();
					Log.i(TAG,"setOnItemClickListener position="+position);
					select_Country = (Country)(adapter.getItem(position));
					adapter.setSelectitem(position);
					switch (phoneIndex) {
					case 0:
						
						create_home_tv_alertphonecountrycode1.setText(select_Country.getCountryTelNum());
						break;
					case 1:
						create_home_tv_alertphonecountrycode2.setText(select_Country.getCountryTelNum());
						break;
					case 2:
						create_home_tv_alertphonecountrycode3.setText(select_Country.getCountryTelNum());
						break;
					default:
						break;
					}
			        setdoneVisible();
				    countryPop.dismiss();
				}
			});
			return view;
		}
		
		/**
		 * Returns the letter as a number, for example 'C' becomes 67. filledData only stores
		 * uppercase letters or "#", so this matches the uppercased comparison below.
		 */
		public int getSectionForPosition(int position) {	
			return list.get(position).getSortLetters().charAt(0);
		}
	
		/**
		 * A linear scan for the first row whose uppercased sort letter equals section, or -1 if
		 * there is none.
		 */
		public int getPositionForSection(int section) {
	        for (int i = 0; i < getCount(); i++) {
	            String sortStr = this.list.get(i).getSortLetters();
	            char firstChar = sortStr.toUpperCase().charAt(0);
	            if (firstChar == section) {
	                return i;
	            }
	        }
	        
	        return -1;
		}
		
		/**
		 * No section array is provided; only the position and section lookups are used.
		 */
		@Override
		public Object[] getSections() {
			return null;
		}
		/**
		 * The uppercased first character if it is A to Z, otherwise "#". An empty string after
		 * trim throws, because substring(0, 1) needs at least one character.
		 */
		private String getAlpha(String str) {
	        String sortStr = str.trim().substring(0, 1).toUpperCase();
	        if (sortStr.matches("[A-Z]")) {
	            return sortStr;
	        } else {
	            return "#";
	        }
	    }
	}
	
	/**
	 * Uses the parser's spelling of each name and takes its first letter, uppercased. A to Z is
	 * kept and anything else becomes "#". The new list holds the same Country objects, so their
	 * sort letters change in the source list too.
	 */
	private List<Country> filledData(List<Country> date){
		List<Country> mSortList = new ArrayList<Country>();
		
	    for(int i=0; i<date.size(); i++){
	    	String sortString = characterParser.getSelling(date.get(i).getCountryName()).substring(0, 1).toUpperCase();
	    	// 正则表达式，判断首字母是否是英文字母
	    	if(sortString.matches("[A-Z]")){
	    		date.get(i).setSortLetters(sortString.toUpperCase());
	    	}else{
	    		date.get(i).setSortLetters("#");
	    	}
	    	mSortList.add(date.get(i));
	    }
	    return mSortList;
        
	}
	/**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        List<Country> filterDateList = new ArrayList<Country>();
        
        // An empty filter reuses SourceDateList itself, so the sort that follows reorders the
        // source list in place. Otherwise a country matches when the filter is a substring of its
        // name or a prefix of its spelling.
        if(TextUtils.isEmpty(filterStr)){
        	filterDateList = SourceDateList;
        }else{
            filterDateList.clear();
            for(Country sortModel : SourceDateList){
                String name = sortModel.getCountryName();
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Replaces the adapter's list and refreshes, so sidebar jumps now search the filtered
        // rows.
        adapter.updateListView(filterDateList);
    }
}

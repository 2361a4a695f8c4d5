/*
 * Activity that either creates a new home group or edits, leaves or disbands the current one; the
 * static frompage and isCreate flags pick the mode. onCreate binds a Home_Setting_Model to this
 * activity's handler, splits the stored alert phone entries into code and number slots, and then
 * builds the views, whose editability depends on mode and jurisdiction. A logo comes from camera,
 * gallery and crop results or from a preset index set from outside; it is held in the static
 * bitmap plus a Logo record and written as a PNG. The create button validates with ed_rule and
 * sends request 162 (create) or 163 (edit), whose replies createhomeCallback handles, holding back
 * any reply that arrives while the activity is paused. Alert-phone country codes are picked from a
 * letter-indexed popup list served by CountryAdapter.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.ControlActivity;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.Map.Entry;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

public class Panel_1_4_3_Creat_Home_group extends ControlActivity
{
	/**
	 * Used as the log tag and also passed as the caller tag to every C.getCurrentUser,
	 * C.getCurrentIPU and C.setCurrentHome call here.
	 */
	public static String TAG = "Panel_1_4_3_Creat_Home_group";
	/**
	 * Static, so it outlives any single instance and must be set with setFrompage before this
	 * screen starts; the value "Panel_1_4_1_Select_Join_or_Create" forces create mode exactly as
	 * isCreate does, and goBack uses it to pick the return target.
	 */
	private static String frompage = "Panel_1_4_1_Select_Join_or_Create";
	/**
	 * Panel identifiers; panel_createhome is the one handed to
	 * Panel_1_20_Choose_country.setFrom_panel in toChooesCountry.
	 */
	public static final int panel_login = 0;
	public static final int panel_register = 1;
	public static final int panel_forgetpassword = 2;
	public static final int panel_createhome = 3;
	
	/**
	 * Static preset-logo choice read by setLogo: 1 to 3 pick one of three bundled drawables, 0
	 * means nothing pending; setLogo and onDestroy reset it to 0.
	 */
	private static int img_index = 0;
	/**
	 * Static; when true the screen runs the create-new path even if frompage names another page,
	 * and ed_rule skips the required-first-phone check.
	 */
	private static boolean isCreate = true;
	/**
	 * True between onPause and onResume; createhomeCallback reads it to decide whether to handle a
	 * reply now or keep it for later.
	 */
	private boolean isFinish = false;
	/**
	 * Holds at most one deferred reply; a second reply arriving while paused overwrites the first,
	 * and onResume sends it and clears the field.
	 */
	private Message pendingMsg;

	private RelativeLayout panel_1_4_3_create_home_layout;
	private ImageView create_home_iv_logo;
	private ImageView create_home_iv_logo_photo;
	private static boolean selectimg = false;
	private ImageView create_home_iv_logo_frame;
	private ImageView create_home_iv_country;
	private ImageView create_home_bt_right;
	private Button create_home_bt_create;
	private TextView create_home_ed_country;
	private TextView create_home_tv_country_info;
	private ImageView create_home_iv_add;
	private TextView home_setting_tv_tittle;
	private TextView tv_back;
	private Button bt_back;
	private TextView create_home_tv_logo;
	private ImageView phonebg1;
	private ImageView phonebg2;
	private ImageView phonebg3;
	private TextView create_home_tv_alertphonecountrycode1;
	private TextView create_home_tv_alertphonecountrycode2;
	private TextView create_home_tv_alertphonecountrycode3;
	private EditText create_home_ed_home_name;
	private EditText create_home_ed_phonenumber1;
	private EditText create_home_ed_phonenumber2;
	private EditText create_home_ed_phonenumber3;
	private RelativeLayout create_home_layout_alert_phone;
	private RelativeLayout home_setting_layout_right;
	
	/**
	 * Set once the user picks or crops a logo; only then does the create or edit request carry the
	 * Logo record.
	 */
	private boolean image_change = false;
	/**
	 * Static, so a picked image survives recreation of the screen and alertPhoneNumberLogic shows
	 * it again; goBack nulls it so the next visit starts clean.
	 */
	public static Bitmap bitmap;
	/**
	 * Static holder for the typed home name while the country chooser is open;
	 * alertPhoneNumberLogic writes it back when a "country" extra arrives.
	 */
	public static	String locname = "";
	/**
	 * Here it acts as a one-second click guard on the logo view, holding the time of the last
	 * accepted click.
	 */
	private long time1 = 0;//记录时间，超时进下步操作
	/**
	 * Three slots each, filled by initPhonenumber from the home's telephone list; index i matches
	 * alert phone row i + 1.
	 */
	private String[] countrycodelist = new String[3];
	private String[] phonenumber = new String[3];
	
    private PDialogUtil dialogUtil;
    
    public Home_Setting_Model model;
    
    //---create country list---
	private CharacterParser characterParser;
    private ListView sortListView;
    private TextView tv_dialog;
    private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView tv_cancel;
	/**
	 * Static last country chosen in the country-code popup; its telephone code is what gets
	 * written into the selected row.
	 */
	private static Country select_Country;
	// 结果集
	private List<Country> SourceDateList;
	private CountryAdapter adapter;
	/**
	 * Full-screen country-code popup, rebuilt on every showCountrylist call and dismissed by a row
	 * click or the cancel view.
	 */
	public PopupWindow countryPop;
	
	private DatabaseController dbc;
	
	public DialogActivity dialog;
	
	public static boolean isCreate() {
		return isCreate;
	}

	public static void setCreat(boolean isCreate) {
		Panel_1_4_3_Creat_Home_group.isCreate = isCreate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, which is why
        // setContentView comes ahead of super.onCreate here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_1_4_3_creat_home_group);
        super.onCreate(savedInstanceState);
        // ---点击edittext中其他区域可以                取消键盘显示---
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 虚拟键盘不会遮住edittext
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        // The model is built with this activity's handler, so every request it sends answers
        // through createhomeCallback.
        model = new Home_Setting_Model(this, handler);
    	dbc = new DatabaseController(this);
        image_change = false;
        dialogUtil = PDialogUtil.getInstance();
        putAndRemove(this);
        // Must run before initUI, because alertPhoneNumberLogic reads the countrycodelist and
        // phonenumber slots this fills.
        initPhonenumber();
        initUI();
	}
	
	/**
	 * Fresh arrays are made on each call, so slots the list does not reach stay null rather than
	 * keeping older values.
	 */
	public void initPhonenumber(){
		countrycodelist = new String[3];
		phonenumber = new String[3];
		for(int i=0;i<C.getCurrentHome().getTelephonelist().size();i++){
			String phone = C.getCurrentHome().getTelephonelist().get(i);
			Log.i(TAG, "initPhonenumber phone="+phone);
			// Entries without an underscore hold code and number joined together, so the first
			// country in C.countryList whose telephone code occurs anywhere in the string is used;
			// e.g. with "+1" matched, "+15550100" gives code "+1" and number "5550100".
			if(phone.indexOf("_") == -1){
				for(Country ct : C.countryList){
					if(phone.indexOf(ct.getCountryTelNum()) != -1){
						String number = phone.substring(phone.indexOf(ct.getCountryTelNum())+ct.getCountryTelNum().length(), phone.length() );
						countrycodelist[i] = ct.getCountryTelNum();
						phonenumber[i] = number;
						Log.i(TAG, "initPhonenumber22 number="+phonenumber[i]+",country="+countrycodelist[i]);
						break;
					}
					
				}
				Log.e(TAG, "initPhonenumber not countrycode "+phone);
				
			}else{
				// Entries in "code_number" form are split at the first underscore: "+1_5550100"
				// gives code "+1" and number "5550100". This is the form the edit path builds on
				// save.
				String code = phone.substring(0, phone.indexOf("_"));
				String number = phone.substring(phone.indexOf("_")+1,phone.length());
				countrycodelist[i] = code;
				phonenumber[i] = number;
				Log.i(TAG, "initPhonenumber11 number="+phonenumber[i]+",country="+countrycodelist[i]);
			}
		}
		
	}
	
	/**
	 * Looks up every view first, then sets editability by mode, fills fields, applies any pending
	 * preset logo and attaches listeners last.
	 */
	public void initUI(){
		panel_1_4_3_create_home_layout=(RelativeLayout)findViewById(R.id.panel_1_4_3_create_home_layout);
		tv_back=(TextView)findViewById(R.id.create_home_set_tv_back);
		bt_back = (Button)findViewById(R.id.create_home_set_bt_back);
		home_setting_tv_tittle = (TextView)findViewById(R.id.home_setting_tv_tittle);
		create_home_iv_logo=(ImageView)findViewById(R.id.create_home_iv_logo);
		create_home_iv_logo_frame=(ImageView)findViewById(R.id.create_home_iv_logo_frame);
		create_home_iv_country=(ImageView)findViewById(R.id.create_home_iv_country);
		create_home_ed_home_name = (EditText)findViewById(R.id.create_home_ed_home_name);
		create_home_ed_country=(TextView)findViewById(R.id.create_home_ed_country);
		create_home_tv_country_info=(TextView)findViewById(R.id.create_home_tv_country_info);
		create_home_iv_logo_photo=(ImageView)findViewById(R.id.create_home_iv_logo_photo);
		create_home_bt_create=(Button)findViewById(R.id.create_home_bt_down);
		create_home_bt_right=(ImageView)findViewById(R.id.home_setting_bt_right);
		home_setting_layout_right=(RelativeLayout)findViewById(R.id.home_setting_layout_right);
		create_home_tv_logo=(TextView)findViewById(R.id.create_home_tv_logo);
		create_home_iv_add=(ImageView)findViewById(R.id.create_home_iv_add_phonenumber);
		phonebg1=(ImageView)findViewById(R.id.create_home_tv_alertphonebg);
		phonebg2=(ImageView)findViewById(R.id.create_home_tv_alertphonebg2);
		phonebg3=(ImageView)findViewById(R.id.create_home_tv_alertphonebg3);
		create_home_ed_phonenumber1=(EditText)findViewById(R.id.create_home_ed_alertphonenumber1);
		create_home_ed_phonenumber2=(EditText)findViewById(R.id.create_home_ed_alertphonenumber2);
		create_home_ed_phonenumber3=(EditText)findViewById(R.id.create_home_ed_alertphonenumber3);
		create_home_tv_alertphonecountrycode1=(TextView)findViewById(R.id.create_home_tv_alertphonecountrycode1);
		create_home_tv_alertphonecountrycode2=(TextView)findViewById(R.id.create_home_tv_alertphonecountrycode2);
		create_home_tv_alertphonecountrycode3=(TextView)findViewById(R.id.create_home_tv_alertphonecountrycode3);
		create_home_layout_alert_phone = (RelativeLayout)findViewById(R.id.create_home_layout_alert_phone);
		
		// Create mode: the right-hand button, logo frame and photo overlay are hidden and the
		// country can be chosen.
		if(frompage.equals("Panel_1_4_1_Select_Join_or_Create") || isCreate){
			create_home_bt_right.setVisibility(View.GONE);
			create_home_iv_logo_frame.setVisibility(View.GONE);
			create_home_iv_logo_photo.setVisibility(View.GONE);
			create_home_ed_country.setEnabled(true);
			
		}else{
			// Jurisdiction "1" (marked user) gets a read-only screen: every input is disabled and
			// the done button stays hidden.
			if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){//user
				create_home_iv_logo.setEnabled(false);//点击事件已关闭
				create_home_ed_home_name.setEnabled(false);
				create_home_ed_phonenumber1.setEnabled(false);//点击事件已关闭
				create_home_ed_phonenumber2.setEnabled(false);//点击事件已关闭
				create_home_ed_phonenumber3.setEnabled(false);//点击事件已关闭
				create_home_tv_alertphonecountrycode1.setEnabled(false);
				create_home_tv_alertphonecountrycode2.setEnabled(false);
				create_home_tv_alertphonecountrycode3.setEnabled(false);
				create_home_iv_add.setEnabled(false);
				create_home_bt_create.setVisibility(View.GONE);//done button
			}else{
				// Other users start with the done button hidden too; setdoneVisible reveals it
				// once something changes. The country shows greyed and the title switches to the
				// settings string.
				create_home_bt_create.setVisibility(View.GONE);
				create_home_ed_country.setTextColor(Color.parseColor("#959595"));
				home_setting_tv_tittle.setText(getResources().getString(R.string.draw_home_settings));
			}
			// The country cannot be changed when editing an existing home, whatever the
			// jurisdiction.
			create_home_ed_country.setEnabled(false);
			
		}
		 //设置不能获取焦点
        create_home_ed_home_name.setFocusable(false);
        //设置能够获取触摸焦点
        create_home_ed_home_name.setFocusableInTouchMode(true);
        
		// Fields are filled before onClickEvent adds the TextWatchers, so these setText calls
		// never trigger setdoneVisible and the done button stays hidden until a real edit.
		alertPhoneNumberLogic();
		setLogo();
		
		onClickEvent();
	}
	
	/**
	 * Reached from every text change, logo change and country-code pick; jurisdiction "1" users
	 * are never shown the button.
	 */
	public void setdoneVisible(){
		if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){//----use----
			Log.i(TAG, "setdoneVisible no permission");
		}else{
			create_home_bt_create.setVisibility(View.VISIBLE);
			create_home_bt_create.postInvalidate();
		}
		
	}
	
	/**
	 * Fills the form in two ways. Create mode hides the alert phone block and takes the country
	 * from preferences or an intent extra. Edit mode loads name, country, logo and alert phone
	 * rows from the current home.
	 */
	public void alertPhoneNumberLogic(){
		Log.i(TAG, "alertPhoneNumberLogic frompage="+frompage+",isCreate="+isCreate);
		if(C.getCurrentHome()!=null && !C.getCurrentHome().getHomeID().equals("") )Log.i(TAG, "alertPhoneNumberLogic getCurrentHome="+C.getCurrentHome().getHomeID()+",name="+C.getCurrentHome().getNickName());
		
		if(frompage.equals("Panel_1_4_1_Select_Join_or_Create") || isCreate){
			//----------------new homegroup-----------------
			create_home_layout_alert_phone.setVisibility(View.GONE);
			create_home_layout_alert_phone.postInvalidate();
			
			// Any exception in the preference or extra handling is only printed, so a bad extra
			// does not stop the rest of the screen from setting up.
			try {
				if(C.countryList != null && C.countryList.size()>0){
					Log.d(TAG, "tv_unit="+C.countryList.get(0).getCountryName()+","+SharePreferenceOperator.getStringValue(this, PreferenceKey.COUNTRY));
					Log.d(TAG, "tv_unit_number="+C.countryList.get(0).getCountryTelNum()+","+SharePreferenceOperator.getStringValue(this, PreferenceKey.COUNTRYCODE));
					// Falls back to the first entry of C.countryList when no COUNTRY preference is
					// stored; with an empty list the field keeps its layout text.
					create_home_ed_country.setText(SharePreferenceOperator.getStringValue(this, PreferenceKey.COUNTRY,C.countryList.get(0).getCountryName()));
				}
				create_home_ed_country.postInvalidate();
				create_home_ed_country.postInvalidate();
				
				 Bundle bdl= getIntent().getExtras();
			        Country ct = new Country();
			        // A "country" extra is present when this screen is reopened from the country
			        // chooser; the "index" value is read but not used further.
			        if(bdl != null && bdl.getSerializable("country") != null){
			        	 ct = (Country)bdl.getSerializable("country");
					        int index = bdl.getInt("index");
			        }
			       
			        // Restores the name typed before the chooser opened, but only if the stash is
			        // non-empty, so an empty stash never clears the field.
			        if(ct!=null && !ct.getCountryName().equals("")){
			        	create_home_ed_country.setText(ct.getCountryName());
			        	if(!getLocname().equals(""))
			        		create_home_ed_home_name.setText(getLocname());
			        }
					
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			// Reuses an image picked earlier in this flow, since the static bitmap survives the
			// trip to the chooser.
			if(bitmap!=null){
					Drawable drawable = new BitmapDrawable(bitmap);
					create_home_iv_logo.setBackground(drawable);
					create_home_iv_logo.postInvalidate();
			}
		}else{
			//----------------set homegroup-----------------
			create_home_tv_logo.setVisibility(View.GONE);
			create_home_tv_logo.postInvalidate();
			Log.i(TAG,"C.getCurrentHome().getCountry()="+C.getCurrentHome().getCountry());
			// Same extra handling as in create mode, but a non-empty stored country on the current
			// home is written afterwards, so that stored value is what shows.
			Bundle bdl= getIntent().getExtras();
			Country ct = new Country();
			if(bdl != null && bdl.getSerializable("country") != null){
			        ct = (Country)bdl.getSerializable("country");
			}
			if(bdl != null && bdl.get("index") != null){
			        int index = bdl.getInt("index");
			}
			if(ct!=null && !ct.getCountryName().equals("")){
	        	create_home_ed_country.setText(ct.getCountryName());
	        	if(!getLocname().equals(""))
	        		create_home_ed_home_name.setText(getLocname());
	        }
			
			  if(!C.getCurrentHome().getCountry().equals("")){
				  create_home_ed_country.setText(C.getCurrentHome().getCountry());
				  create_home_ed_country.postInvalidate();
			  }else{
				  if(C.countryList != null && C.countryList.size()>0){
					  Log.d(TAG, "tv_unit="+C.countryList.get(0).getCountryName()+","+SharePreferenceOperator.getStringValue(this, PreferenceKey.COUNTRY));
					  Log.d(TAG, "tv_unit_number="+C.countryList.get(0).getCountryTelNum()+","+SharePreferenceOperator.getStringValue(this, PreferenceKey.COUNTRYCODE));
					  create_home_ed_country.setText(SharePreferenceOperator.getStringValue(this, PreferenceKey.COUNTRY,C.countryList.get(0).getCountryName()));
				  }
				  create_home_ed_country.postInvalidate();
			  }
			  
			  if(!C.getCurrentHome().getNickName().equals("")){
				  create_home_ed_home_name.setText(C.getCurrentHome().getNickName());
				  create_home_ed_home_name.postInvalidate();
			  }
				
				// A stored logo is looked up under the key homeID + HOMEPIC, the same key setLogo
				// and onActivityResult use when saving.
				Logo logo = dbc.selectLogoByHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
				if(logo != null && logo.getLocalPath() != null && !logo.getLocalPath().equals("")){
					Log.i(TAG + "init()", "get user Logo path = " + logo.getLocalPath());
					// Only loaded from disk when no bitmap is already held, so an image picked in
					// this session is not replaced by the saved one.
					if(bitmap == null) bitmap = ImageProcess.getImage(logo.getLocalPath());
					if(bitmap != null) {
						Drawable drawable = new BitmapDrawable(bitmap);
						create_home_iv_logo.setBackground(drawable);
						create_home_iv_logo.postInvalidate();
					}
				}else{
					// No stored logo, or one without a path, shows the first bundled home image
					// instead.
					create_home_iv_logo.setBackground(getResources().getDrawable(R.drawable.draw_homebgimg1));
					create_home_iv_logo.postInvalidate();
				}
			
			for(String str : C.getCurrentHome().getTelephonelist()){
				Log.i(TAG, "telephonelist ="+str);
			}
			Log.i(TAG, "iscreate "+isCreate );
			// The alert phone block shows only when the user has IPUs, HomeControl.ipu_in_home()
			// is true and the current IPU's UI type is not "Eur"; every other case hides it.
			if(C.getCurrentUser(TAG).getIpuList() != null && C.getCurrentUser(TAG).getIpuList().size()>0){
				//----ipu logic----
				Log.i(TAG, "----------------HomeControl.ipu_in_home()="+HomeControl.ipu_in_home());
				Log.i(TAG, "C.getCurrentIPU(TAG).getuseUIType()="+(C.getCurrentIPU(TAG).getuseUIType().equals("Eur")));
				if(HomeControl.ipu_in_home()){
					if(C.getCurrentIPU(TAG).getuseUIType().equals("Eur")){
						create_home_layout_alert_phone.setVisibility(View.GONE);
						create_home_layout_alert_phone.postInvalidate();
					}else{
						String countrycode =  C.getCurrentUser(TAG).getCountryCode();
						// Shows as many rows as there are stored numbers, filled from the slots
						// initPhonenumber parsed; a count above 3 matches no case and leaves the
						// layout's visibility as it is.
						switch(C.getCurrentHome().getTelephonelist().size()){
						// With no stored number the first row still shows, so there is always one
						// field to type into; its slot is null at that point.
						case 0:
						case 1:
							phonebg1.setVisibility(View.VISIBLE);
							phonebg2.setVisibility(View.GONE);
							phonebg3.setVisibility(View.GONE);
							create_home_ed_phonenumber1.setVisibility(View.VISIBLE);
							create_home_tv_alertphonecountrycode1.setVisibility(View.VISIBLE);
							create_home_ed_phonenumber2.setVisibility(View.GONE);
							create_home_tv_alertphonecountrycode2.setVisibility(View.GONE);
							create_home_ed_phonenumber3.setVisibility(View.GONE);
							create_home_tv_alertphonecountrycode3.setVisibility(View.GONE);
							Log.i(TAG, "phonenumber[0]="+phonenumber[0] );
							create_home_ed_phonenumber1.setText(phonenumber[0]);
							Log.i(TAG, "countrycodelist[0]="+countrycodelist[0]);
							create_home_tv_alertphonecountrycode1.setText(countrycodelist[0]);
							
							create_home_ed_phonenumber1.postInvalidate();
							create_home_ed_phonenumber2.postInvalidate();
							create_home_ed_phonenumber3.postInvalidate();
							create_home_tv_alertphonecountrycode1.postInvalidate();
							break;
							
						// Two numbers: rows 1 and 2 are shown and filled, row 3 hidden.
						case 2:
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
							Log.i(TAG, "countrycodelist[1]="+countrycodelist[1]);
							create_home_tv_alertphonecountrycode2.setText(countrycodelist[1]);
							
							create_home_ed_phonenumber1.postInvalidate();
							create_home_ed_phonenumber2.postInvalidate();
							create_home_ed_phonenumber3.postInvalidate();
							create_home_tv_alertphonecountrycode1.postInvalidate();
							create_home_tv_alertphonecountrycode2.postInvalidate();
							break;
						// Three numbers fill every row; the add button is not hidden here, but
						// pressing it then matches neither of its branches.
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
							break;
						}
						
					}
				}
				else{
					create_home_layout_alert_phone.setVisibility(View.GONE);
					create_home_layout_alert_phone.postInvalidate();
				}
			}else{
				create_home_layout_alert_phone.setVisibility(View.GONE);
				create_home_layout_alert_phone.postInvalidate();
			}
			
		}
		
	}
	
	
	
	/**
	 * Applies a preset chosen elsewhere through setImg_index; runs from initUI, onRestart and
	 * onResume, so it must be a no-op when nothing is pending.
	 */
	public void setLogo(){
		Log.i(TAG, "setLogo img_index="+img_index);
		switch(img_index){
		case 1:
			bitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.draw_homebgimg1);
			Drawable drawable1=new BitmapDrawable(bitmap);
			create_home_iv_logo.setBackground(drawable1);
			create_home_iv_logo.postInvalidate();
			break;
		case 2:
			bitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.draw_homebgimg2);
			Drawable drawable2=new BitmapDrawable(bitmap);
			create_home_iv_logo.setBackground(drawable2);
			create_home_iv_logo.postInvalidate();
			break;
		case 3:
			bitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.draw_homebgimg3);
			Drawable drawable3=new BitmapDrawable(bitmap);
			create_home_iv_logo.setBackground(drawable3);
			create_home_iv_logo.postInvalidate();
			break;
		}
		// Any non-zero index counts as a change even if it matched no case, in which case the
		// bitmap already held is the one saved.
		if(img_index !=0){
			image_change = true;
			setdoneVisible();
			setlogoover();
			// Reset so the later onResume call (after onRestart) does not apply and save the same
			// preset twice.
			img_index=0;
			
			// The record and the file share one name, e.g. home "H1" gives key "H1" + HOMEPIC and
			// file logoPath + "H1" + HOMEPIC + ".png".
			logo = new Logo();
			logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
			logo.setLocalPath(C.logoPath + C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC + ".png");
			
			ImageProcess.SaveImageToPath(C.logoPath,C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap,100);
		}
	}
	
	//返回键
	private void goBack(){
		// Runs for the back views and the hardware back key. The picked image is dropped first so
		// the static field does not leak into the next visit, and only then does the method decide
		// where to go.
		bitmap = null;
		// An open popup is closed instead of leaving, so a first back press closes the logo or
		// delete popup and a second one leaves.
		if(tv_back.isEnabled()){
			if(pop != null && pop.isShowing()){
				pop.dismiss();
			}else if(pop_del != null && pop_del.isShowing()){
				pop_del.dismiss();
			}else{
				Log.i(TAG, "goBack frompage="+frompage);
				 // Coming from the join/create page restarts that page explicitly; the listed
				 // home-page fragments only reopen Act_HomePage's menu and finish, returning to
				 // the activity below.
				 if(frompage.equals("Panel_1_4_1_Select_Join_or_Create")){
							Intent intent_3 = new Intent(this, Panel_1_4_1_Select_Join_or_Create.class);
							startActivity(intent_3);
							finish();
						}
						else if(frompage.equals("fragment10_1_fortify")
								){
							Act_HomePage.setIsopenmenu(true);
							Log.i(TAG, "fragment10_1_fortify  go back");
							finish();
						}
						else if(frompage.equals("fragment3_6_family") ||frompage.equals("fragment3_6_monitoring")){
							Act_HomePage.setIsopenmenu(true);
							finish();
						}else if(frompage.equals("fragment4_0a_camera_main")){
							Act_HomePage.setIsopenmenu(true);
							Log.i(TAG, "fragment4_0a_CameraMain  go back");
							finish();
						}else if(frompage.equals("fragment5_1_more_info")){
							Act_HomePage.setIsopenmenu(true);
							finish();
						}else if(frompage.equals("fragment4_8_2_selectCamera")){
							Act_HomePage.setIsopenmenu(true);
							finish();
						}
						else{
							// Unknown origins start Act_HomePage afresh before finishing.
							Intent intent = new Intent(this, Act_HomePage.class);
							startActivity(intent);   
							finish();
						}
			}
			
		}
	}
	
	
	/**
	 * Wires every interaction once; must run after initUI has found the views, or these calls hit
	 * null fields.
	 */
	private void onClickEvent()
	{
		// A tap on the page background hides the keyboard.
		panel_1_4_3_create_home_layout.setOnClickListener(new View.OnClickListener()
        {
               @Override
               public void onClick(View v){
            	   dismiss_Keybord();         
               }
        });
		
		// Toggles the country help text each time it is pressed.
		create_home_iv_country.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(create_home_tv_country_info.getVisibility() == View.GONE){
					create_home_tv_country_info.setVisibility(View.VISIBLE);
					
					create_home_tv_country_info.postInvalidate();
				}else{
					create_home_tv_country_info.setVisibility(View.GONE);
					create_home_tv_country_info.postInvalidate();
				}
			}
		});
		
		create_home_ed_country.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				toChooesCountry();
			}
		});
		
		bt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		
		// Clicks less than 1000 ms after the last accepted one are ignored, so a double tap does
		// not open two popups.
		create_home_iv_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "create_home_iv_logo click");
				if(System.currentTimeMillis() - time1 >= 1000){
					time1 = System.currentTimeMillis();
					dismiss_Keybord();
					showDialag();
				}
				
			}
		});
		
		// All three phone fields and the name field react the same way: any finished edit reveals
		// the done button through setdoneVisible.
		create_home_ed_phonenumber1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "create_home_ed_home_name-onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "create_home_ed_home_name-afterTextChanged");
				setdoneVisible();
			}
		});
		create_home_ed_phonenumber2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "create_home_ed_home_name-onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "create_home_ed_home_name-afterTextChanged");
				setdoneVisible();
			}
		});
		create_home_ed_phonenumber3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "create_home_ed_home_name-onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "create_home_ed_home_name-afterTextChanged");
				setdoneVisible();
			}
		});
		
		create_home_ed_home_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "create_home_ed_home_name-onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "create_home_ed_home_name-afterTextChanged");
				setdoneVisible();
			}
		});
		
		create_home_bt_create.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {							
				// Inputs are locked before validation; each path that sends no request must call
				// cancelProgress or send a handler message, since the handler unlocks them.
				showProgress();
				String str = getResources().getString(R.string.homesettings_homename);
				String homename;
				// An empty name falls back to the homesettings_homename string, so the duplicate
				// check and request always see a non-empty name.
				if(create_home_ed_home_name.getText().toString().equals("")){
					homename = str;
				}else{
					homename = create_home_ed_home_name.getText().toString();
				}
				
				Log.i(TAG, "homename="+homename +",str="+str);
				// Create path: the name and numbers are checked, a new Home is built and request
				// 162 is sent with the current bitmap as the image.
				if(frompage.equals("Panel_1_4_1_Select_Join_or_Create") || isCreate){
					if(ed_rule(homename)){
						//创建新组请求
						Home home =new Home();
						home.setNickName(homename);
						home.setCountry(create_home_ed_country.getText().toString());
						// A new home is sent with rights "2", the same value the delete dialog
						// treats as the manager jurisdiction.
						home.setRights("2");
						ArrayList<String> phonelist = new ArrayList<String>();
						if(create_home_ed_phonenumber1!=null && !create_home_ed_phonenumber1.getText().toString().trim().equals("")){
							Log.i(TAG, "create_home_ed_phonenumber1="+create_home_ed_phonenumber1.getText().toString());
							// Each non-empty field goes through sortNumber with its slot index 0,
							// 1 or 2; empty fields are skipped, so the list can be shorter than
							// three.
							String number = sortNumber(create_home_ed_phonenumber1.getText().toString().trim(), 0);
							Log.i(TAG, "number 1="+number);
							phonelist.add(number);
						}
						if(create_home_ed_phonenumber2!=null && !create_home_ed_phonenumber2.getText().toString().trim().equals("")){
							Log.i(TAG, "create_home_ed_phonenumber2="+create_home_ed_phonenumber2.getText().toString());
							String number = sortNumber(create_home_ed_phonenumber2.getText().toString().trim(), 1);
							Log.i(TAG, "number 2="+number);
							phonelist.add(number);
						}
						if(create_home_ed_phonenumber3!=null && !create_home_ed_phonenumber3.getText().toString().trim().equals("")){
							Log.i(TAG, "create_home_ed_phonenumber3="+create_home_ed_phonenumber3.getText().toString());
							String number = sortNumber(create_home_ed_phonenumber3.getText().toString().trim(), 2);
							Log.i(TAG, "number 3="+number);
							phonelist.add(number);
						
							
						}
						home.setTelephonelist(phonelist);
			        	Log.e(TAG + " goBack", "image_change==" + image_change);
						if(bitmap!=null) Log.i(TAG + "goBack" , "bitmap is not null");
						// The Logo record goes along only after a pick or crop and only when it
						// has a local path; the bitmap itself is always passed.
						if(image_change ){
							if(logo.getLocalPath() != null)
								home.setLogo(logo);
						}
						model.creat_Home(Panel_1_4_3_Creat_Home_group.this, handler, 162, home , bitmap);
						
					}else{
						cancelProgress();
					}
				}else{
					// Jurisdiction "1" users cannot save; message 12004 makes the handler show the
					// no-permission text and unlock the inputs.
					if(C.getCurrentUser(TAG).getJurisdiction().equals("1")){//----use----
						Message msg= new Message();
						msg.what = 12004;
						handler.sendMessage(msg);
                    }else{
                    	if(ed_rule(homename)){
        					// The current home is changed in place before request 163 is sent, so
        					// it holds the new name, country and numbers whatever the reply.
        					C.getCurrentHome().setNickName(homename);//赋新名
        					//编辑信息请求
        					C.getCurrentHome().setCountry(create_home_ed_country.getText().toString());
        					ArrayList<String> phonelist = new ArrayList<String>();
        					if(create_home_ed_phonenumber1!=null && !create_home_ed_phonenumber1.getText().toString().trim().equals("")){
        						// Edited numbers are stored as code + "_" + number, e.g. "+1" and
        						// "5550100" give "+1_5550100", the form initPhonenumber splits on
        						// load.
        						String number = create_home_tv_alertphonecountrycode1.getText().toString()+"_"+create_home_ed_phonenumber1.getText().toString().trim();
        						Log.i(TAG, "number 1="+number);
        						phonelist.add(number);
        					}
        					if(create_home_ed_phonenumber2!=null && !create_home_ed_phonenumber2.getText().toString().trim().equals("")){
        						String number = create_home_tv_alertphonecountrycode2.getText().toString()+"_"+create_home_ed_phonenumber2.getText().toString().trim();
        						Log.i(TAG, "number 2="+number);
        						phonelist.add(number);
        					}
        					if(create_home_ed_phonenumber3!=null && !create_home_ed_phonenumber3.getText().toString().trim().equals("")){
        						String number = create_home_tv_alertphonecountrycode3.getText().toString()+"_"+create_home_ed_phonenumber3.getText().toString().trim();
        						Log.i(TAG, "number 3="+number);
        						phonelist.add(number);
        					}
        					//电话号码的逻辑
        					Log.i(TAG, "image_change="+image_change);
        					if(image_change ){
        						Log.i(TAG, "logo localpath="+logo.getLocalPath());
        						if(logo.getLocalPath() != null)
        							C.getCurrentHome().setLogo(logo);
        					}
        					C.getCurrentHome().setTelephonelist(phonelist);

        					model.set_HomeInfo(Panel_1_4_3_Creat_Home_group.this, handler, 163, C.getCurrentHome(), true);
        					
        				}else{
        					cancelProgress();
        				}
                    }
					
				}
			}
		});
		
		// Reveals row 2, then row 3 on the next press, each starting with code "+1"; after the
		// third row the add button hides itself.
		create_home_iv_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(create_home_ed_phonenumber2.getVisibility() == View.GONE){
					create_home_ed_phonenumber2.setVisibility(View.VISIBLE);
					phonebg2.setVisibility(View.VISIBLE);
					create_home_tv_alertphonecountrycode2.setVisibility(View.VISIBLE);
					create_home_tv_alertphonecountrycode2.setText("+1");
				}else if(create_home_ed_phonenumber3.getVisibility() == View.GONE){
					create_home_ed_phonenumber3.setVisibility(View.VISIBLE);
					phonebg3.setVisibility(View.VISIBLE);
					create_home_tv_alertphonecountrycode3.setVisibility(View.VISIBLE);
					create_home_tv_alertphonecountrycode3.setText("+1");
					create_home_iv_add.setVisibility(View.GONE);
				}
				create_home_ed_phonenumber2.postInvalidate();
				create_home_ed_phonenumber3.postInvalidate();
			}
		});
		
		//alert phone number counrty code
		create_home_tv_alertphonecountrycode1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each code view opens the same popup with its row index, which decides which code
				// view the chosen country updates.
				showCountrylist(0);
			}
		});
		create_home_tv_alertphonecountrycode2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCountrylist(1);
			}
		});
		create_home_tv_alertphonecountrycode3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCountrylist(2);
			}
		});
		
	}
	
	/**
	 * The typed name is stashed in the static locname before the chooser opens so it can be put
	 * back when this screen returns with a "country" extra.
	 */
	public void toChooesCountry(){
		setLocname(create_home_ed_home_name.getText().toString());
		Panel_1_20_Choose_country.setFrom_panel(panel_createhome);
		Intent in = new Intent(this, Panel_1_20_Choose_country.class);
		startActivity(in);
	}
	
	/**
	 * Returns false when any other home in the user's list already has this nickname. A home with
	 * the same ID is skipped, so saving a home under its current name passes; e.g. renaming H2 to
	 * "Flat", already used by H1, fails.
	 */
	public boolean homename_duplicate_remova(String str, String homeid)
	{
		boolean result=true;
	
		for(Entry<String, Home> entry: C.getCurrentUser(TAG).getHomelist().entrySet())
		{		
			
			if(entry.getValue().getNickName().equals(str) && !entry.getValue().getHomeID().equals(homeid))
			{
					
				result=false;
				break;
			}
			
		}

		return result;
	}
	
	/**
	 * Checks the name first, then the required first phone, then each number's format. A duplicate
	 * sends 12001 and a missing first phone sends 12003; format failures only toast. Every false
	 * result leaves the caller to unlock the inputs.
	 */
	public boolean ed_rule(String homename){
		
		boolean result = false;
		Log.i(TAG, "ed_rule create_home_ed_home_name="+homename);
		// Duplicates are checked against the current home's ID, so in create mode a new name equal
		// to the current home's own name is let through.
		if(homename_duplicate_remova( homename,C.getCurrentHome().getHomeID()) == false){
			
			Log.i(TAG, "ed_rule  create_home_ed_home_name is null");
			Message msg= new Message();
			msg.what = 12001;
			handler.sendMessage(msg);
			result = false;
		}else if(create_home_ed_phonenumber1.getText().toString().equals("") && !isCreate && HomeControl.ipu_in_home()){
			Log.i(TAG, "ed_rule  create_home_ed_phonenumber1 is null");
			Message msg= new Message();
			msg.what = 12003;
			handler.sendMessage(msg);
			result = false;
		}else{
			
			JSONArray ja = new JSONArray();
			String ph1,ph2,ph3;
			if(create_home_ed_phonenumber1.getText().toString().trim().equals("")){
				ph1 = "";
			}else{
				// Numbers are checked as code and number joined without the underscore, e.g. "+1"
				// and "5550100" give "+15550100".
				ph1 = create_home_tv_alertphonecountrycode1.getText().toString()+create_home_ed_phonenumber1.getText().toString();
			}
			if(create_home_ed_phonenumber2.getText().toString().trim().equals("")){
				ph2 = "";
			}else{
				ph2 = create_home_tv_alertphonecountrycode2.getText().toString()+create_home_ed_phonenumber2.getText().toString();
			}
			if(create_home_ed_phonenumber3.getText().toString().trim().equals("")){
				ph3 = "";
			}else{
				ph3 = create_home_tv_alertphonecountrycode3.getText().toString()+create_home_ed_phonenumber3.getText().toString();
			}
			Log.i(TAG, "ph2="+ph2);
			ArrayList<String> phonelist = new ArrayList<String>();
			if(!ph1.equals(""))
				phonelist.add(ph1);
			if(!ph2.equals(""))
				phonelist.add(ph2);
			if(!ph3.equals(""))
				phonelist.add(ph3);
			
			Log.i(TAG, "phonelist="+phonelist.size());
			for(int i = 0;i<phonelist.size();i++){
				Log.d(TAG + ":setCameraInfo", "phone["+i+"] == "+phonelist.get(i));
				if(!phonelist.get(i).trim().equals("")){
					boolean havecode = false;
					// Numbers that already contain a known country telephone code are put in the
					// JSON array as they are; others get the user's country code in front.
					for(int j=0;j<C.countryList.size();j++){
						if(phonelist.get(i).indexOf(C.countryList.get(j).getCountryTelNum()) != -1){
							havecode = true;
							break;
						}
					}
					ja.put((havecode?"":C.getCurrentUser(TAG).getCountryCode())+phonelist.get(i));
					// PatternJudge results 0, 3 and 2 each show their own toast and reject at
					// once; any other result lets the next number be checked.
					switch (PatternJudge.telephoneNumber(phonelist.get(i), true)) {
					case 0:
						// 电话号码不合法
						Toast.makeText(getActivity(), getResources().getString(R.string.phonenumberiswrong), Toast.LENGTH_SHORT).show();
						return false;
					case 3:
						Toast.makeText(getActivity(), getResources().getString(R.string.loginnameneed10digit), Toast.LENGTH_SHORT).show();
						return false;
					case 2:
						Toast.makeText(this, getResources().getString(R.string.cannotcall), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
			
			// Only reached once every non-empty number passed the format check.
			result = true;
		}
		
		return result;
	}
	
	private void dismiss_Keybord(){
		 //收起软键盘
        InputMethodManager imm = (InputMethodManager) 
        		this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for both the name and country windows.
        imm.hideSoftInputFromWindow(create_home_ed_home_name.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(create_home_ed_country.getWindowToken(), 0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onRestart()
	{
		// setLogo runs here and again in onResume; the first call resets img_index, so the second
		// finds nothing to do.
		setLogo();
		super.onRestart();
	}
	
	@Override
	protected void onResume()
	{
		isFinish = false;
		setLogo();
		super.onResume();
		// A reply held back while paused is sent again once the activity is in front, so its
		// toasts and navigation happen now.
		if(pendingMsg != null){
			handler.sendMessage(pendingMsg);
			pendingMsg = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears any pending preset so a later instance does not apply it.
		setImg_index(0);
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		// From here until onResume, replies are held in pendingMsg instead of being handled.
		isFinish = true;
		super.onPause();
	}
	
	/**
	 * Locks the inputs and shows the progress bar while a request is in flight; cancelProgress is
	 * its counterpart and re-enables the same views.
	 */
	public void showProgress(){
		Log.i(TAG, "showProgress");
		dialogUtil.showProgressbar(this, panel_1_4_3_create_home_layout, null);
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
	
	public void cancelProgress(){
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
	
	/**
	 * Shared cancel handler for both popups; it closes whichever is showing.
	 */
	private View.OnClickListener canClickListener = new View.OnClickListener() {				
		public void onClick(View v) {
			if(pop != null && pop.isShowing()){
				pop.dismiss();		
			}
			if(pop_del != null && pop_del.isShowing()){
				pop_del.dismiss();				
			}
		}
	};
	
	
	//dialog跳转到相机页面
	private View.OnClickListener choClickListener = new View.OnClickListener() {	
		// Starts the camera; the photo returns in onActivityResult to be cropped.
		public void onClick(View v) {
			TakePictureUtil.doTakePhoto(Panel_1_4_3_Creat_Home_group.this);
			if(pop.isShowing()){
				pop.dismiss();				
			}
		}
	};
	
	//dialog跳转到相册页面
	private View.OnClickListener liburaryClickListener = new View.OnClickListener() {	
		public void onClick(View v) {
			TakePictureUtil.doPickPhotoFromGallery(Panel_1_4_3_Creat_Home_group.this);
			if(pop.isShowing()){
				pop.dismiss();				
			}
		}
	};
	
	//dialog，我的照片跳转到相片页面
	private View.OnClickListener phoClickListener = new View.OnClickListener() {	
		// Opens the bundled-image screen after telling it this screen is the caller.
		public void onClick(View v) {
			if(pop.isShowing()){
				pop.dismiss();				
			}
			Panel_home_setting_backgroud.setFrompage("Panel_1_4_3_Creat_Home_group");
			Intent intent = new Intent(Panel_1_4_3_Creat_Home_group.this, Panel_home_setting_backgroud.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Logo-source popup, replaced by a new instance on every showDialag call.
	 */
	public PopupWindow pop;
	//popwindow.show
	public LinearLayout popLayout;
	//popwindow.show
	private Button btn_dia_cancel;
	private Button btn_dia_del;
	private Button btn_dia_choose;
	private Button btn_dia_photo;
	private Button btn_dia_library;
	private PopupWindow pop_del;
	private Button btn_cancel;
	
	
	
	/**
	 * Builds a full-screen, translucent popup with camera, gallery, bundled-image and cancel
	 * buttons, anchored to the bottom of the page.
	 */
	private void showDialag() {
		Log.i(TAG, "showDialag");
		LayoutInflater factory = getActivity().getLayoutInflater();
		View view = factory.inflate(R.layout.home_setting_window, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		view.setBackgroundColor(Color.BLACK);
		// An alpha of 30 out of 255 keeps the black backdrop faint, so the page stays visible
		// behind the buttons.
		view.getBackground().setAlpha(30);
		
		pop = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pop.setAnimationStyle(R.style.pop_anim_style);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
		
		btn_dia_cancel = (Button) view.findViewById(R.id.homesetting_dia_cancel);
		btn_dia_cancel.setOnClickListener(canClickListener);
		btn_dia_choose = (Button) view.findViewById(R.id.homesetting_dia_choose);
		btn_dia_choose.setOnClickListener(choClickListener);
		btn_dia_photo = (Button) view.findViewById(R.id.homesetting_dia_photo);
		btn_dia_photo.setOnClickListener(phoClickListener);
		btn_dia_library = (Button) view.findViewById(R.id.homesetting_dia_library);
		btn_dia_library.setOnClickListener(liburaryClickListener);
		pop.showAtLocation((View) findViewById(R.id.panel_1_4_3_create_home_layout),Gravity.BOTTOM, 0, 0);	
	}
	
	/**
	 * Current logo record; its host key and path follow the homeID + HOMEPIC naming used by every
	 * save here.
	 */
	public Logo logo = new Logo();
	
	// 拍照、选图与裁剪的返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)	{	
		// Cancelled or failed picks are ignored, leaving the current logo untouched.
		if (resultCode == RESULT_OK) {
			String result;
			Uri photo_path;
			switch (requestCode) {
			// A camera result is cropped from its file path to 320 by 160.
			case 168:
				result  = TakePictureUtil.getNoCropPath(this, data, true);
				TakePictureUtil.doCropPhoto(this, result, 320, 160);
				break;
			// A gallery result is cropped from its content URI to the same 320 by 160.
			case 169:
				photo_path = TakePictureUtil.getNoCropPhotoUri(getActivity(), data);
				TakePictureUtil.doCropPhotoUri(this, photo_path, 320, 160);
				break;
			// The cropped file is decoded at up to 320 by 160, shown as the logo, marked as
			// changed and written as PNG under the current home's key.
			case 170: {	
				
				String croppath = TakePictureUtil.getCropPath();
				Log.i(TAG, "PHOTO_CROP croppath="+croppath);
				bitmap  = ImageProcess.getSmallBitmap(croppath,320, 160);
				
				
				//传到临时区隔（替换当前绘制）
				if(bitmap != null){
					Drawable drawable = new BitmapDrawable(bitmap);
					create_home_iv_logo.setBackground(drawable);
					create_home_iv_logo.postInvalidate();
					image_change = true;
					setlogoover();
					setdoneVisible();
				}else{
					Log.i(TAG, "bitmap is null");
				}
				
				logo = new Logo();
				if(C.getCurrentHome() == null){
					logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
					logo.setLocalPath(C.logoPath + C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC + ".png");
				}else{
					logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
					logo.setLocalPath(C.logoPath + C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC + ".png");
					
					ImageProcess.SaveImageToPath(C.logoPath,C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap, 100);
				}
				
			}
				break;
			}
		}
		
	}
	
	/**
	 * Swaps the "add logo" hint for the photo overlay once an image is in place.
	 */
	public void setlogoover(){
		create_home_iv_logo_photo.setVisibility(View.VISIBLE);
		create_home_iv_logo_photo.postInvalidate();
		create_home_tv_logo.setVisibility(View.GONE);
		create_home_tv_logo.postInvalidate();
	}
	
	public static int getImg_index() {
		return img_index;
	}

	
	/**
	 * Called from outside before this screen resumes; setLogo applies the value on the next
	 * onRestart or onResume.
	 */
	public static void setImg_index(int img_index) {
		Panel_1_4_3_Creat_Home_group.img_index = img_index;
	}

	public static String getFrompage() {
		return frompage;
	}

	/**
	 * Must be called before starting this screen, because initUI and goBack read the value at
	 * once.
	 */
	public static void setFrompage(String frompage_1) {
		frompage = frompage_1;
	}
	
	//物理键返回
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Key code 4 is KeyEvent.KEYCODE_BACK; it is routed to goBack and consumed, and every
        // other key goes to the default handling.
        boolean result;
       
        //点击返回键
        if(keyCode == 4){
        	goBack();
        	result = true;
        }else{
        	result = super.onKeyDown(keyCode, event);
        }
               
        return result;
    }
	
	/**
	 * Jurisdiction "2" gets a "delete home" action; every other user gets "leave home". Both open
	 * the same confirmation handler and differ only in message text.
	 */
	private void showDeleteDialag(){
		Log.i(TAG, "showDeleteDialag");
		LayoutInflater factory = getActivity().getLayoutInflater();
		View view = factory.inflate(R.layout.home_setting_delete_window, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		view.setBackgroundColor(Color.BLACK);
		view.getBackground().setAlpha(30);
		
		pop_del = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pop_del.setAnimationStyle(R.style.pop_anim_style);
		pop_del.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
		
		btn_cancel = (Button) view.findViewById(R.id.homesetting_delwindow_cancel);
		btn_dia_del = (Button) view.findViewById(R.id.homesetting_delwindow_deletehome);
		Log.i(TAG, "C.getCurrentUser(TAG).getJurisdiction()="+C.getCurrentUser(TAG).getJurisdiction());
		if(C.getCurrentUser(TAG).getJurisdiction().equals("2")){
			btn_dia_del.setText(getResources().getString(R.string.panel_homesetting_deletehome));
			btn_dia_del.setOnClickListener(btn_delClick);
		}else{
			btn_dia_del.setText(getResources().getString(R.string.panel_homesetting_leavehome));
			btn_dia_del.setOnClickListener(btn_delClick2);
		}
		
		btn_cancel.setOnClickListener(canClickListener);
		
		pop_del.showAtLocation((View) findViewById(R.id.panel_1_4_3_create_home_layout),Gravity.BOTTOM, 0, 0);	
	}
	
	/**
	 * Shows a yes/cancel dialog; DeleteHomeOnclick then sends the request.
	 */
	private View.OnClickListener btn_delClick = new View.OnClickListener(){
        public void onClick(View v){
        	
        	try{
            	Log.i(TAG, "btn_delClick");
				dialog = new DialogActivity();
    			DeleteHomeOnclick deletehomeClick = new DeleteHomeOnclick();
    			dialog.init(Panel_1_4_3_Creat_Home_group.this, "",getResources().getString(R.string.panel_homesetting_del_dialoginfo), getResources().getString(R.string.Yes), getResources().getString(R.string.Cancel), deletehomeClick,false);					
    			
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
        }
	};
	private View.OnClickListener btn_delClick2 = new View.OnClickListener(){
        public void onClick(View v){
        	
        	try{
            	Log.i(TAG, "btn_delClick");
            	dialog = new DialogActivity();
    			DeleteHomeOnclick deletehomeClick = new DeleteHomeOnclick();
    			dialog.init(Panel_1_4_3_Creat_Home_group.this, "",getResources().getString(R.string.panel_homesetting_del_dialoginfo2), getResources().getString(R.string.Yes), getResources().getString(R.string.Cancel), deletehomeClick,false);					
    			
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
        }
	};
	
	/**
	 * Confirmation handler for delete or leave. Jurisdiction "2" sends disbandHome (176) and
	 * everyone else qiut_Home (166); both reach delHome on success.
	 */
	class DeleteHomeOnclick implements DialogActivity.BtnOnclick{

		@Override
		public void yesOnclick() {
			// The delete popup is closed before the request so it does not stay over the progress
			// bar.
			if(pop_del != null && pop_del.isShowing()){
				pop_del.dismiss();				
			}
			Log.i(TAG, "DeleteHomeOnclick jurisdiction="+C.getCurrentUser(TAG).getJurisdiction());
			Log.i(TAG, "DeleteHomeOnclick un="+C.getCurrentUser(TAG).getTels());
			if(C.getCurrentUser(TAG).getJurisdiction().equals("2")){
				//----mangger----
				showProgress();
				model.disbandHome(Panel_1_4_3_Creat_Home_group.this, handler, 176, C.getCurrentHome().getHomeID());
			}else{
				//----user----
				showProgress();
				model.qiut_Home(Panel_1_4_3_Creat_Home_group.this, handler, 166, C.getCurrentHome().getHomeID());
			}
		}

		@Override
		public void noOnclick() {
			Log.i(TAG + "noOnclick()", "noOnclick()");
		}
		
	}
	
	/**
	 * Handles replies for requests 162, 163, 165, 166 and 176 and the local validation messages
	 * 12001 to 12004. arg1 1 is success, 2 and 3 failure, and 4 passes arg2 to
	 * ErrorCode.onDupLogin.
	 */
	Handler.Callback createhomeCallback = new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG, "createhomeCallback what="+msg.what+",arg1="+msg.arg1+",isFinish="+isFinish);
			if(isFinish){
				// A copy is stored because the message passed in is recycled once this callback
				// returns.
				pendingMsg = Message.obtain(msg);
			}else{
				// Every handled message unlocks the inputs first, whether it reports success,
				// failure or a validation error.
				cancelProgress();
				switch (msg.what)
				{
				case 162:
					switch (msg.arg1)
					{
					case 1: //serverSuc
						C.show(Panel_1_4_3_Creat_Home_group.this,
								getResources().getString(R.string.success));
						
						// On success obj carries the created Home, whose ID gives the file and key
						// names for the saved logo.
						Home home = (Home)msg.obj;
						ImageProcess.SaveImageToPath(C.logoPath,home.getHomeID() + PreferenceKey.HOMEPIC, bitmap, 100);
						
						home.getLogo().setHostKey(home.getHomeID() + PreferenceKey.HOMEPIC);
						home.getLogo().setLocalPath(C.logoPath + home.getHomeID() + PreferenceKey.HOMEPIC + ".png");
						home.setLocalPath(C.logoPath + home.getHomeID() + PreferenceKey.HOMEPIC + ".png");
						
						// The image is saved under the new home's ID, and the new home becomes
						// current and joins the user's home list before the next page opens.
						dbc = new DatabaseController(getActivity());
						dbc.insertLogoInfo(home.getLogo());
						
						//更新home
						C.setCurrentHome(TAG, home);
						
						C.getCurrentUser(TAG).getHomelist().put(home.getHomeID(), home);
						

						if(logo != null){
							// A chosen logo goes under the new home's key, not the previous home's.
							if(!logo.getHostKey().equals("")){
								logo.setHostKey(home.getHomeID() + PreferenceKey.HOMEPIC);
								logo.setLocalPath(C.logoPath + home.getHomeID() + PreferenceKey.HOMEPIC + ".png");
							}
							dbc = new DatabaseController(getActivity());
							dbc.insertLogoInfo(logo);
						}

						// A new home goes straight to the add-devices page instead of back.
						FragmentFactory.ActToFragment(getActivity(), 1, "panel_addDevices");
	
						
					break;						
					case 2: //serverErr
					case 3:
								C.show(Panel_1_4_3_Creat_Home_group.this,getResources().getString(R.string.fail));
					break;
					// The arg2 return code is passed on so ErrorCode.onDupLogin can act on it.
					case 4:
						Log.d(TAG + ":handle", "createHome returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					}
					break;
					
				case 163:
					switch (msg.arg1)
					{
					case 1: //serverSuc
						C.show(Panel_1_4_3_Creat_Home_group.this,
								getResources().getString(R.string.success));
						
						if(C.getCurrentHome() == null){
							if(logo != null){
								dbc = new DatabaseController(getActivity());
								dbc.insertLogoInfo(logo);
							}
							ImageProcess.SaveImageToPath(C.logoPath,C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap);
						}else{
							// On edit success the held Logo is rekeyed to the current home, stored
							// and attached, and the image is saved with quality 70.
							if(logo != null){
								logo.setHostKey(C.getCurrentHome().getHomeID()+PreferenceKey.HOMEPIC);
								logo.setLocalPath(C.logoPath + C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC + ".png");
								dbc = new DatabaseController(getActivity());
								dbc.insertLogoInfo(logo);
							}
							ImageProcess.SaveImageToPath(C.logoPath,C.getCurrentHome().getHomeID() + PreferenceKey.HOMEPIC, bitmap, 70);
						}
						if(logo != null) C.getCurrentHome().setLogo(logo);
					
						// goBack also clears the static bitmap, which is safe here because it was
						// saved just before.
						goBack();
						break;						
					case 2: //serverErr
					case 3:
								C.show(Panel_1_4_3_Creat_Home_group.this,
										getResources().getString(R.string.fail));
						break;

					case 4:
						Log.d(TAG + ":handle", "setHomeInfo returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					}
					break;
					
				// Only shows success or failure, with no other state change.
				case 165:
					switch (msg.arg1)
					{
					case 1: //serverSuc
						C.show(Panel_1_4_3_Creat_Home_group.this,
								getResources().getString(R.string.success));
					break;						
					case 2: //serverErr
					case 3:
								C.show(Panel_1_4_3_Creat_Home_group.this,
										getResources().getString(R.string.fail));
					break;
					case 4:
						Log.d(TAG + ":handle", "delHomeUser returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					}
					break;
				// Leaving (166) and disbanding (176) share delHome on success, which removes the
				// home locally and moves on.
				case 166:
					switch (msg.arg1)
					{
					case 1: //serverSuc
						delHome();
						break;						
					case 2: //serverErr
					case 3:
								C.show(Panel_1_4_3_Creat_Home_group.this,
										getResources().getString(R.string.fail));
						break;

					case 4:
						Log.d(TAG + ":handle", "outHome returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					}
					break;
				case 176:
					switch (msg.arg1)
					{
					case 1: //serverSuc
						delHome();
									
						break;						
					case 2: //serverErr
					case 3:
								C.show(Panel_1_4_3_Creat_Home_group.this,
										getResources().getString(R.string.fail));
						break;

					case 4:
						Log.d(TAG + ":handle", "disbandHome returnCode = " + msg.arg2);
						ErrorCode.onDupLogin(getActivity(), msg.arg2);
						break;
					}
					break;
						
				// 12001 and 12002 both show the Name_not_null string.
				case 12001:
					C.show(Panel_1_4_3_Creat_Home_group.this,
							getResources().getString(R.string.Name_not_null));
					break;
				case 12002:
					C.show(Panel_1_4_3_Creat_Home_group.this,
							getResources().getString(R.string.Name_not_null));
					break;
				case 12003:
					C.show(Panel_1_4_3_Creat_Home_group.this,
							getResources().getString(R.string.phoneisnull));
					break;
				case 12004:
					C.show(Panel_1_4_3_Creat_Home_group.this,
							getResources().getString(R.string.no_permission_to_change));
					break;
				}
				
			}
			// Returning false also lets the Handler's own handleMessage run after this callback.
			return false;
		}
		
	};
	/**
	 * Built with the callback above; the model and the validation code post to this handler.
	 */
	Handler handler = new Handler(createhomeCallback);
	
	/**
	 * Removes the current home and its devices locally after the server confirmed leave or
	 * disband, then picks another home. Any exception is logged, and navigation still runs.
	 */
	public void delHome(){
		C.show(this,
				getResources().getString(R.string.success));
		try{
			//删除deleteHome camera ipu 修改 currentHome
			if(C.getCurrentIPU(TAG) != null && C.getCurrentIPU(TAG).getHomeID().equals(C.getCurrentHome().getHomeID())){
				// The current IPU is cleared only if it belongs to the home being removed.
				C.clearCurrentIpu();
			}
			
			//移除IPU list
			if(C.getCurrentUser(TAG).getIpuList() != null && C.getCurrentUser(TAG).getIpuList().size()>0){
				// IPUs of other homes are kept in a new queue; an empty result clears the existing
				// list and any other result replaces it.
				Queue<IPU> tempIpuQ = new LinkedBlockingQueue<IPU>();
				
				for(IPU temipu : C.getCurrentUser(TAG).getIpuList()){
					if(!temipu.getHomeID().equals(C.getCurrentHome().getHomeID())){
						tempIpuQ.add(temipu);
					}else{
						Log.i(TAG, "disbandHome remove ipu="+temipu.getIpuID());
					}
				}
				Log.i(TAG, "tempIpuQ size="+tempIpuQ.size());
				for(IPU tempipu : tempIpuQ){
					Log.i(TAG, "delHome tempipu"+tempipu.getIpuID());
				}
				
				if(tempIpuQ.size() == 0){
					C.getCurrentUser(TAG).getIpuList().clear();
				}else{
					C.getCurrentUser(TAG).setIpuList(TAG, tempIpuQ);
				}
				
			}
			
			
			// ISC3s get the same filtering, but the filtered queue always replaces the list, even
			// when empty.
			if(C.getCurrentUser(TAG).getIsc3s() != null && C.getCurrentUser(TAG).getIsc3s().size() >0){
				Queue<ISC3> tempisc3Q = new LinkedBlockingQueue<ISC3>();
				
				for(ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s()){
					if(!tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
						tempisc3Q.add(tempisc3);
					}else{
						Log.i(TAG, "disbandHome remove isc3="+tempisc3.getiSC3ID());
					}
				}
				
				C.getCurrentUser(TAG).setIsc3s(TAG, tempisc3Q);
			}
			
			
			// Home IDs are read from C.getCurrentHome() up to this point, so the home is removed
			// from the list only after its devices are filtered.
			if(C.getCurrentUser(TAG) != null && C.getCurrentUser(TAG).getHomelist() != null){
				C.getCurrentUser(TAG).getHomelist().remove(C.getCurrentHome().getHomeID());
			}
			
			
			
			// Each remaining home becomes current in turn, so the last one in the map's iteration
			// order ends up current.
			for(Entry<String, Home> entry: C.getCurrentUser(TAG).getHomelist().entrySet()){
				Log.i(TAG, "sethome ="+entry.getValue().getHomeID());
				C.setCurrentHome(TAG, entry.getValue());
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e(TAG,"delHome err="+ex.toString());
		}
		
		
		
		//判断
		if(C.getCurrentUser(TAG).getHomelist() == null||C.getCurrentUser(TAG).getHomelist().size() == 0){
			//当前homelist没有其他Home
			Panel_1_4_1_Select_Join_or_Create.setFragment("Panel_1_0_Login");
			// With no home left the user goes back to the join/create page with "Panel_1_0_Login"
			// as its fragment; otherwise gotonext picks a device page.
			Intent intent_3 = new Intent(this, Panel_1_4_1_Select_Join_or_Create.class);
			startActivity(intent_3);
			finish();
		}else{
			Log.i(TAG, "currentuser jur="+C.getCurrentUser(TAG).getJurisdiction());
			//当前HOMElist有其他HOME
			gotonext();
		}
	}
	
	
	/**
	 * Chooses the next page from the user's device lists: fragment index 6 is the camera main page
	 * and 1 the fortify page.
	 */
	public void gotonext(){

		if(C.getCurrentUser(TAG).getIpuList().size() >0){
			
			//ipu逻辑
			if(!HomeControl.ipu_in_home()){
				// The user has IPUs but this home is not an IPU home, so L.cameraList is reloaded
				// and, when non-empty, L.currentCameraMac is taken from L.getDefaultShowCamera
				// before the camera page opens.
				Log.i(TAG, "home is not ipu");
			    L.cameraList = L.getAllCameraList(this.getActivity()); // 获取所有 ISC3
			    if ((L.cameraList != null) && (L.cameraList.size() > 0))
			      L.currentCameraMac = L.getDefaultShowCamera(this.getActivity());

				FragmentFactory.ActToFragment(this, 6, "fragment4_0a_camera_main");
			}else{ // home is ipu
				FragmentFactory.ActToFragment(this, 1, "fragment10_1_fortify");
			}
			
		}else{
			// No IPUs: any ISC3 leads to the camera page after the same camera-list reload, and
			// none at all leads to the fortify page.
			if(C.getCurrentUser(TAG).getIsc3s().size() > 0){
				
				Log.i(TAG, "fragment4_0a_camera_main");
				Log.i(TAG, "fragment4_0a_camera_main");
			    L.cameraList = L.getAllCameraList(this.getActivity());
			    if ((L.cameraList != null) && (L.cameraList.size() > 0))
			      L.currentCameraMac = L.getDefaultShowCamera(this.getActivity());
				
				FragmentFactory.ActToFragment(this, 6, "fragment4_0a_camera_main");
				
				
			}
			else{
				FragmentFactory.ActToFragment(this, 1, "fragment10_1_fortify");
				
			}
		}
	}
	
	public void changeHome(){
		// 根据当前home切换当前的IPU或ISC3
		if(C.getCurrentUser(TAG).getIpuList() != null && C.getCurrentUser(TAG).getIpuList().size()>0){
			
			// Makes the first IPU in the current home the current IPU, and also re-reads the
			// current home from the home list by that IPU's home ID.
			boolean isipuhome = false;
			Log.i(TAG, " changeHome homeid="+C.getCurrentHome().getHomeID());
			for(IPU tempipu : C.getCurrentUser(TAG).getIpuList()){
				Log.i(TAG, "changeHome tempipu homeid="+tempipu.getHomeID());
				if(tempipu.getHomeID().equals(C.getCurrentHome().getHomeID())){
					Log.d(TAG, "setcurrent ipu ="+tempipu.getIpuID());
					
					C.setCurrentIPU(TAG, tempipu);
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(C.getCurrentIPU(TAG).getHomeID()));
					isipuhome = true;
					break;
				}
			}
			// With no IPU in this home, the first ISC3 in it sets L.currentCameraMac; if nothing
			// matches, the current device stays unchanged.
			if(!isipuhome){
				for(ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s()){
					Log.i(TAG, "changeHome tempisc3 homeid="+tempisc3.getHomeID());
					if(tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
						Log.d(TAG, "setcurrent isc3 ="+tempisc3.getiSC3ID());
						L.currentCameraMac = tempisc3.getiSC3ID();
						C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(tempisc3.getHomeID()));
						break;
					}
				}
			}
		}else{
			// Users without IPUs only get the ISC3 search.
			for(ISC3 tempIsc3 : C.getCurrentUser(TAG).getIsc3s()){
				if(tempIsc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
					Log.d(TAG, "setcurrent isc3 ="+tempIsc3.getiSC3ID());
					L.currentCameraMac = tempIsc3.getiSC3ID();
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(tempIsc3.getHomeID()));
					break;
				}
			}
		}
		
	}

	public static String getLocname() {
		return locname;
	}

	/**
	 * Written by toChooesCountry and read back in alertPhoneNumberLogic.
	 */
	public static void setLocname(String locname) {
		Panel_1_4_3_Creat_Home_group.locname = locname;
	}
	
	
	/**
	 * Top of the window's visible frame, measured each time the country popup opens.
	 */
	public int statusBarHeight = 0;
	//alert phone number countrycodeselect 选择
	public void showCountrylist(int index) {
		// Stored before the list is built, because row clicks read it to decide which code view to
		// update.
		this.phoneIndex = index;
		View guiView = LayoutInflater.from(getActivity()).inflate(R.layout.sortlistview, null);
		guiView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		guiView.setBackgroundColor(0xFFFFFFFF);
		
		
		Rect frame = new Rect();  
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		statusBarHeight = frame.top; 
		
		// A new full-screen popup is built on each call and shown centred over
		// create_home_edit_layout.
		countryPop = new PopupWindow(guiView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popLayout = (LinearLayout) guiView.findViewById(R.id.layout);
		initViews(guiView);
		
		if (countryPop != null ) {
			countryPop.showAtLocation((View) findViewById(R.id.create_home_edit_layout),
							Gravity.CENTER, 0, 0);
		}
	}

	
	private void initViews(View guiView) {
		tv_cancel = (TextView)guiView.findViewById(R.id.chooes_country_tv_back);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) guiView.findViewById(R.id.sidrbar);
		tv_dialog = (TextView)guiView.findViewById(R.id.dialog);
		sideBar.setTextView(tv_dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			// A sidebar letter jumps the list to the first row with that sort letter; letters with
			// no row (-1) are ignored.
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ListView) guiView.findViewById(R.id.country_lvcountry);
		Log.i(TAG, "sortListView isEnabled="+sortListView.isEnabled());

		// Sort letters are written onto the Country objects of C.countryList themselves, and the
		// new list holds those same objects.
		SourceDateList = filledData(C.countryList);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		// The adapter is created with this activity as its context, so rows are inflated from it.
		adapter = new CountryAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {							
				Log.i(TAG, "----------tv_cancel");
				
				countryPop.dismiss();
			}
		});
	}
	
	//---create country list---

		public static Country getSelect_Country() {
			return select_Country;
		}

		public static void setSelect_Country(Country select_Country) {
			Panel_1_4_3_Creat_Home_group.select_Country = select_Country;
		}

		/**
		 * 为ListView填充数据
		 * 
		 * @param date
		 * @return
		 */
		private List<Country> filledData(List<Country> date) {
			// Takes the first letter of each country name's pinyin spelling, uppercased; A to Z
			// become the sort letter and anything else becomes "#". Names must be non-empty, since
			// the first character is taken.
			List<Country> mSortList = new ArrayList<Country>();

			for (int i = 0; i < date.size(); i++) {
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(date.get(i).getCountryName());
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					// E.g. a name spelled "brazil" gets "B", and one starting with a digit gets
					// "#".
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
			// An empty filter shows the whole source list; otherwise a name matches if it contains
			// the text or its pinyin spelling starts with it.
			List<Country> filterDateList = new ArrayList<Country>();

			if (TextUtils.isEmpty(filterStr)) {
				filterDateList = SourceDateList;
			} else {
				filterDateList.clear();
				for (Country sortModel : SourceDateList) {
					String name = sortModel.getCountryName();
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}

			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			// The filtered list is sorted by the same comparator before being handed to the
			// adapter, so section headers still group correctly.
			adapter.updateListView(filterDateList);
		}

		/**
		 * Sections are the character codes of the sort letters, e.g. "B" is section 66; header
		 * rows and sidebar jumps both rely on the list being sorted by letter.
		 */
		class CountryAdapter extends BaseAdapter implements SectionIndexer {

			private Context mContext;
			private List<Country> list = null;
			/**
			 * Position of the row marked selected; -1 means none yet.
			 */
			private int selectitem = -1;
			public int getSelectitem() {
				return selectitem;
			}

			/**
			 * Setting the selection refreshes every visible row.
			 */
			public void setSelectitem(int selectitem) {
				this.selectitem = selectitem;
				notifyDataSetChanged();
			}

			public CountryAdapter(Context mContext, List<Country> list) {
				this.mContext = mContext;
				this.list = list;
			}

			/**
			 * 当ListView数据发生变化时,调用此方法来更新ListView
			 * 
			 * @param list
			 */
			public void updateListView(List<Country> list) {
				// Replaces the backing list without copying it and redraws.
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
			 * Recycled rows reuse their ViewHolder from the view tag, so findViewById runs only
			 * when a row is first inflated.
			 */
			public View getView(final int position, View view, ViewGroup arg2) {
				ViewHolder viewHolder = null;
				final Country mContent = list.get(position);
				if (view == null) {
					viewHolder = new ViewHolder();
					view = LayoutInflater.from(mContext).inflate(R.layout.sortlistitem, null);   
					Log.i("sortAdapter", "selectitem="+selectitem+",position="+position);
					viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
					viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
					viewHolder.tvtel = (TextView) view.findViewById(R.id.code);
					viewHolder.reLayout = (RelativeLayout)view.findViewById(R.id.sortlistitem_layout);
					
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}

				// 根据position获取分类的首字母的Char ascii值
				int section = getSectionForPosition(position);


				// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
				if (position == getPositionForSection(section)) {
					// The letter header appears only on the first row of its section, e.g. the
					// first "B" country, and is hidden on the rows after it.
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					viewHolder.tvLetter.setText(mContent.getSortLetters());
				} else {
					viewHolder.tvLetter.setVisibility(View.GONE);
				}
				
				viewHolder.tvTitle.setText(this.list.get(position).getCountryName());
				viewHolder.tvtel.setText(this.list.get(position).getCountryTelNum());
				
				// A new click listener is set on every bind, so a recycled row always acts on its
				// current position.
				viewHolder.reLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(getApplication(),((Country) adapter.getItem(position)).getCountryName(), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "setOnItemClickListener position="+position);
						select_Country = (Country)adapter.getItem(position);
						adapter.setSelectitem(position);
						// Writes the chosen telephone code into the row picked in showCountrylist;
						// any index other than 0 to 2 changes no row.
						switch(phoneIndex){
						case 0:
							create_home_tv_alertphonecountrycode1.setText(select_Country.getCountryTelNum());
							break;
						case 1:
							create_home_tv_alertphonecountrycode2.setText(select_Country.getCountryTelNum());
							break;
						case 2:
							create_home_tv_alertphonecountrycode3.setText(select_Country.getCountryTelNum());
							break;
						}
						// A new code counts as an edit, so the done button is shown before the
						// popup closes.
						setdoneVisible();
						countryPop.dismiss();
					}
					
				});

				return view;

			}

			/**
			 * Returns the character code of the row's sort letter, e.g. 'B' gives 66.
			 */
			public int getSectionForPosition(int position) {		
				return list.get(position).getSortLetters().charAt(0);				
			}

			/**
			 * Linear scan that returns the first row whose uppercased sort letter equals the
			 * section code.
			 */
			public int getPositionForSection(int section) {
				for (int i = 0; i < getCount(); i++) {
					String sortStr = list.get(i).getSortLetters();
					char firstChar = sortStr.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
				// No row with that letter gives -1, which the sidebar listener checks before
				// scrolling.
				return -1;
			}

			/**
			 * Same A to Z or "#" rule as filledData, applied to the first character of a trimmed
			 * string.
			 */
			private String getAlpha(String str) {
				String sortStr = str.trim().substring(0, 1).toUpperCase();
				if (sortStr.matches("[A-Z]")) {
					return sortStr;
				} else {
					return "#";
				}
			}

			/**
			 * No section array is provided; scrolling relies on the sidebar and
			 * getPositionForSection.
			 */
			@Override
			public Object[] getSections() {
				return null;
			}
		}

		/**
		 * Caches one row's views in its tag so a recycled row does not search its layout again.
		 */
		final static class ViewHolder {
			TextView tvLetter;
			TextView tvTitle;
			TextView tvtel;
			RelativeLayout reLayout;
		}
		
		/**
		 * Row index 0 to 2 set by showCountrylist and read when a country is clicked.
		 */
		public int phoneIndex = 0;
		
		/**
		 * The create button passes each filled field's trimmed text with its slot index 0, 1 or 2,
		 * and puts the returned string straight into the new home's telephone list.
		 */
		public String sortNumber(String number,int index){
			String phone = number;
		
			if(C.getCurrentHome().getTelephonelist().size() <index){
				phone = C.getCurrentHome().getTelephonelist().get(index);
				for(int i=0;i<C.countryList.size();i++){
					if(number.indexOf(""+String.valueOf(C.countryList.get(i))) != -1){
						phone = String.valueOf(C.countryList.get(i))+"_"+number.replace(""+String.valueOf(C.countryList.get(i)), "");
						return phone;
					}
				}
				
			}
			// When the size check at the top does not hold, the number comes back exactly as
			// passed.
			return phone;
		}

	

	
}

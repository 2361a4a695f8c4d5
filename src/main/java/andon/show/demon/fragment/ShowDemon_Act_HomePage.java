/*
 * A demo home screen that hosts one content page, a row of four tab buttons and a left drawer menu
 * with a home-name list. Tab clicks go through onClick and setView, drawer items through
 * toNextPanel, and home changes through changeHome. Each of these paths sets the static
 * ShowDemonFragmentFactory.FRAGMENT name, clears C.tackPhotoFragment and then calls
 * setTabSelection, which repaints the tabs and asks the factory to show the named page. Shared
 * state lives in static fields: the openmenu flag here, and the factory name and camera fields in
 * L. The back key is handed to the shown page's own back method, and on the root pages it returns
 * to login.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.ImageProcess;
import andon.common.Log;
import andon.isa.camera.model.CameraControlClass;
import andon.isa.camera.model.L;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.newpanel.Panel_SlideMenu;
import andon.isa.util.CircleImageView;
import andon.isa.util.FragmentFactory;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.show.demon.model.ShowModelCommon;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class ShowDemon_Act_HomePage extends ControlActivity implements OnClickListener{
	/**
	 * Used as the log tag and also passed as the caller tag to the C getters and setters.
	 */
	private static String TAG = "ShowDemon_Act_HomePage ";
	private TextView tv_my_account,ismartalarm_public_bt_new;
	private Button more_setting_bt_remote,ismartalarm_public_bt_warnning,more_setting_bt_security,more_setting_bt_camera,bt_message,more_setting_bt_more;
	private TextView more_setting_tv_remote,more_setting_tv_security,more_setting_tv_camera,more_setting_tv_more;
	private ImageView iv_arr,iv_addhome;
	private TextView tv_home_name,tv_addhome;
	private CircleImageView iv_my_account,iv_my_account_bg;
	private GridView gv_home_name;
	private Panel_SlideMenu slideMenu;
	private DrawerLayout mDrawerLayout;
	private View slidemenu_layout;
	private RelativeLayout list_layout,home_bg_layout,my_account_layout,notification_layout,member_layout,
	home_settings_layout,home_name_layout,home_setting_addhome_layout,homenamelist_layout,homenamelist_layout2;
	private LinearLayout feedback_layout,help_center_layout,about_layout,home_security_linear_one,navigation_layout;
	public HomeListAdapter adapter;
	private Animation moveAnimation,rotateAnimation;
	private Fragment fragment;
	/**
	 * Static, so it is shared by every instance of this activity. isoc and isocnotsetflag read it
	 * to choose between opening and closing the drawer. isoc and changeHome reset it to false.
	 */
	private static boolean openmenu = false;
	/**抽屉名称列表Data
	 * 
	 */
	public List<Map<String, String>> homeData;
	/**
	 * When true, homename_click hides the add-home row. getData always sets it back to true.
	 */
	public boolean oneHome = true;
	
	private RelativeLayout remote_layout,security_layout,camera_layout,devices_layout,more_layout,cameras_layout;

	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before the superclass onCreate runs, so every view already exists
		// by the time that code runs.
		setContentView(R.layout.showdemo_act_homepage_drawlayout);
		super.onCreate(savedInstanceState);
		putAndRemove(ShowDemon_Act_HomePage.this);
		initUI();
		// The first tab comes from the static ShowDemonFragmentFactory.TAB_SELECTION. This call
		// must follow initUI, because clearSelection dereferences the tab button fields that
		// initUI fills.
		setTabSelection(ShowDemonFragmentFactory.TAB_SELECTION);
		ShowModelCommon.initCameraList();
		ShowModelCommon.initISC3List();
	}
	/**
	 * The flag reads the opposite way to its name for the drawer: true locks the left drawer
	 * closed and false unlocks it. The same flag is also passed on to Panel_SlideMenu when that
	 * view exists.
	 */
	public void setslideMenuEnable(boolean flag) {
		if (slideMenu != null) {
			slideMenu.setmUnClickandMove(flag);
		}
		if (mDrawerLayout != null) {
			Log.i(TAG, "setslideMenuEnable flag="+flag);
			if (flag) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
			}else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
			}
			
		}
	}
	/**
	 * Falls back to true when the layout has no slide_menu view.
	 */
	public boolean slideMenuisShowing(){
		if (slideMenu!=null) {
			Log.i(TAG, "slideMenu.isMainScreenShowing()="+slideMenu.isMainScreenShowing());
			return slideMenu.isMainScreenShowing();
		} else {
			return true;
		}
		
	}
	/**
	 * Collapses the home list on its non-slide-menu path, which puts the navigation and list views
	 * back to visible, and then opens and unlocks the left drawer. Any failure, such as a drawer
	 * that is not yet bound, is logged and swallowed.
	 */
	public void openMenu() {
		try {
			getSupportFragmentManager().findFragmentById(R.id.content);
			Log.i(TAG, "act_homepage openMenu");
			Log.d(TAG, "instanceof is right");
			closehomeList(false);
			mDrawerLayout.openDrawer(Gravity.LEFT);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		} catch (Exception e) {
			Log.e(TAG, "openMenu err="+e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Precondition: initSlideMenu must already have bound mDrawerLayout. There is no null check
	 * and no try here, unlike openMenu.
	 */
	public void closeMenu() {
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}
	@SuppressLint({ "NewApi", "NewApi" }) 
	private void initUI() {
		more_setting_bt_remote=(Button)findViewById(R.id.showdemon_more_setting_bt_remote);
		more_setting_tv_remote=(TextView)findViewById(R.id.showdemon_more_setting_tv_remote);
		more_setting_bt_security=(Button)findViewById(R.id.showdemon_more_setting_bt_security);
		more_setting_tv_security=(TextView)findViewById(R.id.showdemon_more_setting_tv_security);
		more_setting_bt_camera=(Button)findViewById(R.id.showdemon_more_setting_bt_camera);
		more_setting_tv_camera=(TextView)findViewById(R.id.showdemon_more_setting_tv_camera);
		more_setting_bt_more=(Button)findViewById(R.id.showdemon_more_setting_bt_more);
		more_setting_tv_more=(TextView)findViewById(R.id.showdemon_more_setting_tv_more);
		
		ismartalarm_public_bt_warnning=(Button)findViewById(R.id.showdemon_ismartalarm_public_bt_warnning);
		ismartalarm_public_bt_new=(TextView)findViewById(R.id.showdemon_ismartalarm_public_bt_new);
		home_security_linear_one=(LinearLayout)findViewById(R.id.showdemon_home_security_linear_one);
		slideMenu=(Panel_SlideMenu)findViewById(R.id.slide_menu);
		
		more_setting_bt_remote.setOnClickListener(this);
		more_setting_bt_security.setOnClickListener(this);
		more_setting_bt_camera.setOnClickListener(this);
		more_setting_bt_more.setOnClickListener(this);
		initSlideMenu();
	}
	@SuppressLint("NewApi") 
	public void initSlideMenu(){
		mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,Gravity.RIGHT);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mDrawerLayout.setDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}
			@SuppressLint("NewApi")
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// In a DrawerLayout the main content is the first child, so index 0 is the page
				// that gets shifted.
				View mContent =mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;
				// Each drawer view must carry a tag, and "LEFT" marks the left one. A drawer
				// without a tag would throw here. For example, a 600 px left drawer at slideOffset
				// 0.25 gives scale 0.75, and the content moves 600 × 0.25 = 150 px to the right.
				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale; 
					ViewHelper.setTranslationX(mContent,
							mMenu.getMeasuredWidth() * (1 - scale));
					ViewHelper.setPivotX(mContent,0);
	              ViewHelper.setPivotY(mContent,mContent.getMeasuredHeight() / 2);
	              mContent.invalidate();
				} else {
					// For a right drawer the content moves left by the drawer's visible width. The
					// same 600 px drawer at 0.25 gives a shift of −150 px. The pivot goes to the
					// content edge nearest the drawer.
					ViewHelper
	              .setTranslationX(mContent,
	                      -mMenu.getMeasuredWidth() * slideOffset);
	              ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
	              ViewHelper.setPivotY(mContent,
	                      mContent.getMeasuredHeight() / 2);
	              mContent.invalidate();
				}

			
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
			}
			@Override
			public void onDrawerClosed(View drawerView) {
				// Runs after either drawer closes. Locking the right drawer closed stops the user
				// from swiping it open again, although openDrawer can still open it from code.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
		Log.i(TAG, "initSlideMenu");
		Log.i(TAG, "initSlideMenu");
		slidemenu_layout=findViewById(R.id.slidemenu_layout);
		slidemenu_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.draw_bg));
		list_layout=(RelativeLayout)findViewById(R.id.list_layout);
		iv_arr=(ImageView)findViewById(R.id.imb_home_name_arr);
		
		home_bg_layout=(RelativeLayout)findViewById(R.id.iv_home_bg_layout);
		home_name_layout=(RelativeLayout)findViewById(R.id.home_name_layout);
		// Alpha 170 out of 255 makes this background about two-thirds opaque. The same is done for
		// the account row below.
		home_name_layout.getBackground().setAlpha(170);
		iv_my_account=(CircleImageView)findViewById(R.id.iv_my_account);
		tv_my_account=(TextView)findViewById(R.id.tv_my_account);
		iv_my_account_bg=(CircleImageView)findViewById(R.id.iv_my_account_bg);
		my_account_layout=(RelativeLayout)findViewById(R.id.my_account_layout);
		my_account_layout.getBackground().setAlpha(170);
		notification_layout=(RelativeLayout)findViewById(R.id.notification_layout);
		member_layout=(RelativeLayout)findViewById(R.id.member_layout);
		home_settings_layout=(RelativeLayout)findViewById(R.id.home_settings_layout);
		feedback_layout=(LinearLayout)findViewById(R.id.feedback_layout);
		help_center_layout=(LinearLayout)findViewById(R.id.help_center_layout);
		about_layout=(LinearLayout)findViewById(R.id.about_layout);
		navigation_layout=(LinearLayout)findViewById(R.id.navigation_layout);
		home_setting_addhome_layout=(RelativeLayout)findViewById(R.id.home_setting_addhome_layout);
		homenamelist_layout=(RelativeLayout)findViewById(R.id.home_list_layout);
		homenamelist_layout2=(RelativeLayout)findViewById(R.id.home_list_layout2);
		// Shows "Home" as the first title until sethomename replaces it. A missing view is caught,
		// so setup goes on.
		try {
			tv_home_name=(TextView)findViewById(R.id.tv_home_name);
			tv_home_name.setText("Home");
		} catch (Exception e) {
			e.printStackTrace();
		}
		bt_message=(Button)findViewById(R.id.bt_message);
		iv_addhome=(ImageView)findViewById(R.id.home_setting_iv_addhome);
		tv_addhome=(TextView)findViewById(R.id.home_setting_tv_addhome);
		gv_home_name=(GridView)findViewById(R.id.gv_home_name);

		// The add-home label drops to 13 sp when the locale country is GR, DE or FR. Every other
		// country keeps the size set in the layout.
		if (getResources().getConfiguration().locale.getCountry().equals("GR")) {
			tv_addhome.setTextSize(13);
		}else if (getResources().getConfiguration().locale.getCountry().equals("DE")) {
			tv_addhome.setTextSize(13);
		}else if (getResources().getConfiguration().locale.getCountry().equals("FR")) {
			tv_addhome.setTextSize(13);
		}
		// The adapter keeps this same list reference, so a later notifyDataSetChanged redraws
		// whatever homeData holds at that moment.
		homeData=getData();
		adapter=new HomeListAdapter(homeData);
		gv_home_name.setAdapter(adapter);
		// The arrow image is set here only if the layout starts with the home list hidden.
		if (homenamelist_layout.getVisibility()==View.INVISIBLE) {
			iv_arr.setImageResource(R.drawable.draw_arrow1);
		}
		slideMenuOnClick();
	}
	/**
	 * Toggles the home list in the drawer, using the visibility of homenamelist_layout as the open
	 * or closed state. Opening shows the list views at once and animates them in. Closing plays
	 * reverse animations and ends by calling closehomeList(true).
	 */
	public View.OnClickListener homename_click =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "iv_arr  onclicklistener");
			if (homenamelist_layout.getVisibility()==View.INVISIBLE) {
				Log.i(TAG, "iv_arr  downAnimation 1111");
				homenamelist_layout.setVisibility(View.VISIBLE);
				homenamelist_layout2.setVisibility(View.VISIBLE);
				gv_home_name.setVisibility(View.VISIBLE);
				Log.i(TAG, "homename_click oneHome="+oneHome);
				// With only one home, the add-home row stays hidden, and it is also left out of
				// the animation below.
				if (oneHome ) {
					iv_addhome.setVisibility(View.GONE);
					tv_addhome.setVisibility(View.GONE);
					home_setting_addhome_layout.setVisibility(View.GONE);
				} else {
					iv_addhome.setVisibility(View.VISIBLE);
					tv_addhome.setVisibility(View.VISIBLE);
					home_setting_addhome_layout.setVisibility(View.VISIBLE);
				}
				Bitmap b_arr = BitmapFactory.decodeResource(getResources(), R.drawable.draw_arrow1);  
				// Passes 180 and the decoded arrow bitmap to ImageProcess.rotaingImageView and
				// shows the bitmap it returns. The closing branch restores the plain draw_arrow1
				// resource.
				iv_arr.setImageBitmap(ImageProcess.rotaingImageView(180, b_arr));
				Animation downAnimation=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.list_anim_down);
				Animation uptocenter=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.movedown_anim2);
				moveAnimation=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.list_anim);
				Animation centertodown=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.movecentertodown_anim);
				LayoutAnimationController lac=new LayoutAnimationController(moveAnimation);
				rotateAnimation=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.rotate_anim);
				gv_home_name.startAnimation(moveAnimation);
				gv_home_name.postInvalidate();
				navigation_layout.startAnimation(centertodown);
				navigation_layout.postInvalidate();
				list_layout.setAnimation(downAnimation);
				list_layout.postInvalidate();
				if (!oneHome) {
					home_setting_addhome_layout.setAnimation(uptocenter);
					home_setting_addhome_layout.postInvalidate();
				}
				rotateAnimation.setFillAfter(true);
				downAnimation.setFillAfter(true);
				// startAnimation only schedules the animation for later frames, so a listener
				// attached in the same pass still receives onAnimationEnd.
				moveAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// The navigation block is hidden only after the grid animation ends, which
						// gives it time to play its own move-down animation first.
						navigation_layout.setVisibility(View.GONE);
						gv_home_name.setVisibility(View.VISIBLE);
					}
				});
			} else {
				Animation movetoup=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.movetoup_anim2);
				// With several homes, the add-home row slides up while the list closes. With one
				// home it is simply hidden.
				if (oneHome) {
					home_setting_addhome_layout.setVisibility(View.GONE);
				} else {
					home_setting_addhome_layout.setVisibility(View.VISIBLE);
					home_setting_addhome_layout.startAnimation(movetoup);
					home_setting_addhome_layout.postInvalidate();
				}
				moveAnimation=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.list_anim_reverse);
				LayoutAnimationController lac=new LayoutAnimationController(moveAnimation);
				Animation upAnimation=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.list_anim_up);
				upAnimation.setFillAfter(true);
				rotateAnimation=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.rotate_anim2);
				iv_arr.setImageResource(R.drawable.draw_arrow1);
				gv_home_name.startAnimation(moveAnimation);
				list_layout.setVisibility(View.VISIBLE);
				list_layout.startAnimation(upAnimation);
				list_layout.postInvalidate();
				Animation upAnimation2=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.downtocenter_anim);
				navigation_layout.startAnimation(upAnimation2);
				navigation_layout.postInvalidate();
				gv_home_name.postInvalidate();
				lac.setOrder(LayoutAnimationController.ORDER_REVERSE);
				
				// Hiding the list layouts is left to closehomeList(true), which runs when the
				// reverse grid animation ends.
				moveAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						closehomeList(true);
					}
				});
			}
		};
	};
	/**
	 * Takes one of the View visibility constants (VISIBLE, INVISIBLE or GONE) for the message
	 * button.
	 */
	public void setmessage(int visible) {
		bt_message.setVisibility(visible);
		bt_message.postInvalidate();
	}

	public void sethomename(String name) {
		tv_home_name.setText(name);
		tv_home_name.postInvalidate();
	}
	/**
	 * 拿到homeList
	 */
	public List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("0", getString(R.string.draw_addhome));
		list.add(map2);
		oneHome=true;
		return list;
	}
	/**收起抽屉中的home列表
	 */
	public void closehomeList(boolean isFromSlideMenu) {
		try {
			Animation upAnimation;
			if (isFromSlideMenu) {
				upAnimation=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.list_anim_up);
			} else {
				navigation_layout.setVisibility(View.VISIBLE);
				list_layout.setVisibility(View.VISIBLE);
				upAnimation=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.list_anim_up1);
				list_layout.setAnimation(upAnimation);
				list_layout.postInvalidate();
				iv_arr.setImageResource(R.drawable.draw_arrow1);
			}
			upAnimation.setFillAfter(true);
			homenamelist_layout.setVisibility(View.INVISIBLE);
			homenamelist_layout2.setVisibility(View.INVISIBLE);
			list_layout.setVisibility(View.VISIBLE);
			
			upAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			Animation upAnimation2=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.downtocenter_anim);
			// On the slide-menu path this second animation is loaded but never started, so its end
			// listener never fires. That is why the navigation view is made visible directly in
			// this branch.
			if (isFromSlideMenu) {
				upAnimation2=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.movedowntocenter_anim);
				navigation_layout.setVisibility(View.VISIBLE);
			} else {
				upAnimation2=AnimationUtils.loadAnimation(ShowDemon_Act_HomePage.this, R.anim.list_anim_up1);
				navigation_layout.startAnimation(upAnimation2);
				navigation_layout.postInvalidate();
			}
			
			
			upAnimation2.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					navigation_layout.setVisibility(View.VISIBLE);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adapter for the drawer grid. Each item is a map whose key is compared with the current home
	 * ID and whose value is shown as the name. getItem returns null, so callers read data
	 * directly.
	 */
	class HomeListAdapter extends BaseAdapter {
		public List<Map<String, String>> data;

		public HomeListAdapter(List<Map<String, String>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			Log.i(TAG, "data.size=" + data.size());
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when the grid offers no recycled view to reuse.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(ShowDemon_Act_HomePage.this);
				convertView = inflater.inflate(R.layout.draw_homenamelist_item, parent, false);
			}
			try {
				Map<String, String> map = data.get(position);
				Set set3 = map.entrySet();
				String name="";
				boolean isselect=false;
				// Walks the map's entries, taking each value as the name and stopping at the first
				// key equal to the current home ID. With getData's list, the one entry {"0" →
				// add-home label} is marked selected only if the current home ID is "0".
				for (Iterator iterator3 = set3.iterator(); iterator3
						.hasNext();) {
					final java.util.Map.Entry entry3 = (java.util.Map.Entry) iterator3.next();
					name=(String) entry3.getValue();
					// If C.getCurrentHome() is null, this throws. The catch below logs the error
					// and the row is returned without being filled in.
					if (C.getCurrentHome().getHomeID().equals((String) entry3.getKey())) {
						isselect=true;
						break;
					}
				}
				RelativeLayout homenamelist_layout=(RelativeLayout)convertView.findViewById(R.id.homenamelist_layout);
				ImageView iv_home=(ImageView)convertView.findViewById(R.id.homenamelist_iv_name);
				TextView tv_home=(TextView)convertView.findViewById(R.id.homenamelist_tv_name);
				// The selected row gets the draw_home_2 icon and orange text. Every other row gets
				// white text and its inner layout is set to GONE, so only the current home's row
				// is visible.
				if (isselect) {
					iv_home.setImageResource(R.drawable.draw_home_2);
					tv_home.setTextColor(Color.parseColor("#eb5f25"));
				}else {
					iv_home.setImageResource(R.drawable.draw_home);
					tv_home.setTextColor(Color.parseColor("#ffffff"));
					homenamelist_layout.setVisibility(View.GONE);
				}
				Log.i(TAG, "getview , value="+name);
				tv_home.setText(name);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getview err="+e.toString());
			}
			return convertView;
		}

		/**
		 * Expects name in the form that Map.toString produces for one entry. The text after the
		 * first '=' is kept and the last character is dropped, so "{3=Living}" becomes "Living".
		 * The current home becomes the first home in the user's home list whose nickname equals
		 * that text.
		 */
		public void click(String name,int position) {
			try {
				Log.i(TAG, "onItemClick arg2="+position);
				String home = name;
				// A name without '=' makes indexOf return −1, so the substring starts at 0 and
				// only the final character is removed. A null name throws, and the catch below
				// logs it.
				home = home.substring(home.indexOf("=") + 1, home.length() - 1);
				tv_home_name.setText(home);
				Map<String, Home> map_home = C.getCurrentUser(TAG).getHomelist();
				Set set = map_home.entrySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
					if (((Home) entry.getValue()).getNickName().equals(home)) {
						C.setCurrentHome(TAG, (Home)entry.getValue());
						Log.i(TAG, "onItemClick home = "+((Home)entry.getValue()).getHomeID());
						break;
					}
				}
				Fragment tempFragment=getSupportFragmentManager()
						.findFragmentById(R.id.content);
				if (tempFragment instanceof Fragment_3_0_Control) {
					Message msg2 = new Message();
					msg2.what = 2;
					msg2.obj = home;
				}
			} catch (Exception e) {
				Log.e(TAG,"setOnItemClickListener err= "+e.toString());
				e.printStackTrace();
			}
		}
	}
	/**
	 * 切换Home
	 */
	public void changeHome() {
		if (C.getCurrentUser(TAG).getIpuList()!=null&&C.getCurrentUser(TAG).getIpuList().size()>0) {
			Log.i(TAG, " changeHome homeid="+C.getCurrentHome().getHomeID());
			boolean isipuhome=false;
			
			for (IPU tempipu : C.getCurrentUser(TAG).getIpuList()) {
				Log.i(TAG, "changeHome tempipu homeid="+tempipu.getHomeID());
				if (tempipu.getHomeID().equals(C.getCurrentHome().getHomeID())) {
					Log.d(TAG, "setcurrent ipu ="+tempipu.getIpuID()+",homeid="+tempipu.getHomeID());
					C.setCurrentIPU(TAG, tempipu);
					// Reloads the current home from the user's home list, keyed by the home ID of
					// the matched IPU.
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(C.getCurrentIPU(TAG).getHomeID()));
					isipuhome=true;
					// Goes through the same switch as a tap on the remote tab, so the fortify page
					// opens with tab 1 selected.
					setView(R.id.showdemon_more_setting_bt_remote);
					break;
				}
			}
			if (!isipuhome) {
				boolean isisc3home=false;
				// Unlike the outer branch, this loop does not check getIsc3s for null, so it
				// relies on that list existing whenever IPUs exist.
				for (ISC3 tempisc3 : C.getCurrentUser(TAG).getIsc3s()) {
					Log.i(TAG, "changeHome tempisc3 homeid="+tempisc3.getHomeID());
					if (tempisc3.getHomeID().equals(C.getCurrentHome().getHomeID())) {
						Log.d(TAG, "setcurrent isc3 ="+tempisc3.getiSC3ID());
						// The matched camera's ID is stored in L.currentCameraMac before the
						// camera page is opened.
						L.currentCameraMac=tempisc3.getiSC3ID();
						C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(tempisc3.getHomeID()));
						// more_setting_bt_cameras shares its case with the camera tab in setView,
						// so this opens the camera main page on tab 3.
						setView(R.id.more_setting_bt_cameras);
						isisc3home=true;
						break;
					}
				}
				if (!isisc3home) {
					Log.i(TAG, "changeHome no home11");
					ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					// The add-devices name goes into FragmentFactory.FRAGMENT, while
					// setTabSelection shows whatever ShowDemonFragmentFactory.FRAGMENT holds.
					FragmentFactory.FRAGMENT="panel_addDevices";
					C.tackPhotoFragment="";
					setTabSelection(1);
				}
			}
		} else 	if (C.getCurrentUser(TAG).getIsc3s()!=null&&C.getCurrentUser(TAG).getIsc3s().size()>0) {
			boolean isisc3home=false;
			for (ISC3 tempIsc3 : C.getCurrentUser(TAG).getIsc3s()) {
				
				if (tempIsc3.getHomeID().equals(C.getCurrentHome().getHomeID())) {
					Log.d(TAG, "setcurrent isc3 ="+tempIsc3.getiSC3ID());
					L.currentCameraMac=tempIsc3.getiSC3ID();
					C.setCurrentHome(TAG, C.getCurrentUser(TAG).getHomelist().get(tempIsc3.getHomeID()));
					setView(R.id.more_setting_bt_cameras);
					isisc3home=true;
					break;
				}
			}
			if (!isisc3home) {
				Log.i(TAG, "changeHome no home");
				ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				FragmentFactory.FRAGMENT="panel_addDevices";
				C.tackPhotoFragment="";
				setTabSelection(1);
			}
		} else {
			Log.i(TAG, "changeHome no home");
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FragmentFactory.FRAGMENT="panel_addDevices";
			C.tackPhotoFragment="";
			setTabSelection(1);
		}
		
		setIsopenmenu(false);
		adapter.notifyDataSetChanged(); 
		setmessage(View.GONE);
	}
	public static boolean isopenmenu() {
		return openmenu;
	}
	public static void setIsopenmenu(boolean isopenmenu) {
		Log.i(TAG, "setIsopenmenu openmenu="+isopenmenu);
		openmenu = isopenmenu;
	}
	/**
	 * Wires the drawer's click targets. The grid's item listener is empty, so tapping a home row
	 * does nothing here. The arrow and the home name both toggle the list, and the account picture
	 * and the account name both open the account page. The numbers passed to toNextPanel match the
	 * constants below.
	 */
	public void slideMenuOnClick() {
		gv_home_name.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings({ "null", "rawtypes" })
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		iv_arr.setOnClickListener(homename_click);
		tv_home_name.setOnClickListener(homename_click);
		iv_my_account.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "iv_my_account");
				toNextPanel(0);
			}
		});
		tv_my_account.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNextPanel(0);
			}
		});
		notification_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNextPanel(1);
			}
		});
		member_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNextPanel(2);
			}
		});
		home_settings_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNextPanel(3);
			}
		});
		feedback_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNextPanel(4);
			}
		});
		help_center_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNextPanel(5);
			}
		});
		about_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNextPanel(6);
			}
		});
		
	}

	/**
	 * Indexes understood by toNextPanel. Any other value does nothing.
	 */
	public final static int MY_ACCOUNT=0;
	public final static int NOTIFICATION=1;
	public final static int MEMBERS=2;
	public final static int HOME_SETTINGS=3;
	public final static int FEEDBACK=4;
	public final static int HELP_CENTER=5;
	public final static int ABOUT=6;
	
	/**
	 * Each case works the same way: it hands the target page its return page from backfragment,
	 * forces portrait, sets the factory name, clears C.tackPhotoFragment, shows the page with tab
	 * 1 selected and closes the drawer. backfragment has to run before setTabSelection replaces
	 * the content, or it would see the new page and fall back to fortify.
	 */
	public void toNextPanel(int panelindex) {
		switch (panelindex) {
		case MY_ACCOUNT:
			Log.i(TAG, "toNextPanel MY_ACCOUNT");
			ShowDemo_Fragment5_2_userSetting.setFragment(backfragment());
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ShowDemonFragmentFactory.FRAGMENT="showdemo_fragment5_2_user_setting";
			C.tackPhotoFragment="";
			setTabSelection(1);
			closeMenu();
			break;
		case NOTIFICATION:
			Log.i(TAG, "toNextPanel NOTIFICATION");
			ShowDemo_Fragment10_3_1_message.setFragment(backfragment());
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ShowDemonFragmentFactory.FRAGMENT="showdemo_fragment10_3_1_message";
			C.tackPhotoFragment="";
			setTabSelection(1);
			closeMenu();
			break;
		case MEMBERS:
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ShowDemo_Fragment5_4_family_member_set.setFragment(backfragment());
			ShowDemonFragmentFactory.FRAGMENT="showdemo_fragment5_4_family_member_set";
			C.tackPhotoFragment="";
			setTabSelection(1);
			closeMenu();
			break;
		// Besides the return page, this page is also told it is not in create mode. Unlike the
		// other cases, this one does not close the drawer.
		case HOME_SETTINGS:
			Log.i(TAG, "toNextPanel HOME_SETTINGS");
			ShowDemo_Panel_1_4_3_Home_Settings_group.setFrompage(backfragment());
			ShowDemo_Panel_1_4_3_Home_Settings_group.setCreat(false);
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ShowDemonFragmentFactory.FRAGMENT="showdemo_panel_1_4_3_home_settings_group";
			C.tackPhotoFragment="";
			setTabSelection(1);
			break;
		case FEEDBACK:
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ShowDemo_Panel_2_2_1_feedback.setFragment(backfragment());
			ShowDemonFragmentFactory.FRAGMENT="showdemo_panel_2_2_1_feedback";
			C.tackPhotoFragment="";
			setTabSelection(1);
			closeMenu();
			break;
		case HELP_CENTER:
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ShowDemo_Act5_19_Help_Center.setFragment(backfragment());
			ShowDemonFragmentFactory.FRAGMENT="showdemo_act5_19_help_center";
			C.tackPhotoFragment="";
			setTabSelection(1);
			closeMenu();
			break;
		case ABOUT:
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ShowDemo_Act_About.setFromFragment(backfragment());
			ShowDemonFragmentFactory.FRAGMENT="showdemo_act_About";
			C.tackPhotoFragment="";
			setTabSelection(1);
			closeMenu();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Set on every tab tap, before the page switch.
		ShowDemon_Fragment4_2a_timerMonitor.isFinish = true;
		setView(v.getId());
		// All camera connections are stopped for every clicked ID except showdemon_more_setting_bt_camera,
		// and only when a camera result list exists.
		if (v.getId() != R.id.showdemon_more_setting_bt_camera) {
			if (L.orderByResultList!=null&&L.orderByResultList.size()>0) {
				CameraControlClass.getInstance();
				CameraControlClass.stopAllConnectCamera();
			}
		}
		
	}

	/**
	 * Maps a button ID to a page name and tab index. Remote opens fortify on tab 1, security opens
	 * family on tab 2, devices opens camera selection on tab 3, more opens more info on tab 4, and
	 * both camera IDs open the camera main page on tab 3. An unknown ID changes nothing.
	 */
	private void setView(final int viewid) {
		Log.i(TAG, "setView viewid="+viewid);
		switch (viewid) {
		case R.id.showdemon_more_setting_bt_remote:
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ShowDemonFragmentFactory.FRAGMENT="showdemon_fragment10_1_fortify";
			C.tackPhotoFragment="";
			setTabSelection(1);
			break;
		case R.id.more_setting_bt_devices:
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The local name is always empty, so the else branch always picks the camera-selection
			// page. The same holds for the security and more cases below.
			String devicesFragment="";
			Log.i(TAG, "more_setting_bt_more  C.tackPhotoFragment= "+devicesFragment);
			if (devicesFragment != null && !devicesFragment.equals("")&& !devicesFragment.equals("showdemon_fragment5_40_linkage_cubeone")
					) {
				ShowDemonFragmentFactory.FRAGMENT = devicesFragment;
			} else {
				ShowDemonFragmentFactory.FRAGMENT="showdemon_fragment4_8_2_selectCamera";
			}
			C.tackPhotoFragment="";
			setTabSelection(3);
			break;
		case R.id.showdemon_more_setting_bt_security:
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			String securityFragment="";
			if (securityFragment != null && !securityFragment.equals("")) {
				ShowDemonFragmentFactory.FRAGMENT = securityFragment;
			} else {
				ShowDemonFragmentFactory.FRAGMENT="showdemo_fragment3_6_family";
			}
			C.tackPhotoFragment="";
			setTabSelection(2);
			break;
		case R.id.showdemon_more_setting_bt_more:
			ShowDemon_Act_HomePage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			String moreFragment="";
			Log.i(TAG, "more_setting_bt_more  C.tackPhotoFragment= "+moreFragment);
			if (moreFragment != null && !moreFragment.equals("")&& !moreFragment.equals("showdemon_fragment5_40_linkage_cubeone")
					) {
				ShowDemonFragmentFactory.FRAGMENT = moreFragment;
			} else {
				ShowDemonFragmentFactory.FRAGMENT="showdemon_fragment5_1_more_info";
			}
			C.tackPhotoFragment="";
			setTabSelection(4);
			break;
		case R.id.more_setting_bt_cameras:
		case R.id.showdemon_more_setting_bt_camera:
			C.tackPhotoFragment="";
			// The camera list is rebuilt from L.getAllCameraList before the camera page opens. Its
			// size is logged, so a null list would throw here.
			L.cameraList=L.getAllCameraList(this);
			Log.i(TAG, "homepage click cameralist="+L.cameraList.size());
			ShowDemonFragmentFactory.FRAGMENT="showdemon_fragment4_0a_camera_main";
			C.tackPhotoFragment="";
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	/** 根据传入的index参数来设置选中的tab页。 */
	private void setTabSelection(int index) {
		// 每次选中之前先清除掉上次的选中状态
		clearSelection();
		Log.i(TAG+"setTabSelection", "C.tackPhotoFragment="+C.tackPhotoFragment);
		chosenSelection(index);
		// Shows the page named by ShowDemonFragmentFactory.FRAGMENT, so callers must set that name
		// before calling. An index outside 1 to 4 leaves every tab unselected.
		ShowDemonFragmentFactory.getFragmentInstance(getSupportFragmentManager(),ShowDemonFragmentFactory.FRAGMENT);
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Puts all four tabs back to the unselected drawable, black text and enabled state.
		more_setting_bt_remote.setBackgroundResource(R.drawable.remote);
		more_setting_bt_security.setBackgroundResource(R.drawable.security);
		more_setting_bt_camera.setBackgroundResource(R.drawable.cameras);
		more_setting_bt_more.setBackgroundResource(R.drawable.more);

		more_setting_tv_remote.setTextColor(Color.BLACK);
		more_setting_tv_security.setTextColor(Color.BLACK);
		more_setting_tv_camera.setTextColor(Color.BLACK);
		more_setting_tv_more.setTextColor(Color.BLACK);

		more_setting_bt_remote.setEnabled(true);
		more_setting_bt_security.setEnabled(true);
		more_setting_bt_camera.setEnabled(true);
		more_setting_bt_more.setEnabled(true);
	}
	
	/**
	 * Highlights one tab with its selected drawable and orange text, and disables it so tapping
	 * the open tab again does nothing. Values other than 1 to 4 change nothing.
	 */
	private void chosenSelection(int tag){
		switch (tag) {
		case 1:
			more_setting_bt_remote.setBackgroundResource(R.drawable.remote_slip);
			more_setting_tv_remote.setTextColor(Color
					.parseColor("#f27a20"));
			more_setting_bt_remote.setEnabled(false);
			break;
		case 2:
			more_setting_bt_security.setBackgroundResource(R.drawable.security_slip);
			more_setting_tv_security.setTextColor(Color.parseColor("#f27a20"));
			more_setting_bt_security.setEnabled(false);
			break;
		case 3:
			more_setting_bt_camera.setBackgroundResource(R.drawable.cameras_2);
			more_setting_tv_camera.setTextColor(Color.parseColor("#f27a20"));
			more_setting_bt_camera.setEnabled(false);
			break;
		case 4:
			more_setting_bt_more.setBackgroundResource(R.drawable.more_slip);
			more_setting_tv_more.setTextColor(Color.parseColor("#f27a20"));
			more_setting_bt_more.setEnabled(false);
			break;

		default:
			break;
		}
	}
	/**
	 * Repaints the tab highlight without switching pages.
	 */
	public void clearAndchosenSelection(int tag) {
		clearSelection();
		chosenSelection(tag);
	}
	/**
	 * Changes only the enabled state and leaves the highlight alone. availableTab re-enables the
	 * selected tab too, so after it runs, tapping the open tab reloads its page.
	 */
	public void unavailableTab() {
		more_setting_bt_remote.setEnabled(false);
		more_setting_bt_security.setEnabled(false);
		more_setting_bt_camera.setEnabled(false);
		more_setting_bt_more.setEnabled(false);
	}
	public void availableTab() {
		more_setting_bt_remote.setEnabled(true);
		more_setting_bt_security.setEnabled(true);
		more_setting_bt_camera.setEnabled(true);
		more_setting_bt_more.setEnabled(true);
	}
	
	/**
	 * Shows or removes the whole layout bound as home_security_linear_one. GONE also frees its
	 * space.
	 */
	public void setButtonsVisible(boolean isVisible){
		if (isVisible) {
			home_security_linear_one.setVisibility(View.VISIBLE);
		} else {
			home_security_linear_one.setVisibility(View.GONE);
		}
		
	}

	/*
	 * 点击屏幕隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checks only on ACTION_DOWN, and only before the event is passed on. The touch is always
		// delivered through super, whether or not the keyboard was hidden.
		if (MotionEvent.ACTION_DOWN == ev.getAction()) {
			View v = getCurrentFocus();
			
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据焦点视图所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
	 * 
	 * @param v
	 *            当前的焦点视图
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Compares the touch point with the focused view's box in window coordinates. The bounds
		// are strict, so a touch exactly on an edge counts as outside. For example, a view at
		// (100, 200) sized 300 × 50 keeps the keyboard for a tap at (150, 220) and hides it for a
		// tap at (100, 220).
		if (v != null) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击焦点视图本身，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 没有焦点视图则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A view without a window token is skipped. HIDE_NOT_ALWAYS leaves the keyboard up if the
		// user opened it explicitly.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Finishing this activity means back from the login screen cannot return here.
	 */
	private void backtoLogin() {
		ShowDemonFragmentFactory.FragmentToAct(this, Panel_1_0_Login.class);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 判断是否有快速单击事件
				
				// Looks in R.id.showDemon_content, not in R.id.content, which openMenu and the
				// adapter's click method use.
				Fragment tempFragment=getSupportFragmentManager()
						.findFragmentById(R.id.showDemon_content);
				// Root pages (fortify, more info, family, camera main) go back to login. Every
				// page after that is given its own back or goBack method.
				if(tempFragment instanceof ShowDemo_Fragment10_1_fortify||tempFragment instanceof ShowDemo_Fragment5_1_MoreInfo||tempFragment instanceof ShowDemo_Fragment3_6_family||tempFragment instanceof ShowDemon_Fragment4_0a_CameraMain) {
					backtoLogin();
				}
				
				if (tempFragment instanceof ShowDemon_Fragment4_2a_timerMonitor) {
					((ShowDemon_Fragment4_2a_timerMonitor)tempFragment).toBack();
				}else if (tempFragment instanceof ShowDemon_Fragment4_5a_setting) {
					 ((ShowDemon_Fragment4_5a_setting)tempFragment).toBack();
				}else if (tempFragment instanceof ShowDemo_Fragment5_13_cubeone_logs) {
					 ((ShowDemo_Fragment5_13_cubeone_logs)tempFragment).clickBack();
				}else if (tempFragment instanceof ShowDemo_Fragment5_14_sensor_logs) {
					 ((ShowDemo_Fragment5_14_sensor_logs)tempFragment).clickBack();
				}else if (tempFragment instanceof ShowDemo_Act_About_iSmartAlarm) {
					((ShowDemo_Act_About_iSmartAlarm)tempFragment).toBack();
					}
				else if (tempFragment instanceof ShowDemo_Act_Application_Version) {
					 ((ShowDemo_Act_Application_Version)tempFragment).toBack();
					}
				else if (tempFragment instanceof ShowDemo_Fragment5_2_userSetting) {
					 ((ShowDemo_Fragment5_2_userSetting)tempFragment).goBack();
					}
				else if (tempFragment instanceof ShowDemo_Fragment5_4_family_member_set) {
					 ((ShowDemo_Fragment5_4_family_member_set)tempFragment).goBack();
					}else if (tempFragment instanceof ShowDemo_Fragment10_3_select) {
						((ShowDemo_Fragment10_3_select)tempFragment).toBack();
					}else if (tempFragment instanceof ShowDemo_Fragment10_3_1_message) {
						 ((ShowDemo_Fragment10_3_1_message)tempFragment).toBack();
						}
					else if (tempFragment instanceof ShowDemo_Fragment10_3_2_details) {
						 ((ShowDemo_Fragment10_3_2_details)tempFragment).toBack();
						}else if (tempFragment instanceof ShowDemo_Fragment4_6_isc3_VideoList) {
							((ShowDemo_Fragment4_6_isc3_VideoList)tempFragment).clickBack();
						}
				// Checked on its own, outside the else-if chain.
				if (tempFragment instanceof ShowDemo_Fragment5_10_device_manager) {
					Log.d(TAG, "to back add popwindow is ----");
					((ShowDemo_Fragment5_10_device_manager)tempFragment).toBack();
				}
				// The first back press is always consumed, so super never handles it. A page
				// missing from the checks above gets no back action at all.
				return true;
		}
		// Key repeats and every key other than back fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "in ondestroy");
		super.onDestroy();
	}
	/**
	 * Returns the name of the root page to come back to. Any other page in R.id.showDemon_content, or none
	 * at all, falls back to the fortify page.
	 */
	private String backfragment() {
		// The returned names are the same strings setView writes to
		// ShowDemonFragmentFactory.FRAGMENT for these pages. The monitoring page has no entry in
		// setView.
		Fragment tempFragment=getSupportFragmentManager()
				.findFragmentById(R.id.showDemon_content);
		if(tempFragment instanceof ShowDemo_Fragment10_1_fortify) {
			return "showdemon_fragment10_1_fortify";
		} else if(tempFragment instanceof ShowDemo_Fragment5_1_MoreInfo) {
			return "showdemon_fragment5_1_more_info";
		}else if(tempFragment instanceof ShowDemo_Fragment3_6_family) {
			return "showdemo_fragment3_6_family";
		}else if(tempFragment instanceof ShowDemo_Fragment3_6_monitoring) {
			return "showdemo_fragment3_6_monitoring";
			
		}
		else if(tempFragment instanceof ShowDemon_Fragment4_0a_CameraMain) {
			return "showdemon_fragment4_0a_camera_main";
		}
		else {
			return "showdemon_fragment10_1_fortify";
		}
	}
	@Override
	protected void onStop() {
		Log.d(TAG, "-----------------------------------------------");
		Log.d(TAG, "in onStop");
		super.onStop();
	}
	/**
	 * setflag picks isoc, which clears openmenu after opening the drawer, or isocnotsetflag, which
	 * leaves it set. Either way the drawer opens only when islogin is false and openmenu is true.
	 * Any other combination closes it.
	 */
	public void open_or_close(boolean islogin,boolean setflag) {
		try {
			Log.i(TAG, "ONLAYCAMERA.isopenmenu()="+isopenmenu());
			if (setflag) {
				isoc(islogin);
			}else {
				isocnotsetflag(islogin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void isoc(boolean islogin) {
		try {
			Log.i(TAG, "open_or_close Act_HomePage.isopenmenu()="+isopenmenu()+",islogin="+islogin);
			if (!islogin) {
				// The flag is cleared before opening, so it acts only once. With openmenu true and
				// islogin false, the first call opens the drawer and a second call closes it.
				if (isopenmenu()) {
					setIsopenmenu(false);
					openMenu();
				} else {
					closeMenu();
				}
			} else {
				closeMenu();
			}
		}catch (Exception e) {
			Log.i(TAG, "isoc err="+e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * This method has no try of its own. When it is called from open_or_close, that method's catch
	 * handles anything it throws.
	 */
	public void isocnotsetflag(boolean islogin) {
		Log.i(TAG, "open_or_close Act_HomePage.isopenmenu()="+isopenmenu());
		if (!islogin) {
			if (isopenmenu()) {
				openMenu();
			} else {
				closeMenu();
			}
		} else {
			closeMenu();
		}
	}
	
}

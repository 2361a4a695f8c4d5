/*
 * Offers the choice between creating a home group and joining one by scanning a code, and decides
 * where the back action leads. onCreate builds the cloud protocol object from the current user's
 * credentials and wires the buttons. The add and join handlers each set static state on the next
 * activity's class, start it and finish this one. The static fragment value, set by callers
 * through setFragment, is read by toBeBack: the known names return to the home page with its menu
 * flagged open, and anything else sends the user to login.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Act_HomePage;
import andon.isa.protocol.CloudProtocol;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brareza.Zxing.Demo.CaptureActivity;

import iSA.common.R;

public class Panel_1_4_1_Select_Join_or_Create extends ControlActivity {
	private Button bt_add, bt_jion, bt_back;
	private TextView tv_back;
	private Intent intent;
	private String TAG = "Panel_1_4_1_Select_Join_or_Create";
	/**
	 * Shared by all instances and starting empty, so until setFragment is called the back action
	 * goes to login. It must not be null, because toBeBack calls equals on it.
	 */
	private static String fragment = "";

	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		Panel_1_4_1_Select_Join_or_Create.fragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView adds content, so these two
		// calls must keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_1_4_1_select_join_or_creat);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		// A new CloudProtocol is built on every creation from the current user's tels, password
		// and country code.
		C.cloudProtocol = new CloudProtocol(this.getApplicationContext(), C
				.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG)
				.getPassWord(), C.getCurrentUser(TAG).getCountryCode());
		Log.e(TAG + "Act1_6_Select_Options", "Act1_6_Select_Options onCreate");
		init();
	}

	private void init() {
		bt_add = (Button) findViewById(R.id.select_options_bt_add);
		bt_jion = (Button) findViewById(R.id.select_options_bt_jion);
		bt_back = (Button) findViewById(R.id.select_options_bt_back);
		tv_back = (TextView) findViewById(R.id.select_options_tv_back);

		bt_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "bt_add click--------------");
				// The create screen is given its origin and put in create mode through its static
				// setters before it starts; finishing here takes this screen off the back stack.
				Panel_1_4_3_Creat_Home_group.setFrompage(TAG);
				Panel_1_4_3_Creat_Home_group.setCreat(true);
				intent = new Intent(Panel_1_4_1_Select_Join_or_Create.this,
						Panel_1_4_3_Creat_Home_group.class);
				startActivity(intent);
				finish();

			}
		});

		bt_jion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "bt_jion click--------------");
				// The scanner's static entry type is set before launch, and this screen is then
				// finished like the create path.
				CaptureActivity.enterType = 2;
				C.setTempTipsForCode(Panel_1_4_1_Select_Join_or_Create.this
						.getClass());
				intent = new Intent(Panel_1_4_1_Select_Join_or_Create.this,
						CaptureActivity.class);
				startActivity(intent);
				finish();
			}
		});

		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toBeBack();
			}
		});
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toBeBack();
			}
		});
	}

	/**
	 * Five branches cover six fragment names, and each of them only flags the home page menu open
	 * and finishes. Any other value, including the empty default, clears the ISREMEMBER preference
	 * and opens Panel_1_0_Login; for example fragment "" ends on the login screen.
	 */
	protected void toBeBack() {
		Log.i(TAG, "toBeBack fragment=" + fragment);
		if (fragment.equals("fragment10_1_fortify")) {
			Act_HomePage.setIsopenmenu(true);
			finish();
		} else if (fragment.equals("fragment3_6_monitoring")
				|| fragment.equals("fragment3_6_family")) {
			Act_HomePage.setIsopenmenu(true);
			finish();
		} else if (fragment.equals("fragment5_1_more_info")) {
			Act_HomePage.setIsopenmenu(true);
			finish();
		} else if (fragment.equals("fragment4_0a_camera_main")) {
			Act_HomePage.setIsopenmenu(true);
			finish();
		}else if (fragment.equals("fragment4_8_2_selectCamera")) {
			Act_HomePage.setIsopenmenu(true);
			finish();
		} else {
			SharePreferenceOperator.setBooleanValue(this,
					PreferenceKey.ISREMEMBER, false);
			Intent intent = new Intent(Panel_1_4_1_Select_Join_or_Create.this,
					Panel_1_0_Login.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to toBeBack and reported as handled, so the default back handling does
		// not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBeBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The lifecycle overrides only log and then call through to the base class.
	 */
	@Override
	protected void onStart() {
		Log.e(TAG, TAG + "onStart()");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, TAG + "onResume()");
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.e(TAG, TAG + "onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, TAG + "onDestroy()");
		super.onDestroy();
	}
}

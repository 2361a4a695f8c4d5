/*
 * Shows a congratulations screen whose only button opens the join-or-create selection and finishes
 * this screen.
 */
package andon.isa.newpanel;

import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import iSA.common.R;

public class Panel_1_4_congratulations extends ControlActivity {
	private Button bt_ok;
	private Intent intent;
	private String TAG = "Panel_1_4_congratulations";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_1_4_congratulations);
		super.onCreate(savedInstanceState);
		putAndRemove(this);
		init();
	}

	private void init() {
		bt_ok = (Button) findViewById(R.id.congratulations_bt_create);
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Panel_1_4_congratulations.this,
						Panel_1_4_1_Select_Join_or_Create.class);
				startActivity(intent);
				finish();

			}
		});
	}

	/**
	 * Clears the ISREMEMBER preference before opening login and finishing, the same steps as the
	 * fallback back path of the selection screen.
	 */
	protected void toBeBack() {
		SharePreferenceOperator.setBooleanValue(this,
				PreferenceKey.ISREMEMBER, false);
		Intent intent = new Intent(Panel_1_4_congratulations.this,
				Panel_1_0_Login.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for back without calling the base class skips Activity's own back
		// handling, so the back key does not leave this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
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

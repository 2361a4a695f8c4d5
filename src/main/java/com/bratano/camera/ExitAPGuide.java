/*
 * Activity for the AP-mode exit guide, with a title bar whose back button returns to Settings and
 * finishes this screen. The exit text view is hidden on creation, so its click handler only runs
 * if something makes that view visible again.
 */
package com.bratano.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import iSA.common.R;

public class ExitAPGuide extends Activity {

	private static final String TAG = "Settings";
	private TextView tv_exit_ap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_ap_guide);

		initUI();
		OnClickEvent();

	}

	private void initUI() {
		((TextView) (findViewById(R.id.tv_isa_title_bar_title)))
				.setText(R.string.ap);
		tv_exit_ap = (TextView) findViewById(R.id.tv_exit_ap);
		tv_exit_ap.setVisibility(View.GONE);
	}

	private void OnClickEvent() {
		findViewById(R.id.iv_isa_title_bar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts Settings explicitly and finishes, rather than relying on the back
						// stack to return there.
						Intent i = new Intent(ExitAPGuide.this,
								Settings.class);
						startActivity(i);
						finish();
					}
				});

		tv_exit_ap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void goBack() {
	}

}

/*
 * Builds a waiting dialog in code: a white padded column with an endlessly turning icon, the wait
 * text and a Cancel button whose click goes to the listener set by setClicklistener. The dialog
 * itself does not close on that click; the listener has to dismiss it.
 */
package com.bratano.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iSA.common.R;

/**
 * Waiting dialog of a download: a turning icon, the wait message and a Cancel button that calls
 * doCancel on the listener. Back cannot close it.
 */
public class CustomDialog extends Dialog {

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	private Context context;
	private int iconResId;
	private ClickListenerInterface clickListenerInterface;

	public CustomDialog(Context context, int iconResId) {
		super(context);
		this.context = context;
		this.iconResId = iconResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back and touches outside do not dismiss it.
		setCancelable(false);
		// 16dp in pixels; at density 1.5 that is 24.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconResId);
		// Turns about the icon's centre, one full turn per second without end, at even speed.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		icon.startAnimation(rotate);
		layout.addView(icon);

		TextView message = new TextView(context);
		message.setText(R.string.wait_msg);
		message.setTextColor(Color.BLACK);
		message.setGravity(Gravity.CENTER);
		message.setPadding(0, padding, 0, padding);
		layout.addView(message);

		Button cancel = new Button(context);
		cancel.setText(R.string.Cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set before or after show; with
				// none set the click does nothing.
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				}
			}
		});
		layout.addView(cancel);

		setContentView(layout);
		// Clears the default window background so only the white layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}

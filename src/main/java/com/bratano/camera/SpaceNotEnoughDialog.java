/*
 * Builds its whole layout in code in onCreate: a white vertical panel with a centred title, a
 * message and a row of two equal-width buttons, Cancel on the left and OK on the right. Each
 * button only forwards the tap to the listener given to setClicklistener; neither button dismisses
 * the dialog here. The window background is made transparent so only the white panel shows.
 */
package com.bratano.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import iSA.common.R;

/**
 * Warns that the phone's storage is low before recording. OK calls doConfirm (record anyway),
 * Cancel calls doCancel. Back cannot close it.
 */
public class SpaceNotEnoughDialog extends Dialog {

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	/**
	 * Kept for onCreate, which builds every view and reads the screen density from it.
	 */
	private Context context;
	private ClickListenerInterface clickListenerInterface;

	public SpaceNotEnoughDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the panel do not cancel it either, so one of the two buttons must end
		// it.
		setCancelable(false);
		// 16 dp in pixels, truncated by the cast: density 2.0 gives 32, density 1.5 gives 24.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(context);
		title.setText(R.string.space_not_enough);
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		layout.addView(title);

		TextView message = new TextView(context);
		message.setText(R.string.space_not_enough_display);
		message.setTextColor(Color.DKGRAY);
		message.setGravity(Gravity.CENTER);
		message.setPadding(0, padding, 0, padding);
		layout.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText(R.string.Cancel);
		Button ok = new Button(context);
		ok.setText(R.string.OK);
		// Width 0 with weight 1 on both buttons gives each half the row, whatever the length of
		// its text.
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(cancel, half);
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set yet, a tap does nothing and the dialog stays up.
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm();
				}
			}
		});

		setContentView(layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * May be called before or after showing, as the click handlers read the field at the moment of
	 * the tap.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}

/*
 * Shows a confirmation dialog for deleting videos, with the number of items placed between two
 * warning strings. The owner must register a ClickListenerInterface through setClicklistener
 * before either button is pressed, because the buttons call it directly. The dialog cannot be
 * dismissed with back or an outside touch; the buttons do not close it themselves, so closing is
 * left to the listener.
 */
package com.bratano.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import iSA.common.R;

public class DeleteAgainDialog extends Dialog {

	private Context context;
	private ClickListenerInterface clickListenerInterface;
	/**
	 * Count inserted into the warning text; it is fixed at construction.
	 */
	private int deleteNum = 0;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public DeleteAgainDialog(Context context, int deleteNum) {
		super(context);
		this.context = context;
		this.deleteNum = deleteNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		init();
	}

	private void init() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_again_dialog, null);
		this.setContentView(view);

		TextView tv_delete_again_cancel = (TextView) view
				.findViewById(R.id.tv_delete_again_cancel);
		TextView tv_delete_again_ok = (TextView) view
				.findViewById(R.id.tv_delte_again_ok);

		TextView tv_delete_again_text = (TextView) view
				.findViewById(R.id.tv_delete_dialog_text);
		tv_delete_again_text.setText(context
				.getString(R.string.delete_video_warning) 
				+ deleteNum +
				context.getString(R.string.delete_video_warning_end));
		String lanCode = context.getResources().getConfiguration().locale
				.getLanguage();
		// Greek ("el") text gets a smaller size, presumably so the longer warning fits the
		// fixed-height window.
		if(lanCode.equals("el")){
			tv_delete_again_text.setTextSize(12);
		}

		tv_delete_again_cancel.setOnClickListener(new clickListener());
		tv_delete_again_ok.setOnClickListener(new clickListener());

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();

		// Window size follows the screen: on 1080×1920 pixels this gives 982×825, since the int
		// cast truncates 982.8 and 825.6.
		lp.width = (int) (d.widthPixels * 0.91);
		lp.height = (int) (d.heightPixels * 0.43);
		// Fully transparent window background, so only the inflated layout's own background shows
		// around its content.
		ColorDrawable dw = new ColorDrawable();
		dw.setColor(Color.parseColor("#00000000"));
		dialogWindow.setBackgroundDrawable(dw);
		dialogWindow.setAttributes(lp);
	}

	private class clickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_delete_again_cancel:
				// clickListenerInterface is used without a null check, so setClicklistener must
				// have been called by now.
				clickListenerInterface.doCancel();
				break;
			case R.id.tv_delte_again_ok:
				clickListenerInterface.doConfirm();
				break;
			}
		}
	}

	public void setClicklistener(
			ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}

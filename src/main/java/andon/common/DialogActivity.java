/*
 * Builds and shows custom-styled alert dialogs from one shared layout. Each method fills the title
 * and message, hiding either one when it is empty, and wires a one-button or two-button row to a
 * BtnOnclick callback. Each init method shows the dialog first, then puts the inflated layout into
 * the window, then looks up its views inside that layout. Every button click dismisses the dialog
 * before calling back. DensityUtil converts between dp and px using the screen density.
 */
package andon.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

public class DialogActivity {
	/**
	 * These are set on each init call from btnYes and btnNo, and read again when the full-width
	 * button is clicked. They are instance state shared by every dialog this object builds, not
	 * locals.
	 */
	boolean isFullOk = false;
	boolean isOKNotNull = false;
	boolean isCancelNotNull = false;
	/**
	 * Shows two buttons only when both btnYes and btnNo pass C.isStrNotNull. Otherwise a single
	 * full-width button carries whichever label is present, preferring btnYes. Returns the dialog,
	 * already shown, so the caller can dismiss it later.
	 */
	public Dialog init(Context context, String title, String message,
			String btnYes, String btnNo, final BtnOnclick btnOnclick,
			boolean isCancelable) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_style, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(isCancelable);
		// show() runs before setContentView so the window exists. The inflated layout then becomes
		// the window's content, which is why all views are looked up in layout and not in dialog.
		dialog.show();
		dialog.getWindow().setContentView(layout);

		TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
		// A null or empty title is hidden with GONE, so it takes no space in the layout; the
		// message below follows the same rule.
		if (title != null && !title.equals("")) {
			title_tv.setText(title);
		} else {
			title_tv.setVisibility(View.GONE);
		}
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		if (message != null && !message.equals("")) {
			dialog_msg.setText(message);
		} else {
			dialog_msg.setVisibility(View.GONE);
		}

		// Reset on every call so values from an earlier call on this instance do not carry into
		// this one.
		isFullOk = false;
		isOKNotNull = false;
		isCancelNotNull = false;

		final Button btnLine = (Button) layout.findViewById(R.id.line2);
		Button btnFullOk = (Button) layout.findViewById(R.id.dialog_ok_all);
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		
		if (C.isStrNotNull(btnYes)) {
			isOKNotNull = true;
		}
		if (C.isStrNotNull(btnNo)) {
			isCancelNotNull = true;
		}
		// Example: btnYes "OK" with btnNo null gives isOKNotNull true and isCancelNotNull false.
		// isFullOk is then true, so one button labelled OK calls yesOnclick.
		if (isOKNotNull && isCancelNotNull) {
			isFullOk = false;
		} else {
			isFullOk = true;
		}
		
		if (!isFullOk) {
			btnOK.setText(btnYes);
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the callback runs. With a null btnOnclick the
					// buttons only close the dialog.
					dialog.dismiss();
					if(btnOnclick != null){
						btnOnclick.yesOnclick();
					}
				}
			});

			btnCancel.setText(btnNo);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(btnOnclick != null){
						btnOnclick.noOnclick();
					}
				}
			});
		}else{
			// Hides the divider and both half-width buttons so that only dialog_ok_all remains.
			btnLine.setVisibility(View.GONE);
			btnOK.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnFullOk.setVisibility(View.VISIBLE);
			
			// If neither label is present, the full-width button keeps its layout text and
			// clicking it only dismisses the dialog.
			if(isOKNotNull){
				btnFullOk.setText(btnYes);
			}else if(isCancelNotNull){
				btnFullOk.setText(btnNo);
			}
			btnFullOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(btnOnclick != null){
						// The callback is chosen from the instance fields as they stand at click
						// time.
						if(isOKNotNull){
							btnOnclick.yesOnclick();
						}else if(isCancelNotNull){
							btnOnclick.noOnclick();
						}
					}
				}
			});
			
		}
		
		return dialog;
	}
	
	/**
	 * Uses the same layout as init, but the single-button case depends only on btnNo. When btnNo
	 * fails C.isStrNotNull, the full-width button shows btnYes and calls yesOnclick.
	 */
	public Dialog initErrorDialog(Context context, String title, String message,
			String btnYes, String btnNo, final BtnOnclick btnOnclick,
			boolean isCancelable) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_style, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(isCancelable);
		dialog.setCancelable(false);
		// The window type is set before show() so the dialog is displayed as that system window
		// type.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		dialog.show();
		dialog.getWindow().setContentView(layout);

		TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
		if (title != null && !title.equals("")) {
			title_tv.setText(title);
		} else {
			title_tv.setVisibility(View.GONE);
		}
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		if (message != null && !message.equals("")) {
			dialog_msg.setText(message);
		} else {
			dialog_msg.setVisibility(View.GONE);
		}

		Button fullOk = (Button) layout.findViewById(R.id.dialog_ok_all);
		Button btnLine = (Button) layout.findViewById(R.id.line2);
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		// This is a local, unlike the fields that init uses.
		boolean isFullOk = false;
		if (!C.isStrNotNull(btnNo)) {
			isFullOk = true;
		}
		if (!isFullOk) {
			btnOK.setText(btnYes);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(btnOnclick != null){
						btnOnclick.yesOnclick();
					}
				}
			});

			btnCancel.setText(btnNo);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(btnOnclick != null){
						btnOnclick.noOnclick();
					}
				}
			});
		}else{
			fullOk.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			btnLine.setVisibility(View.GONE);
			btnOK.setVisibility(View.GONE);
			fullOk.setText(btnYes);
			fullOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(btnOnclick != null){
						btnOnclick.yesOnclick();
					}
				}
			});
		}

		return dialog;
	}
	
	/**
	 * Callbacks for the two buttons. In init's single-button case either one may fire, depending
	 * on which label was given. The other two methods call only yesOnclick from the full-width
	 * button.
	 */
	public interface BtnOnclick {
		void yesOnclick();
		void noOnclick();
	}

	/** 单位转换 **/
	public static class DensityUtil {
		/**
		 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
		 */
		public static int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds non-negative values to the nearest whole
			// number. For example, 10 dp at density 2.0 gives 20.5, which casts to 20, and 10.3 dp
			// gives 21.1, which casts to 21.
			return (int) (dpValue * scale + 0.5f);
		}

		/**
		 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
		 */
		public static int px2dip(Context context, float pxValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// This is the inverse of dip2px with the same rounding. For example, 33 px at density
			// 1.5 gives 22 + 0.5 = 22.5, which casts to 22.
			return (int) (pxValue / scale + 0.5f);
		}
	}

	/**
	 * 更变为样式不同的dialog
	 * 
	 * @param contentHeight  设置高度 单位为px
	 */
	public Dialog initStyle(Context context, String title, String message,
			String btnYes, String btnNo, final BtnOnclick btnOnclick,
			boolean isCancelable, int contentHeight, int gravity) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_style, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(isCancelable);
		dialog.show();
		dialog.getWindow().setContentView(layout);

		RelativeLayout rl_dialog_content = (RelativeLayout) layout.findViewById(R.id.rl_dialog_content);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl_dialog_content.getLayoutParams();
		// contentHeight is written in pixels straight into the content area's existing layout
		// params. DensityUtil.dip2px can convert a dp value first.
		params.height = contentHeight;
		
		TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
		if (title != null && !title.equals("")) {
			title_tv.setText(title);
		} else {
			title_tv.setVisibility(View.GONE);
		}
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		// In this variant the message text is left-aligned, unlike in init and initErrorDialog.
		dialog_msg.setGravity(Gravity.LEFT);
		if (message != null && !message.equals("")) {
			dialog_msg.setText(message);
		} else {
			dialog_msg.setVisibility(View.GONE);
		}
		boolean isFullOk = false;
		Button btnLine = (Button) layout.findViewById(R.id.line2);
		Button btnFullOk = (Button) layout.findViewById(R.id.dialog_ok_all);
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		// As in initErrorDialog, only a missing btnNo selects the single full-width button, which
		// shows btnYes and calls yesOnclick.
		if (!C.isStrNotNull(btnNo)) {
			isFullOk = true;
		}
		if (!isFullOk) {
			btnOK.setText(btnYes);
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(btnOnclick != null){
						btnOnclick.yesOnclick();
					}
				}
			});
			btnCancel.setText(btnNo);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(btnOnclick != null){
						btnOnclick.noOnclick();
					}
				}
			});
		}else{
			btnLine.setVisibility(View.GONE);
			btnOK.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnFullOk.setVisibility(View.VISIBLE);
			btnFullOk.setText(btnYes);
			btnFullOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(btnOnclick != null){
						btnOnclick.yesOnclick();
					}
				}
			});
		}
		return dialog;
	}
}

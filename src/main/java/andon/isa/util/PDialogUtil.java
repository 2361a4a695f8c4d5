package andon.isa.util;

import andon.common.Log;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import iSA.common.R;

/**
 * Shows and hides progress dialogs and progress bars.
 * Can be used as a Singleton via <code>getInstance()</code> or as a normal instance.
 */
public class PDialogUtil {

	private ProgressDialog progressDialog;

	private ProgressBar progressBar;
	
	private ImageView imageView;

	/**
	 * Selects which widget isShowing() reports on. The showProgress methods set it true, and the
	 * progress-bar methods set it false.
	 */
	private boolean dialogType = true;

	/*
	 * SingletonHolder is loaded on the first execution of PDialogUtil.getInstance()
	 * or the first access to SingletonHolder.INSTANCE, not before.
	 */
	private static class SingletonHolder {
		/**
		 * The holder class is initialized on first use. JVM class initialization creates this
		 * instance once, even under concurrent calls.
		 */
		public static PDialogUtil INSTANCE = new PDialogUtil();
	}

	/**
	 * Use it as a Singleton.
	 * 
	 * @return single instance of PDialogUtil
	 */
	public static PDialogUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Static, so the message resolved on the first call is shared by every instance and is never
	 * looked up again.
	 */
	private static String showMsg = "";

	/**
	 * 在不写内容的情况下，载入默认内容信息：Loading
	 * @param context
	 */
	public void showProgress(Context context) {
		try {
			// Cancels any dialog still showing before the field is overwritten. Otherwise it would
			// stay on screen with no reference left to close it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			Log.i("progressDialog", "progressDialog=" + progressDialog);
			Log.i("progressDialog", "context=" + context);
			if (showMsg.equals("")) {
				showMsg = context.getResources().getString(
						R.string.searching_Loading);
			}
			Log.i("progressDialog", "showMsg=" + showMsg);
			// The final true makes the dialog indeterminate, with an empty title.
			progressDialog = ProgressDialog.show(context, "", showMsg, true);
			dialogType = true;
		} catch (Exception e) {
			Log.e("progressDialog", "showProgress Exception e=" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 展示进度条
	 * @param context
	 * @param viewContainer
	 * @param mDrawable
	 */
	public void showProgressbar(Context context, RelativeLayout viewContainer,
			Drawable mDrawable) {
		Log.i("progressBar", "progressBar show++++++++++++");
		// Hides the dialog and any earlier bar first. Each call adds a new bar to the container,
		// and earlier bars stay attached but GONE.
		cancelProgress();
		try {
			// Set before anything can throw. If creation fails, isShowing() reports on the
			// previous bar, not the dialog.
			dialogType = false;

			// add ProgressBar at the center of all the container sub-views
			RelativeLayout rootContainer = viewContainer;
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			// initialize the ProgressBar
			progressBar = new ProgressBar(context);
			progressBar.setLayoutParams(rlParams);

			if (mDrawable != null) {
				// customize the ProgressBar with a custom Drawable
				progressBar.setIndeterminateDrawable(mDrawable);
			}

			// add ProgressBar to root container
			rootContainer.addView(progressBar);

			// make it VISIBLE
			progressBar.setVisibility(View.VISIBLE);
			Log.d("in show",
					String.valueOf(progressBar.getVisibility()));
			Log.e("progressDialog", "context=" + context);
		} catch (Exception e) {
			Log.d("in pdialogutil", "dialogutil exception=" + e.toString());
		}
	}

	/**
	 * 展示进度框，显示自定义的信息
	 * @param cnotext
	 * @param cnotent
	 */
	public void showProgress(Context cnotext, String cnotent) {
		Log.i("showProgress", "cnotent =" + cnotent);
		try {
			// Same replace-then-show rule as the default-message variant: only one dialog is
			// tracked at a time.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			progressDialog = ProgressDialog.show(cnotext, "", cnotent, true);
			dialogType = true;
		} catch (Exception e) {
			Log.e("progressDialog", "showProgress Exception e=" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 停止进度条展示
	 */
	public void cancelProgress() {
		Log.d("cancelprogress", "cancel");
		// Each widget is hidden in its own try block, so a failure on one still lets the others be
		// hidden.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		} catch (Exception e) {
			Log.e("progressDialog", "cancelProgress Exception e=" + e.getMessage());
			e.printStackTrace();
		}
		try {
			if (progressBar != null) {
				Log.d("------progressbar", "set gone");
				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("progressDialog", "cancelProgress Exception e=" + e.getMessage());
			e.printStackTrace();
		}
		try {
			if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
				imageView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("progressDialog", "cancelProgress Exception e=" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 特殊展示类型
	 * @param context
	 * @param viewContainer
	 * @param mDrawable
	 * @return the shown progress bar, or null if it could not be created
	 */
	public ProgressBar showSpecialProgressbar(Context context, RelativeLayout viewContainer,
			Drawable mDrawable) {
		Log.i("progressBar11", "progressBar show");
		// The new bar is never stored in a field. Only the returned reference can hide it, through
		// cancelSpecialProgress.
		ProgressBar progressBar1 = null;
		try {
			dialogType = false;

			// add ProgressBar at the center of all the container sub-views
			RelativeLayout rootContainer = viewContainer;
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			// initialize the ProgressBar
			progressBar1 = new ProgressBar(context);
			progressBar1.setLayoutParams(rlParams);

			if (mDrawable != null) {
				// customize the ProgressBar with a custom Drawable
				progressBar1.setIndeterminateDrawable(mDrawable);
			}

			// add ProgressBar to root container
			rootContainer.addView(progressBar1);

			// make it VISIBLE
			progressBar1.setVisibility(View.VISIBLE);
			Log.d("in show11",
					String.valueOf(progressBar1.getVisibility()));
			Log.e("progressDialog11", "context=" + context);
		} catch (Exception e) {
			Log.d("in pdialogutil", "dialogutil exception=" + e.toString());
		}
		// If viewContainer is null, the bar is already built when addView throws. It is then
		// returned non-null but unattached. The result is null only if construction itself failed.
		return progressBar1;
	}

	/**
	 * 停止展示所有的进度条
	 * @param activityName tag written to the log
	 */
	public void cancelProgress(String activityName) {
		Log.d("cancelprogress", "TAG=" + activityName);
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			} catch (Exception e) {
				Log.e("progressDialog", "cancelProgress Exception e=" + e.getMessage());
				e.printStackTrace();
			}
			try {
				// Unlike cancelProgress(), this only hides the bar while it is VISIBLE.
				if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e("progressDialog", "cancelProgress Exception e=" + e.getMessage());
				e.printStackTrace();
			}
			try {
				if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
					imageView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e("progressDialog", "cancelProgress Exception e=" + e.getMessage());
				e.printStackTrace();
			}
	}

	/**
	 * 停止展示进度条
	 * @param activityName tag written to the log
	 * @param progressBar the progress bar to hide
	 */
	public void cancelSpecialProgress(String activityName, ProgressBar progressBar) {
		Log.d("cancelSpecialProgress", "TAG=" + activityName);
		try {
			if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("cancelSpecialProgress", "cancelProgress Exception e=" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否在显示
	 * @return true if the current dialog or progress bar is visible
	 */
	public boolean isShowing() {
		boolean isShowing = false;
		try {
			// Any exception is logged and the method answers false.
			if (dialogType) {
				if (progressDialog != null && progressDialog.isShowing()) {
					isShowing = true;
				}
			} else {
				if (null != progressBar
						&& progressBar.getVisibility() == View.VISIBLE) {
					isShowing = true;
				}
			}
		} catch (Exception e) {
			Log.e("cancelProgress", "isShowing Exception e=" + e.getMessage());
			e.printStackTrace();
		}
		return isShowing;
	}
}

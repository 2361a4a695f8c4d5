/*
 * Popup holding lv_popup_home, shown from the top of the screen at four fifths of the screen width
 * and pushed down by the status bar height plus 51 dp. The constructor measures the status bar and
 * the screen once, so the offsets reflect conditions at construction time. show positions the
 * window, and dimiss hides it but keeps it for reuse.
 */
package andon.isa.popupwindow;

import andon.common.Log;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import iSA.common.R;

public class Popup_Home
{
	private Context context;
	private PopupWindow popupWindow;
	// 屏幕的宽度
	private int Windown_With;
	// 屏幕的高度
	private int Windown_Height;
	// 状态栏高度
	private int statusBarHeight;

	public ListView lv_popup_home;
	private View layout;

	public Popup_Home(Context context)
	{
		this.context = context;
		// 状态栏高度
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is the status bar height; this requires the context to be an
		// Activity, because it is cast to one.
		statusBarHeight = frame.top;
		layout = LayoutInflater.from(context).inflate(R.layout.popup_home, null);
		// 初始化popupwindow
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Windown_With = wm.getDefaultDisplay().getWidth();
		Windown_Height = wm.getDefaultDisplay().getHeight();
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		// For example, a 1080-pixel-wide screen gives an 864-pixel popup.
		popupWindow.setWidth(Windown_With * 4 / 5);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_bg));
		initUI();
	}

	public void initUI()
	{
		lv_popup_home = (ListView) layout.findViewById(R.id.lv_popup_home);
	}

	public void show(View view)
	{
		Log.w("ww", "Popup_Home---show----" + statusBarHeight + "----" + dip2px(context, 51));
		// Y offset under top gravity; for example, a 63-pixel status bar at density 3.0 gives 63 +
		// 153 = 216 pixels.
		popupWindow.showAtLocation(view, Gravity.TOP, 0, statusBarHeight + dip2px(context, 51));
	}

	private int dip2px(Context context, int dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 51 dp at density 3.0 is 153.5, truncated to 153;
		// at density 1.5 it is 77.0, giving 77.
		return (int) (dpValue * scale + 0.5f);
	}

	public void dimiss()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			// Unlike MyPopupWindow.dimiss, the window is kept, so show can be called again.
			popupWindow.dismiss();
		}
	}

}

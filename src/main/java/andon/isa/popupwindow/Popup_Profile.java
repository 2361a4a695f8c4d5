/*
 * Full-screen popup wrapping an expandable profile list and a done button over a tinted
 * background. initUI runs twice, first from the MyPopupWindow constructor and again from this one,
 * and looks up the same views each time. postIn asks both views to redraw.
 */
package andon.isa.popupwindow;

import andon.common.Log;
import andon.isa.util.MyExpandableListView;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import iSA.common.R;

public class Popup_Profile extends MyPopupWindow
{
	public String TAG = "Popup_Profile";

	/**
	 * 列表
	 */
	public MyExpandableListView elv_profile_main_list;
	/**
	 * 确定
	 */
	public TextView tv_profile_main_done;
	
	public ScrollView profile_sv;
	
	/**
	 * 列表背景
	 */
	private RelativeLayout ll_profile_main_bg;

	/**
	 * 上下文
	 */
	public Context context;

	public Popup_Profile(Context context)
	{
		super(context, R.layout.popup_profile_main);
		this.context = context;
		initUI();
	}

	@Override
	public void initUI()
	{
		Log.d(TAG, "initUI");
		elv_profile_main_list = (MyExpandableListView) layout.findViewById(R.id.elv_profile_main_list);
		tv_profile_main_done = (TextView) layout.findViewById(R.id.tv_profile_main_done);
		ll_profile_main_bg = (RelativeLayout) layout.findViewById(R.id.ll_profile_main_bg);
		// The color is ARGB: black with alpha 0xE0, or 224 of 255.
		ll_profile_main_bg.setBackgroundColor(Color.parseColor("#e0000000"));//设置颜色
		ll_profile_main_bg.setAlpha(80);//设置透明度
		Log.d(TAG, "initUI1");
	}

	/**
	 * 刷新列表
	 */
	public void postIn()
	{
		// postInvalidate schedules a redraw and can be called off the UI thread.
		elv_profile_main_list.postInvalidate();
		tv_profile_main_done.postInvalidate();
	}


	public boolean isShowing()
	{
		// Reports visibility through View.isShown, which depends on the list and its ancestors
		// being visible, not on the PopupWindow's own state.
		return elv_profile_main_list.isShown();
	}

}

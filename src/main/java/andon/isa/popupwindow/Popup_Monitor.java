/*
 * Full-screen popup whose only wired view is a ViewPager, looked up in initUI from the
 * popup_monitor layout.
 */
package andon.isa.popupwindow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import iSA.common.R;

import java.util.List;

public class Popup_Monitor extends MyPopupWindow
{
	
	public ViewPager viewPager_popup_monitor;
	
	// 引导界面图片数据
	private int []images=new int[]{R.drawable.quick_start_one,R.drawable.quick_start_three,
			R.drawable.quick_start_two};
	
	private List<View> views;

	public Popup_Monitor(Context context)
	{
		super(context, R.layout.popup_monitor);
	}

	@Override
	public void initUI()
	{
		// Assigned during the superclass constructor; the field has no initializer, so the value
		// survives subclass field initialization.
		viewPager_popup_monitor = (ViewPager) layout.findViewById(R.id.viewPager_popup_monitor);
	}
}

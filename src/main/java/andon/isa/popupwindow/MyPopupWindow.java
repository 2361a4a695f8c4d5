/*
 * Base class for full-screen popups. The constructor inflates a layout resource and wraps it in a
 * focusable PopupWindow that fills the parent and closes on outside touches. It then calls the
 * subclass's initUI to look up views in layout. show places the window at the bottom center,
 * dimiss closes it and drops the PopupWindow, and update refreshes it in place.
 */
package andon.isa.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * popupwindow基类
 *
 */
public abstract class MyPopupWindow { 
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * popupwindow布局
	 */
	protected View layout;
	/**
	 * popupwindow对象
	 */
	protected PopupWindow popupWindow;
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param res popupwindow布局资源
	 */
	public MyPopupWindow(Context context,int res) { 
		this.context=context;
		layout = LayoutInflater.from(context).inflate(res, null, false); 
	    popupWindow = new PopupWindow(layout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true); 
		popupWindow.setOutsideTouchable(true); 
		// initUI runs inside this constructor, before a subclass's field initializers and
		// constructor body, so any subclass field with an initializer is reset after initUI
		// assigns it.
		initUI();
	}
	
	/**
	 * 初始化UI
	 */
	public abstract void initUI();
	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}
	
	/**
	 * 显示popupwindow
	 */
	public void show(){ 
		 // Anchors to the Activity's decor view when the context is an Activity; otherwise the
		 // popup's own layout is used as the anchor.
		 View parent = context instanceof Activity ? ((Activity)context).getWindow().getDecorView() : layout;
		 if(popupWindow!=null&&!popupWindow.isShowing())popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	} 
	/**
	 * 关闭popupwindow
	 */
	public void dimiss(){ 
		 if(popupWindow!=null&&popupWindow.isShowing())
		 {
			 popupWindow.dismiss();
			 // After this, show does nothing because it checks for null, but update has no such
			 // check.
			 popupWindow=null;
		 }
	} 
	/**
	 * 更新界面
	 */
	public void update(){
		popupWindow.update();
	}
	
}

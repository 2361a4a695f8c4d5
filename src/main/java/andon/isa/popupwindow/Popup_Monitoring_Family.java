/*
 * Full-screen popup showing the mask_tips layout with a custom animation, a custom background and
 * a semi-transparent back_image.
 */
package andon.isa.popupwindow;

import android.content.Context;
import android.widget.ImageView;

import iSA.common.R;

/**
 *家庭异常popup 
 *
 */
public class Popup_Monitoring_Family extends MyPopupWindow{
	
	public ImageView back_image;
	
	public Popup_Monitoring_Family(Context context) {
		super(context, R.layout.mask_tips);
		// Applied after the superclass has built the PopupWindow, so these replace its defaults.
		this.popupWindow.setAnimationStyle(R.style.pop_anim_style);
		this.popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_menu_bg));
	}

	@Override
	public void initUI() {
		back_image=(ImageView) layout.findViewById(R.id.back_image);
		// ImageView alpha here uses a 0–255 scale, so 80 is roughly 31% opaque.
		back_image.setAlpha(80);
	}
}

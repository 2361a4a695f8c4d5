/*
 * Holds any object together with an ImageView in two public fields.
 */
package andon.isa.util;

import android.widget.ImageView;

public class ItemInfo {
	public Object obj;
	public ImageView dragImgView;
}

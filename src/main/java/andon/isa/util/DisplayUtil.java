package andon.isa.util;

import andon.common.DensityUtil;

import android.content.Context;

/**
 * Converts sizes between dp and pixels.
 */
public class DisplayUtil {

	/** Pixels for dipValue dp, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dipValue) {
		return DensityUtil.dip2px(context, dipValue);
	}
}

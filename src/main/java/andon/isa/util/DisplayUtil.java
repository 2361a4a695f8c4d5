package andon.isa.util;

import android.content.Context;

/**
 * Converts sizes between dp and pixels.
 */
public class DisplayUtil {

	/** Pixels for dipValue dp, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}

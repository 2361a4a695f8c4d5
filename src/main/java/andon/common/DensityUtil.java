package andon.common;

import android.content.Context;

/**
 * Converts between density-independent pixels and screen pixels.
 */
public class DensityUtil {

	/** dp to px, rounded: 50 dp on a 3.0 density screen gives 150 px. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}

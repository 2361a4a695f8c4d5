package andon.isa.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout the timelapse pages declare for their loading, download and notification
 * overlays.
 */
public class Rlayout extends RelativeLayout {

	public Rlayout(Context context) {
		super(context);
	}

	public Rlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Rlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

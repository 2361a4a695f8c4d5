package andon.isa.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout named in the layouts of the camera monitor, AP-mode and time-lapse screens
 * (notification and loading panels); the fragments look it up by id and only show, hide and
 * listen to touches on it.
 */
public class Rlayout extends RelativeLayout {

	public Rlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

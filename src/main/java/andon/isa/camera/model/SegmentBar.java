package andon.isa.camera.model;

import andon.isa.setting.SegmentBarSet;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera settings' name for {@link SegmentBarSet}, the bar of equally weighted buttons.
 */
public class SegmentBar extends SegmentBarSet {

	public SegmentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

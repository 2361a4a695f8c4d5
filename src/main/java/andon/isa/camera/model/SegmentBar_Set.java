package andon.isa.camera.model;

import andon.isa.setting.SegmentBarSet;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera set page's name for {@link SegmentBarSet}, the bar of equally weighted buttons.
 */
public class SegmentBar_Set extends SegmentBarSet {

	public SegmentBar_Set(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

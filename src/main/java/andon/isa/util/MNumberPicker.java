package andon.isa.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The NumberPicker the timelapse picker layouts declare; the dialogs set its values and read
 * them back through the NumberPicker API.
 */
public class MNumberPicker extends NumberPicker {

	public MNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}

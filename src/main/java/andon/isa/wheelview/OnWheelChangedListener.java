package andon.isa.wheelview;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel position is changed.
 */
public interface OnWheelChangedListener {
	
    /**
     * Callback method to be invoked when current item changed
     * wheel current wheel 当前滑轮
     * oldValue the old wheel value 旧值
     * newValue the new wheel value 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

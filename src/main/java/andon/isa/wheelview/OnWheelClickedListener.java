package andon.isa.wheelview;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked.
 */
public interface OnWheelClickedListener {
	
    /**
     * Callback method to be invoked when current item clicked
     * wheel current wheel 滑轮点击事件
     * itemIndex index of clicked item 选中项
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

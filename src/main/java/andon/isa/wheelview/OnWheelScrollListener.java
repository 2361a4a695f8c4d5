package andon.isa.wheelview;

/**
 * Wheel scrolled listener interface.
 * 滑轮滚动监听事件
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     * wheel the wheel view whose state has changed
     * 滑轮滚动开始回调
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * wheel the wheel view whose state has changed
     * 滑轮滚动结束回调
     */
    void onScrollingFinished(WheelView wheel);
}

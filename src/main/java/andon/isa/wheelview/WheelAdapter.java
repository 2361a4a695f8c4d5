package andon.isa.wheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /**
     * 滑轮条数
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * 对应条数的值
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * 所有值中最长的值，用来控制滑轮的宽度，以免出现因宽度不够而导致换行
     * Gets maximum item length. It is used to determine the wheel width.
     * @return the maximum item length
     */
    public int getMaximumLength();
}

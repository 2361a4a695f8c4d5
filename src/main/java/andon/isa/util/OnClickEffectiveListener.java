/*
 * Debounces clicks across the whole process through one static timestamp.
 */
package andon.isa.util;

/**
 * 防快速點擊
 */
public class OnClickEffectiveListener {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Rejected clicks don't move the timestamp: clicks at 1000, 1300 and 1600 ms give false,
        // true, false.
        if ( time - lastClickTime < 500L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}

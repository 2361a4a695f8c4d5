/*
 * Single-method callback that delivers results as android Message objects.
 */
package andon.tutk.av;

import android.os.Message;

public interface TUTKAVModelCallBack {
    public void returnMsg(Message msg);
}

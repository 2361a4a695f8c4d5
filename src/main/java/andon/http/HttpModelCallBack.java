/*
 * Receives each finished request's result Message from HttpModel's worker task.
 */
package andon.http;

import android.os.Message;

public interface  HttpModelCallBack {
	void returnMsg( Message msg);
}

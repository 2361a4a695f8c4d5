/*
 * Receives connection results and received data as Messages, told apart by what.
 */
package andon.tcp;

import android.os.Message;

public interface TCPModelCallBack {
	public boolean returnMsg(Message message);
}

/*
 * Callback through which connection code hands android Messages back to its callers.
 */
package com.bratano.connection;

import android.os.Message;

/**用来回调更新UI*/
public interface TUTKAVModelCallBack {

	public abstract void returnMsg(Message msg, int messageType,
			int commandNumer);

	public abstract void returnMsg(Message msg);
	
	public void returnMsgWhat(int what);

}

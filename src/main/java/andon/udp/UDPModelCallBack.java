package andon.udp;

import android.os.Message;

/*
 *  * 放回消息给其实调用者
 */
public interface UDPModelCallBack {

	/**
	 * UDP收到数据的回调
	 * @param contextDescString
	 * @param msg
	 */
	public void returnMsg(String contextDescString, Message msg);

}

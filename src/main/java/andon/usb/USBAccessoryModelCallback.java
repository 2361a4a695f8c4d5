package andon.usb;

import android.os.Message;

public interface USBAccessoryModelCallback {
	/**
	 * 获取 USBAccessory反馈信息，处理结果或者错误信息
	 * @param msg 可能为连接设备时返回表示当前连接情况的消息
	 */
	public boolean returnMsg(Message msg);
}

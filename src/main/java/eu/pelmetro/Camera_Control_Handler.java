/*
 * Handler bound to one camera MAC that reacts to connection messages before normal dispatch. It
 * shows frames in an optional ImageView, shows transfer speed in an optional TextView and logs
 * speaker and task results. On what 110 it asks OuFang_Devices_group for connection info, but only
 * outside AP mode.
 */
package eu.pelmetro;

import andon.common.Log;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratano.common.C;

public class Camera_Control_Handler extends Handler {

	private TextView tv;
	private ImageView img;
	private String mac;
	public static String TAG = "Camera_control_Handler";

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}

	public TextView getTv() {
		return tv;
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}

	public Camera_Control_Handler(String mac) {
		this.mac = mac;
	}

	@Override
	public void dispatchMessage(Message msg) {
		String s = null;
		// 帧画面与速率消息过于频繁, 不打印
		if(msg.what!=105&&msg.what!=111){
			s = "cam_control_handler what=" + msg.what;
			Log.p(TAG,s);}
		switch (msg.what) {
		case 110:
			Log.i(TAG, "handler " + mac + "正在重试");
			if (!C.isAPMode)
				OuFang_Devices_group.getConnectInfo(mac);
			break;
		case 105:
			if (img != null)
				img.setImageBitmap((Bitmap) msg.obj);
			break;
		case 111:

			// The speed text is cut to five characters before the unit is added, so 123.456
			// becomes "123.4 KB/s" and 2.5 becomes "2.5 KB/s".
			String speed_text = Float
					.toString(((Float) msg.obj).floatValue());
			if (tv != null) {
				if (speed_text.length() >= 5) {
					speed_text = speed_text.substring(0, 5);
					speed_text += " KB/s";
				} else {
					speed_text += " KB/s";
				}
			}
			String fps = "";
			if (tv != null)
				tv.setText(fps + speed_text);
			break;
		case 125:
			Log.p(TAG, "打开speek成功");
			break;
		case 127:
			Log.p(TAG, "关闭speek成功!");
			break;
		case 21115:
			if (msg.arg1 == 1 && msg.obj != null) {
				int c = -1;
				// c stays -1 when obj is not a byte array or has fewer than five bytes, because
				// the exception is caught and only printed.
				try {
					c = ((byte[]) msg.obj)[4];
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.p(TAG, "RECIEVE_SET_MANUAL_TASK_RESULT time="+msg.arg2+" result=" + c);
			}
			break;
		case 131:
			Log.p(TAG, "get audio encode info failed, cannot receive audio data in 20s ");
			break;
		}
		// Runs after the switch, so callbacks and handleMessage still receive every message,
		// frames included.
		super.dispatchMessage(msg);
	}
}

/*
 * Sends a storage status query over a camera connection and reports the outcome to a UI handler as
 * GET_CAMERA_SD_CARD_INFO. getInstance lazily creates one shared instance, though the query method
 * is static.
 */
package com.bratano.camera;

import android.os.Handler;
import android.os.Message;

import com.bratano.common.Log;

public class CameraControl {

	private static CameraControl cameraController;

	private CameraControl() {
	}

	public static CameraControl getInstance() {
		if (cameraController == null) {
			cameraController = new CameraControl();
		}
		return cameraController;
	}

	private static final String TAG = "CameraControl ";

	public static final int GET_CAMERA_SD_CARD_INFO = 21001;

	public static final int RECIEVE_SET_MOTION_SENSITIVITY_RESULT = 21002;

	public static void getCameraLocalStorageInfo(final CameraInfo cameraInfo,
			final Handler uiHandler) {
		Log.e(TAG, "getCameraSDCardInfo start");
		// Built without a Looper argument, so replies are handled on the calling thread's Looper,
		// which must exist.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 5000) {
					Log.e(TAG, "getCameraLocalStorageInfo 查询成功");
					cameraInfo.isHasSDCard();
				} else if (msg.what == 1) {
					Message rmsg = new Message();
					rmsg.what = GET_CAMERA_SD_CARD_INFO;
					// arg1 becomes 1 when a 22-byte reply has byte 10 equal to 1, 2 for other
					// 22-byte replies, and stays 0 for a null or wrong-length reply.
					if (msg.arg1 == 1) {
						byte[] tempBytes = (byte[]) msg.obj;
						if (tempBytes != null && tempBytes.length == 22) {
							if (tempBytes[10] == 1) {
								rmsg.arg1 = 1;
							} else {
								rmsg.arg1 = 2;
							}
						}
					} else {
						Log.e(TAG, "getCameraLocalStorageInfo 返回值长度错误");
						rmsg.arg1 = 3;
					}
					uiHandler.sendMessage(rmsg);
				} else if (msg.what == 2
						|| msg.what == 5001) {
					Log.e(TAG, "getCameraLocalStorageInfo 通讯失败");
				}
				return false;
			}
		});
		// When the connection is not marked successful, nothing is sent and the UI handler gets no
		// message.
		if (((ConnectControl) cameraInfo.getConnectOBJ()).isConnectSuccess) {
			((ConnectControl) cameraInfo.getConnectOBJ())
					.getCameraStorageStatus(handler);
		} else {
			Log.i(TAG, "getCameraLocalStorageInfo connect camera timeout");
		}
	}

}

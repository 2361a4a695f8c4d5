/*
 * Starts a firmware-update check for a camera and keeps a background thread in a static field.
 * cameraMqttUpdate creates the shared C.cloudProtocol from the current user only if it is null. It
 * then turns the CameraInfo fields into request parameters and passes them to
 * Firmware_Update.getNews with code 4200.
 */
package eu.pelmetro;

import andon.common.C;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Firmware_Update;

import android.content.Context;
import android.os.Handler;

import com.bratano.camera.CameraInfo;

import java.util.Map;

public class Eu_Camera_Update_logic {

	private static final String TAG = "Eu_Camera_Update_logic";

	/**
	 * 摄像机固件MQTT升级
	 * 
	 * @param context
	 * @param handler
	 * @param caminfo
	 *            摄像机固件信息
	 */
	public static void cameraMqttUpdate(Context context, Handler handler,
			CameraInfo caminfo) {

		if (C.cloudProtocol == null) {

			C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG)
					.getTels(), C.getCurrentUser(TAG).getPassWord(),
					C.getCurrentUser(TAG).getCountryCode());

		}
		Map<String, String> parameter = C.cloudProtocol.getnewst(
				caminfo.getCameraMAC(), caminfo.getFirmwareVersion(),
				caminfo.getProductNum(), caminfo.getProductModel(), "0.0.0.0");

		Firmware_Update.getNews(4200, handler, parameter, TAG,
				2);
	}

	/**
	 * Replaced on every startThread call. A failure to start is only printed, so mt may then hold
	 * a thread that never ran.
	 */
	public static MyThread mt;

	public static void startThread(final Handler handler) {

		try {
			mt = new MyThread(handler);
			mt.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

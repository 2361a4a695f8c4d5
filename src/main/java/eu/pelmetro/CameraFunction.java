/*
 * Starts video connections to cameras kept in the shared C.cameraList map, and sends device-group
 * requests to the cloud. The connect methods find or create the CameraInfo for a MAC, then reuse
 * or create its ConnectControl and rebind it to the caller's Handler. After that they either start
 * connecting and watching, or, if the camera is already connected, post what 110 at once. The
 * group methods build parameters through CloudProtocol from the current user's credentials and
 * post them with HttpModel. Each reports back through one Message whose what is the caller's index
 * and whose arg1 carries the error style or a failure code. Every member is static, so state lives
 * in C and in the ConnectControl objects.
 */
package eu.pelmetro;

import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bratano.camera.CameraInfo;
import com.bratano.camera.ConnectControl;
import com.bratano.common.C;
import com.bratano.common.Log;

public class CameraFunction {

	public static String TAG = "ConnectCamera";


	/**
	 * 发起视频连接
	 * 
	 * @param mac
	 *            Mac地址
	 * @param cameraHandler
	 *            主线程与数据线程进行传递
	 */
	public static void startConnectCamera2(String mac, Handler cameraHandler,
			boolean isSinglethread) {
		Log.d(TAG, "startConnectCamera mac==" + mac);
		// Creates a CameraInfo for mac when no entry exists, so the get below finds one for this
		// key. The map is shared, so all callers using the same MAC get the same entry.
		if (C.cameraList.size() == 0 || !C.cameraList.containsKey(mac)) {
			Log.i(TAG, "startConnectCamera 摄像头列表为空, 添加到列表中");

			C.cameraList.put(mac, new CameraInfo(mac));
		}
		CameraInfo cameraInfo = C.cameraList.get(mac);
		ConnectControl cam_connect_control = null;
		// An existing ConnectControl is reused with its connection state intact. Otherwise a new
		// one is built from the configured user name, the password constant as a string, this
		// handler and the value 4. It is stored on the CameraInfo so later calls find it.
		if (cameraInfo.getConnectOBJ() != null) {
			cam_connect_control = (ConnectControl) cameraInfo.getConnectOBJ();
			cam_connect_control.isSinglethread = isSinglethread;

		} else {
			Log.e(TAG, "startConnectCamera 新建连接对象");
			cam_connect_control = new ConnectControl(mac,
					C.camConnectUserName, String
							.valueOf(C.CONNECT_CAMERA_PASSWORD), cameraHandler,
					4);
			cam_connect_control.isSinglethread = isSinglethread;
			C.cameraList.get(mac).setConnectOBJ(cam_connect_control);
		}
		// These are reset on every start, so a reused connection begins again with image id 0 and
		// video parsing on. Messages then go to the newest handler, not the one the control was
		// built with.
		cam_connect_control.lastDisplayedImageID = 0;
		cam_connect_control.isParseVideo = true;
		cam_connect_control.setHandler(cameraHandler);
		// If not connected, connectCamera runs and then startWatchingConnection, in that order. If
		// already connected, no new connection is made: isFirstReceiveData is cleared and what 110
		// is posted at once. A Camera_Control_Handler answers 110 by calling
		// OuFang_Devices_group.getConnectInfo when not in AP mode.
		if (!cam_connect_control.isConnectSuccess) {
			Log.e(TAG, "startConnectCamera 开始连接：" + mac);

			cam_connect_control.connectCamera();

			cam_connect_control.startWatchingConnection();
		} else {
			Log.d(TAG, "startConnectCamera cam is connected");
			cam_connect_control.isFirstReceiveData = false;
			cameraHandler.obtainMessage(110).sendToTarget();
		}
		// Written again after the connect step, so on return the flag holds the caller's value
		// whatever happened inside connectCamera.
		cam_connect_control.isSinglethread = isSinglethread;
	}

	/**
	 * 发起视频连接
	 * 
	 * @param mac
	 *            Mac地址
	 * @param cameraHandler
	 *            主线程与数据线程进行传递
	 * @param index
	 *            索引
	 */
	public static void startConnectCamera2(String mac, Handler cameraHandler,
			boolean isSinglethread, int index) {
		// Repeats the three-argument overload step for step; the only addition is setIndex at the
		// end.
		Log.d(TAG, "startConnectCamera mac==" + mac);
		if (C.cameraList.size() == 0 || !C.cameraList.containsKey(mac)) {
			Log.i(TAG, "startConnectCamera 摄像头列表为空, 添加到列表中");

			C.cameraList.put(mac, new CameraInfo(mac));
		}
		CameraInfo cameraInfo = C.cameraList.get(mac);
		ConnectControl cam_connect_control = null;
		if (cameraInfo.getConnectOBJ() != null) {
			cam_connect_control = (ConnectControl) cameraInfo.getConnectOBJ();
			cam_connect_control.isSinglethread = isSinglethread;
		} else {
			Log.e(TAG, "startConnectCamera 新建连接对象");
			cam_connect_control = new ConnectControl(mac,
					C.camConnectUserName, String
							.valueOf(C.CONNECT_CAMERA_PASSWORD), cameraHandler,
					4);
			cam_connect_control.isSinglethread = isSinglethread;
			C.cameraList.get(mac).setConnectOBJ(cam_connect_control);
		}
		cam_connect_control.lastDisplayedImageID = 0;
		cam_connect_control.isParseVideo = true;
		cam_connect_control.setHandler(cameraHandler);
		if (!cam_connect_control.isConnectSuccess) {
			Log.e(TAG, "startConnectCamera 开始连接：" + mac);

			cam_connect_control.connectCamera();

			cam_connect_control.startWatchingConnection();
		} else {
			Log.d(TAG, "startConnectCamera cam is connected");
			cam_connect_control.isFirstReceiveData = false;
			cameraHandler.obtainMessage(110).sendToTarget();
		}
		cam_connect_control.isSinglethread = isSinglethread;
		// The index is set only after connecting has started or the 110 message has been posted,
		// so anything running inside those calls still sees the previous index.
		cam_connect_control.setIndex(index);
	}

	/**
	 * 添加分组
	 * 
	 * @param context
	 * @param handler
	 * @param homeid 家庭id
	 * @param groupinfo 分组信息
	 * @param index 返回消息的what
	 */
	public static void addDeviceGroup(Context context, Handler handler,
			String homeid, String groupinfo, int index) {
		// Posts under request code 235. Parameters come from a new CloudProtocol built from the
		// current user's phone numbers with every underscore removed, plus the password and
		// country code.
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				// When what is 101, the body is parsed with addDeviceGroup, and on style 1 the new
				// groupid becomes obj. Any other what gives arg1 2 and arg2 that what, unlike the
				// 102 used when the post call itself fails.
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn
							.addDeviceGroup((String) msg.obj);
					int type = andon.common.C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG
								+ "addDeviceGroup", "addDeviceGroupo success");
						message.obj=msgReturn.groupid;
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;

				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;

				}
				handler.sendMessage(message);
			}
		};
		boolean issuccess = httpModel.httpPostRequest(235,
				"https://api.cloudsvc.example:8443/api/AddDeviceGroup.htm", new CloudProtocol(context,
				andon.common.C.getCurrentUser(TAG).getTels().replace("_", ""),
				andon.common.C.getCurrentUser(TAG).getPassWord(),
				andon.common.C.getCurrentUser(TAG).getCountryCode()).addDeviceGroup(homeid,groupinfo),
				httpCallBack);
		// When httpPostRequest returns false, the message is sent from here with arg1 102 and arg2
		// still 0. The handler can therefore tell 102 (post call returned false) from 2 (callback
		// what other than 101).
		if (!issuccess) {
			message.arg1 = 102;
			handler.sendMessage(message);
		}
	}

	
	/**
	 * 更新分组
	 * 
	 * @param context
	 * @param handler
	 * @param homeid 家庭id
	 * @param groupinfo 分组信息
	 * @param groupid 组ID
	 * @param index 返回消息的what
	 */
	public static void updateDeviceGroup(Context context, Handler handler,
			String homeid,String groupinfo, String groupid,int index) {
		// Same pattern under request code 236. The protocol call takes groupid before groupinfo,
		// the reverse of this method's parameter order, and success sets no obj.
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn
							.updateDeviceGroup((String) msg.obj);
					int type = andon.common.C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG
								+ "updateDeviceGroup", "addDeviceGroupo success");
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;

				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;

				}
				handler.sendMessage(message);
			}
		};
		boolean issuccess = httpModel.httpPostRequest(236,
				"https://api.cloudsvc.example:8443/api/UpdateDeviceGroup.htm", new CloudProtocol(context,
				andon.common.C.getCurrentUser(TAG).getTels().replace("_", ""),
				andon.common.C.getCurrentUser(TAG).getPassWord(),
				andon.common.C.getCurrentUser(TAG).getCountryCode()).updateDeviceGroup(homeid,groupid,groupinfo),
				httpCallBack);
		if (!issuccess) {
			message.arg1 = 102;
			handler.sendMessage(message);
		}
	}

	/**
	 * 删除分组
	 * 
	 * @param context
	 * @param handler
	 * @param homeid 家庭id
	 * @param groupid 组ID
	 * @param index 返回消息的what
	 */
	public static void deleteDeviceGroup(Context context, Handler handler,
			String homeid,String groupid,int index) {
		// Same pattern under request code 237; success carries only arg1 and arg2.
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn
							.deleteDeviceGroup((String) msg.obj);
					int type = andon.common.C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG
								+ "deleteDeviceGroup", "deleteDeviceGroup success");
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;

				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;

				}
				handler.sendMessage(message);
			}
		};
		boolean issuccess = httpModel.httpPostRequest(237,
				"https://api.cloudsvc.example:8443/api/DeleteDeviceGroup.htm", new CloudProtocol(context,
				andon.common.C.getCurrentUser(TAG).getTels().replace("_", ""),
				andon.common.C.getCurrentUser(TAG).getPassWord(),
				andon.common.C.getCurrentUser(TAG).getCountryCode()).deleteDeviceGroup(homeid,groupid),
				httpCallBack);
		if (!issuccess) {
			message.arg1 = 102;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 获取分组列表
	 * 
	 * @param context
	 * @param handler
	 * @param homeid 家庭id
	 * @param index 返回消息的what
	 */
	public static void getDeviceGroup(Context context, Handler handler,String homeid,
			int index) {
		// Same pattern under request code 238. On style 1, obj is msgReturn.dglist, so handlers
		// should read obj only when arg1 is 1.
		final HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = index;
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {

			@Override
			public void returnMsg(Message msg) {
				if (msg.what == 101) {
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();
					float returnNum = msgReturn
							.getDeviceGroupList((String) msg.obj);
					int type = andon.common.C.getErrorStyle(returnNum);
					if (type == 1) {
						Log.i(TAG
								+ "getDeviceGroup", "getDeviceGroup success");
						message.obj=msgReturn.dglist;
					}
					message.arg1 = type;
					message.arg2 = (int) returnNum;

				} else {
					message.arg1 = 2;
					message.arg2 = msg.what;

				}
				handler.sendMessage(message);
			}
		};
		boolean issuccess = httpModel.httpPostRequest(238,
				"https://api.cloudsvc.example:8443/api/GetDeviceGroupList.htm", new CloudProtocol(context,
				andon.common.C.getCurrentUser(TAG).getTels().replace("_", ""),
				andon.common.C.getCurrentUser(TAG).getPassWord(),
				andon.common.C.getCurrentUser(TAG).getCountryCode()).getDeviceGroupList(homeid),
				httpCallBack);
		if (!issuccess) {
			message.arg1 = 102;
			handler.sendMessage(message);
		}
	}
}

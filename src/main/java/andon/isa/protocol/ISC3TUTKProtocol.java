/*
 * Builds the byte commands sent to a camera on the TUTK transport, with one static method per
 * message code. Each method lays out a fixed-size payload and passes it to
 * ISC3Protocol.createProtocol together with the numeric message code and a device-type value, then
 * returns that framed result. Most payloads start with a four-byte user or connection value at
 * offsets 0 to 3, followed by one-byte flags and four-byte integers at fixed offsets. A few
 * methods send the converted value alone or send no payload. Recording and time-lapse setters
 * append the local UTC offset in minutes, and the CameraInfo overloads copy the flag they leave
 * unchanged from the cached camera state.
 */
package andon.isa.protocol;

import andon.common.ByteOperator;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.database.CameraAlarmSetting;
import andon.isa.database.CameraReaction;
import andon.isa.database.TimelapseTask;

/**
 * 传输模式切换到TUTK时的命令类 并设定好命令参数
 */
public class ISC3TUTKProtocol {
	/**
	 * Log tag shared by every method here; the trailing spaces keep it apart from the method name
	 * that k192_connectAuth appends.
	 */
	private static final String TAG = ISC3TUTKProtocol.class.getSimpleName()
			+ "  ";

	/**
	 * 140，连接请求协议
	 * 
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] k140_connectRequest(int deviceId) {
		// 0x8C is 140, the same message number written in decimal elsewhere; a null payload means
		// the request carries no data bytes.
		return ISC3Protocol.createProtocol(0x8C, null, deviceId);
	}

	/**
	 * 142，认证请求协议，r2 长度不为16时返回null
	 * 
	 * @param r2
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] k142_connectAuth(byte[] r2, int deviceId) {
		// A null r2 throws NullPointerException here, before any check. Any length other than 16
		// returns null rather than a packet, so callers must test the result before sending it.
		if (r2.length != 16) {
			return null;
		}
		// 0x8E is 142; the 16 challenge bytes are the whole payload.
		return ISC3Protocol.createProtocol(0x8E, r2, deviceId);
	}

	/**
	 * 146，查询网络状态，请求数据：无
	 * 
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] k146_requestNetworkStatus(int deviceId) {
		// 0x92 is 146; no payload.
		return ISC3Protocol.createProtocol(0x92, null, deviceId);
	}

	/**
	 * 148，查询注册信息，请求数据：无
	 * 
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] k148_registerInfo(int deviceId) {
		// 0x94 is 148; no payload.
		return ISC3Protocol.createProtocol(0x94, null, deviceId);
	}
	
	/**
	 * 150，创建摄像机通道
	 * 
	 * @param id
	 *            连接密码
	 * @param password
	 *            用户名
	 * @param channel
	 *            通道类型：1、2、3
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K150_creatCameraChannel(int id, int password,
			int channel, int deviceId) {
		int msgcode = 150;
		// Nine-byte layout: id at offsets 0 to 3, password at 4 to 7, channel type at 8.
		byte[] data = new byte[9];

		byte[] first = ByteOperator.intTobyteArray(id);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		byte[] second = ByteOperator.intTobyteArray(password);
		ByteOperator.byteArrayCopy(data, 4, second, 0, 3);
		// Only 1, 2 and 3 are written; any other channel value leaves byte 8 at the zero that a
		// new Java array starts with.
		switch (channel) {
		case 1:
			data[8] = 1;
			break;
		case 2:
			data[8] = 2;
			break;
		case 3:
			data[8] = 3;
			break;
		}
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0x9c，保持摄像机通道存活
	 * 
	 * @param id
	 *            连接密码
	 * @param video
	 *            视频：1 或 2
	 * @param audio
	 *            音频：1 或 2
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K156_keepCameraAlive(int id, int video, int audio,
			int deviceId) {
		int msgcode = 156;

		// Six-byte layout: id at 0 to 3, video flag at 4, audio flag at 5.
		byte[] data = new byte[6];

		byte[] first = ByteOperator.intTobyteArray(id);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		// Values other than 1 or 2 leave the video and audio bytes at zero.
		switch (video) {
		case 1:
			data[4] = 1;
			break;
		case 2:
			data[4] = 2;

			break;

		}
		switch (audio) {
		case 1:
			data[5] = 1;
			break;
		case 2:
			data[5] = 2;
			break;
		}
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0xa0，查询摄像机网络指示灯状态
	 * 
	 * @param id
	 *            连接密码
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K160_queryCameraNetworkStatusLight(int id, int deviceId) {
		int msgcode = 160;

		// The query carries only the four-byte id.
		byte[] data = new byte[4];

		byte[] first = ByteOperator.intTobyteArray(id);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0xa2，设定摄像机网络指示灯状态
	 * 
	 * @param id
	 *            连接密码
	 * @param status
	 *            指示灯状态：1 或 2
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K162_setCameraNetworkStatusLight(int id, int status,
			int deviceId) {
		int msgcode = 162;

		// Five-byte layout: id at 0 to 3 and the status at 4; a status other than 1 or 2 leaves it
		// zero.
		byte[] data = new byte[5];

		byte[] first = ByteOperator.intTobyteArray(id);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		switch (status) {
		case 1:
			data[4] = 1;
			break;
		case 2:
			data[4] = 2;
			break;
		}

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0xb4，查询摄像机夜灯
	 * 
	 * @param id
	 *            连接密码
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K180_queryCameraNightLight(int id, int deviceId) {
		int msgcode = 180;

		byte[] data = new byte[4];

		byte[] first = ByteOperator.intTobyteArray(id);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0xb6，设定摄像机夜灯
	 * 
	 * @param id
	 *            连接密码
	 * @param status
	 *            夜灯状态
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K182_setCameraNightLight(int id, int status,
			int deviceId) {
		int msgcode = 182;

		byte[] data = new byte[5];

		byte[] first = ByteOperator.intTobyteArray(id);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		// Unlike the switch-based setters, any status is sent, but the cast keeps only the low 8
		// bits, so 258 becomes 2.
		data[4] = (byte) status;

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 502，中轴摄像机控制请求
	 * 
	 * @param userName
	 *            连接密码
	 * @param command
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K502_middleCameraeRequest(int userName, int command,
			int deviceId) {
		int msgcode = 502;

		byte[] data = new byte[5];

		byte[] first = ByteOperator.intTobyteArray(userName);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		// The command is sent as its low byte only, for example 0x1FF becomes 0xFF.
		data[4] = (byte) command;

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}
	
	/**
	 * 503，中轴机控制平台命令，水平和垂直位置各占2字节，速度各占1字节
	 * 
	 * @param userName
	 *            连接密码
	 * @param iRotationInit
	 * @param moveSpeedX
	 * @param JRotationInit
	 * @param moveSpeedY
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] k503_roundCameraeRequest(int userName,
			int iRotationInit, int moveSpeedX, int JRotationInit,
			int moveSpeedY, int deviceId) {
		int msgcode = 503;

		// Ten-byte layout: user at 0 to 3, horizontal position at 4 to 5, horizontal speed at 6,
		// vertical position at 7 to 8, vertical speed at 9.
		byte[] data = new byte[10];

		byte[] first = ByteOperator.intTobyteArray(userName);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		byte[] second = int16ToByteArrayMinus(iRotationInit);
		// The position takes two bytes, low byte first, as produced by int16ToByteArrayMinus.
		ByteOperator.byteArrayCopy(data, 4, second, 0, 1);
		data[6] = (byte) moveSpeedX;
		byte[] third = int16ToByteArrayMinus(JRotationInit);
		ByteOperator.byteArrayCopy(data, 7, third, 0, 1);
		data[9] = (byte) moveSpeedY;

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * Splits an int into two bytes, low byte first, keeping negative values in two's complement.
	 * For example 300 gives 0x2C then 0x01, and -2 gives 0xFE then 0xFF. Bits above 16 are
	 * dropped, so 65536 gives two zero bytes.
	 */
	public static byte[] int16ToByteArrayMinus(int i) {
		byte[] b = new byte[2];
		b[0] = (byte) i;
		b[1] = (byte) (i >> 8);
		return b;

	}

	/**
	 * 0x258，查询摄像机警报
	 * 
	 * @param userId
	 *            连接密码
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K600_queryCameraAlarmRequest(int userId, int deviceId) {
		int msgcode = 600;
		byte[] data = new byte[4];

		byte[] first = ByteOperator.intTobyteArray(userId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0x25a，设置摄像机警报：移动报警状态、移动警报灵敏度、声音报警状态、声音警报灵敏度、警报上传图片、警报上传视频，各1字节
	 * 
	 * @param userId
	 *            连接密码
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K602_setCameraAlarmRequest(int userId,
			int isOpenMoveAlert, int moveAlertSensitivity,
			int isOpenSoundAlert, int soundAlertSensitivity,
			int isUploadAlertImage, int isUploadAlertVideo, int deviceId) {
		int msgcode = 602;

		// Ten-byte layout: user at 0 to 3, then the six alarm settings one byte each at 4 to 9, in
		// parameter order.
		byte[] data = new byte[10];

		byte[] first = ByteOperator.intTobyteArray(userId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		data[4] = (byte) isOpenMoveAlert;
		data[5] = (byte) moveAlertSensitivity;
		data[6] = (byte) isOpenSoundAlert;
		data[7] = (byte) soundAlertSensitivity;
		data[8] = (byte) isUploadAlertImage;
		data[9] = (byte) isUploadAlertVideo;
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0x132，音频设置：发送音频开关、接收音频开关，各1字节
	 * 
	 * @param userId
	 *            连接密码
	 * @param sendData
	 * @param recieveData
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K306_audioDataRequest(int userId, int sendData,
			int recieveData, int deviceId) {
		int msgcode = 306;
		// Six bytes: user at 0 to 3, send switch at 4, receive switch at 5.
		byte[] data = new byte[6];

		byte[] first = ByteOperator.intTobyteArray(userId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		data[4] = (byte)sendData;
		data[5] = (byte) recieveData;
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0x191，视频设置
	 * 
	 * @param userId
	 *            连接密码
	 * @param codeStream
	 * @param imageSize
	 * @param imageFitHorizontal
	 * @param imageFitVertical
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K401_videoDataRequest(int userId, int codeStream,
			int imageSize, int imageFitHorizontal, int imageFitVertical,
			int deviceId) {
		int msgcode = 401;
		// Eight bytes: user at 0 to 3, then stream, image size, horizontal fit and vertical fit at
		// 4 to 7, one byte each.
		byte[] data = new byte[8];
		byte[] first = ByteOperator.intTobyteArray(userId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		data[4] = (byte) codeStream;
		data[5] = (byte) imageSize;
		data[6] = (byte) imageFitHorizontal;
		data[7] = (byte) imageFitVertical;
		
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
		
	}

	/**
	 * 0x193，查询视频参数
	 * 
	 * @param userId
	 *            连接密码
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K403_videoParamesCheckRequest(int userId, int deviceId) {
		int msgcode = 403;
		byte[] data = new byte[4];
		byte[] first = ByteOperator.intTobyteArray(userId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0xc82，OSD信息控制
	 * 
	 * @param iSwithcc
	 *            显示开关
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3202_OSDSetRequest(int iSwithcc, int deviceId) {
		int msgcode = 3202;
		byte[] data = new byte[4];
		// The display switch fills the whole four-byte field that other builders use for the user
		// value, so the payload carries no separate user value.
		byte[] first = ByteOperator.intTobyteArray(iSwithcc);

		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);

	}

	/**
	 * 0xc8a(3210)，获取OSD显示控制信息，请求数据：空
	 * 
	 * @param deviceid
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3210_OSDSetRequest(int deviceid) {
		int msgcode = 3210;

		// The query sends no payload bytes, only the 3210 code.
		return ISC3Protocol.createProtocol(msgcode, null, deviceid);
	}

	/**
	 * 0x7d1，对指定用户名的摄像机开始以及停止
	 * 
	 * @param userName
	 *            连接密码
	 * @param opensesativity
	 * @param model
	 * @param deviceid
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K2001_openAndCloseCameraChannelRequest(int userName,
			int opensesativity, int model, int deviceid) {
		int msgcode = 2001;
		// Six bytes: user at 0 to 3, sensitivity at 4, mode at 5.
		byte[] data = new byte[6];

		byte[] first = ByteOperator.intTobyteArray(userName);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		data[4] = (byte) opensesativity;
		data[5] = (byte) model;

		return ISC3Protocol.createProtocol(msgcode, data, deviceid);
	}

	/**
	 * 0xbb8，获取传感器版本，请求数据：空
	 * 
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3000_SensorVersionRequest(int deviceId) {
		int msgcode = 3000;
		// No payload, only the message code.
		return ISC3Protocol.createProtocol(msgcode, null, deviceId);
	}

	/**
	 * 获取摄像机信息
	 * 
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3100_cameraInfoRequest(int deviceId) {
		int msgcode = 3100;
		// No payload, only the message code.
		return ISC3Protocol.createProtocol(msgcode, null, deviceId);
	}

	/**
	 * 1200，查询WIFI信号的状态
	 * 
	 * @param userName
	 *            连接密码
	 * @param command
	 * @param time
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K1200_queryCameraWifiLevel(int userName, int command,
			int time, int deviceId) {
		int msgcode = 1200;
		// Nine bytes: user at 0 to 3, command at 4, and the full four-byte time value at 5 to 8.
		byte[] data = new byte[9];

		byte[] first = ByteOperator.intTobyteArray(userName);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		data[4] = (byte) command;
		byte[] last = ByteOperator.intTobyteArray(time);
		ByteOperator.byteArrayCopy(data, 5, last, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0x640，查询报警状态
	 * 
	 * @param userName
	 *            连接密码
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K1600_queryInfraredState(int userName, int deviceId) {
		int msgcode = 1600;
		// Only the four-byte user value is sent.
		byte[] data = new byte[4];
		byte[] first = ByteOperator.intTobyteArray(userName);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);

	}

	/**
	 * 0x642，设置红外报警请求
	 * 
	 * @param userName
	 *            连接密码
	 * @param isNetworkAlarm
	 * @param isAlarmPhotoUpload
	 * @param networkVideoUpload
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K1602_setInfraredState(int userName,
			int isNetworkAlarm, int isAlarmPhotoUpload, int networkVideoUpload,
			int deviceId) {
		int msgcode = 1602;
		// Seven bytes: user at 0 to 3, then the alarm flag, photo upload flag and video upload
		// flag at 4, 5 and 6.
		byte[] data = new byte[7];

		byte[] first = ByteOperator.intTobyteArray(userName);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		data[4] = (byte) isNetworkAlarm;
		data[5] = (byte) isAlarmPhotoUpload;
		data[6] = (byte) networkVideoUpload;

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
	}

	/**
	 * 0xe11，设置摄像机警报请求
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param cameraReaction
	 *            警报设置
	 * @param userId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3601_setAlarmSetting(int deviceId, CameraAlarmSetting cameraReaction, int userId) {
		int msgcode = 3601;
		// 74 bytes leaves room for 70 bytes of alarm settings after the four-byte leading field.
		byte[] data = new byte[74];

		// Here deviceId fills the payload's leading field, and userId is what goes to
		// createProtocol as its third argument, which is the position other builders fill with the
		// device type.
		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		// The encoded alarm settings start at offset 4, right after the leading field.
		byte[] second = cameraReaction.toBytes();
		ByteOperator.byteArrayCopy(data, 4,
				second, 0, second.length-1);

		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe13，查询摄像机警报请求
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param userId
	 *            摄像机类型
	 */
	public static byte[] K3603_getAlarmSetting(int deviceId, int userId) {
		int msgcode = 3603;
		byte[] data = new byte[4];
		// The query carries only the four-byte leading field; as in K3601, userId is passed to
		// createProtocol.
		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe75，查询文件存储状态
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param userId
	 *            摄像机类型
	 */
	public static byte[] K3701_getLocalStorageState(int deviceId, int userId) {
		int msgcode = 3701;
		byte[] data = new byte[4];
		// Only the four-byte leading field is sent.
		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe77，sd卡设置请求，channel 为1时设置事件录制，否则设置循环录制，另一项取自 cameraInfo
	 */
	public static byte[] K3703_setCameraSDCard(int deviceId,
			CameraInfo cameraInfo, int channel, boolean status, int userId) {
		int msgcode = 3703;
		byte[] data = new byte[10];

		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		// The message always carries both flags, so only the chosen one comes from status. With
		// channel 1 and status true, byte 4 is 1 and byte 5 repeats the cached continuous-record
		// flag; with channel 2, byte 4 repeats the cached event flag and byte 5 follows status.
		if (channel == 1) {
			data[4] = status ? (byte) 1 : 0; // 事件录制使能
			data[5] = cameraInfo.isSDCardContinousRecordEnable() ? (byte) 1 : 0; // 循环录制使能
		} else {
			data[4] = cameraInfo.isSDCardRecordOnEventEnable() ? (byte) 1 : 0; // 事件录制使能
			data[5] = status ? (byte) 1 : 0; // 循环录制使能
		}

		// The offset from getTimeZoneInMinutes fills bytes 6 to 9, the end of the ten-byte
		// payload.
		byte[] zoneByte = getTimeZoneInMinutes();
		ByteOperator.byteArrayCopy(data, 6, zoneByte, 0, 3);
		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe77，sd卡设置请求
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param isClipVideoEnable
	 * @param isContinousVieoEnable
	 * @param userId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3703_setCameraSDCard(int deviceId,
			boolean isClipVideoEnable, boolean isContinousVieoEnable, int userId) {
		int msgcode = 3703;
		byte[] data = new byte[10];

		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		// Both flags come straight from the arguments, so no cached camera state is read.
		data[4] = isClipVideoEnable ? (byte) 1 : (byte) 0; // 事件录制使能
		data[5] = isContinousVieoEnable ? (byte) 1 : (byte) 0; // 循环录制使能

		// Same time-zone tail at offsets 6 to 9 as the CameraInfo overload, so both overloads
		// produce the same ten-byte layout.
		byte[] zoneByte = getTimeZoneInMinutes();
		ByteOperator.byteArrayCopy(data, 6, zoneByte, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe79，U盘设置请求，channel 为1时设置事件录制，否则设置循环录制，另一项取自 cameraInfo
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param userId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3705_setCameraUSBFlash(int deviceId,
			CameraInfo cameraInfo, int channel, boolean status, int userId) {
		int msgcode = 3705;
		byte[] data = new byte[10];

		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		// Channel 1 takes the event flag from status and keeps the cached continuous flag; any
		// other channel keeps the cached event flag and takes the continuous flag from status.
		if (channel == 1) {
			data[4] = status ? (byte) 1 : 0; // 事件录制使能
			data[5] = cameraInfo.isUSBFlashContinuousRecordEnable() ? (byte) 1
					: 0; // 循环录制使能
		} else {
			data[4] = cameraInfo.isUSBFlashRecordOnEventEnable() ? (byte) 1 : 0; // 事件录制使能
			data[5] = status ? (byte) 1 : 0; // 循环录制使能
		}
		// The time-zone offset ends the payload at bytes 6 to 9.
		byte[] zoneByte = getTimeZoneInMinutes();
		ByteOperator.byteArrayCopy(data, 6, zoneByte, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, userId);

	}

	/**
	 * 本地时区与UTC的差，单位为分钟
	 */
	public static  byte[] getTimeZoneInMinutes() {
		int timeZoneInMinutes;
		try {
			// The zone string comes from the app's own helpers; only its whole-hour form parses
			// below.
			String localZone = CommonMethod.getLocalTimeZone();
			String timezone = CommonMethod.getTimeZone(localZone);
			Log.e(TAG, "getTimeZoneInMinutes timezone="+timezone);
			// Only a whole-hour string parses here, "+8" gives 480 and "-5" gives -300. A zone
			// with minutes such as "+5:30" throws and takes the phone's own offset below.
			timeZoneInMinutes = Integer.valueOf(timezone) * 60;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getTimeZoneInMinutes exception : "+e.getLocalizedMessage());
			// Any failure in lookup or parsing falls back to the offset that CommonMethod computes
			// directly, so the method always returns bytes and never throws.
			timeZoneInMinutes = CommonMethod.getTimeZoneInMinutesInt();
		}
		Log.e(TAG, "timeZoneInMinutes="+timeZoneInMinutes);
		// Callers copy this result into a four-byte slot at the end of their payload, at 6 to 9, 7
		// to 10 or 8 to 11.
		byte[] timebytes = ByteOperator.intTobyteArray(timeZoneInMinutes);
		Log.e(TAG, "timebytes="+ByteOperator.byteArrayToHexString(timebytes));
		return timebytes;
	}

	/**
	 * 0xe7f，查询延时摄影设置
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param userId
	 *            摄像机类型
	 */
	public static byte[] K3711_getTimeLapse(int deviceId, int userId) {
		int msgcode = 3711;
		byte[] data = new byte[4];
		// Only the four-byte leading field is sent.
		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe81，设置固件采集图片的时间间隔，其后附带以分钟为单位的时区差
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param timeInterval
	 *            时间间隔
	 * @param userId
	 *            摄像机类型
	 */
	public static byte[] K3713_setTimeLapse(int deviceId, int timeInterval,
			int userId) {
		int msgcode = 3713;
		// Twelve bytes: leading field at 0 to 3, interval at 4 to 7, time-zone minutes at 8 to 11.
		byte[] data = new byte[12];
		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		byte[] timeByte = ByteOperator.intTobyteArray(timeInterval);
		ByteOperator.byteArrayCopy(data, 4, timeByte, 0, 3);
		byte[] zoneByte = getTimeZoneInMinutes();
		ByteOperator.byteArrayCopy(data, 8, zoneByte, 0, 3);
		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe89，查询本地存储状态
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param userId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3721_getLocalStorageState(int deviceId, int userId) {
		int msgcode = 3721;
		byte[] data = new byte[4];
		// Only the four-byte leading field is sent.
		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe8b，设置固件日志存储位置，channel 为1时设置SD卡，否则设置U盘，另一项取自 cameraInfo
	 */
	public static byte[] K3723_setStorgFirmwareLog(int deviceId,
			CameraInfo cameraInfo, int channel, boolean status, int userId) {
		int msgcode = 3723;
		byte[] data = new byte[6];

		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		// Channel 1 sets the SD card flag from status and keeps the cached USB flash flag; any
		// other channel keeps the cached SD card flag and sets the USB flash flag from status.
		if (channel == 1) {
			data[4] = status ? (byte) 1 : 0;// 固件日志存到SD卡
			data[5] = cameraInfo.isStoreFirmwareLogToUSBFlash() ? (byte) 1 : 0; // 固件日志存到U盘
		} else {
			data[4] = cameraInfo.isStoreFirmwareLogToSDCard() ? (byte) 1 : 0; // 固件日志存到SD卡
			data[5] = status ? (byte) 1 : 0;// 固件日志存到U盘

		}

		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe93,IO_SET_IFRAME_SIZE<br />
	 * 设置I帧大小
	 */
	public static byte[] K3731_setIFrameSize(int deviceId, byte[] iFrameByte,
			int userId) {
		int msgcode = 3731;
		// Eight bytes: leading field at 0 to 3 and the frame size at 4 to 7.
		byte[] data = new byte[8];

		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		// The caller passes the frame size already encoded, and it is copied as given into offsets
		// 4 to 7.
		ByteOperator.byteArrayCopy(data, 4, iFrameByte, 0, 3);
		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 0xe9d, 获取摄像机时间计划的任务内容
	 * 
	 * @param deviceId
	 *            连接密码
	 * @param userId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] K3741_getTimeLapseTask(int deviceId, int userId) {
		int msgcode = 3741;

		// The converted deviceId is the whole payload, so no separate buffer is built.
		return ISC3Protocol.createProtocol(msgcode,
				ByteOperator.intTobyteArray(deviceId), userId);
	}

	/**
	 * 0xe9f, 设置摄像机时间计划的任务内容
	 */
	public static byte[] K3743_setTimeLapseTask(int deviceId, TimelapseTask task,
			int userId) {
		int msgcode = 3743;
		// The encoded task fixes the payload size: its length plus four bytes for the leading
		// field.
		int taskByteLenth = task.toPotocolByteArray().length;
		byte[] data = new byte[taskByteLenth  + 4];

		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		// The task encoding begins at offset 4; it is produced a second time here, after being
		// produced once for sizing.
		ByteOperator.byteArrayCopy(data, 4, task.toPotocolByteArray(), 0, taskByteLenth-1);
		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}
	
	/**
	 * 0xe9f, 停止摄像机当前时间计划的任务，任务内容全部为0
	 */
	public static  byte[] K3743_closeCurrentTimeLapseTask(int deviceId, int userId) {
		int msgcode = 3743;

		// A new Java byte array starts zeroed, so after the leading field is written, the 25 task
		// bytes at offsets 4 to 28 are all zero.
		byte[] data = new byte[29];
		for (byte b : data) {
			b = 0;
		}

		byte[] first = ByteOperator.intTobyteArray(deviceId);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, userId);
	}

	/**
	 * 190，连接请求协议
	 * 
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] k190_connectRequest(int deviceId) {
		// 0xBE is 190; no payload.
		return ISC3Protocol.createProtocol(0xBE, null, deviceId);
	}

	/**
	 * 192，认证请求协议，r2 长度不为16时返回null
	 * 
	 * @param r2
	 * @param deviceId
	 *            摄像机类型
	 * @return
	 */
	public static byte[] k192_connectAuth(byte[] r2, int deviceId, int username, boolean isFirstConnectDevice, boolean isVideoChatOpen, boolean isAudioChatOpen) {
		byte[] connectAuthProtocol = null;
		
		// A null r2 throws NullPointerException at this check. A wrong length returns null, so
		// callers must test the result.
		if (r2.length != 16) {
			Log.d(TAG+" k192_connectAuth", "r2 is null");
			connectAuthProtocol = null;
		}else {
			// 23 bytes: challenge at 0 to 15, username at 16 to 19, then first-connect, video-chat
			// and audio-chat flags at 20, 21 and 22, each 1 for true and 0 for false.
			byte[] data = new byte[23];
			ByteOperator.byteArrayCopy(data, 0, r2, 0, 15);
			ByteOperator.byteArrayCopy(data, 16, ByteOperator.intTobyteArray(username), 0, 3);
			data[20] = isFirstConnectDevice ? (byte)1 : 0;
			
			data[21] = isVideoChatOpen ? (byte)1 : 0;
			
			data[22] = isAudioChatOpen ? (byte)1 : 0;
			
			Log.d(TAG+" k192_connectAuth", "data="+ByteOperator.byteArrayToHexString(data));
			// 0xC0 is 192.
			connectAuthProtocol = ISC3Protocol.createProtocol(0xc0, data, deviceId);
			
		}
		return connectAuthProtocol;
		
	}
	
	
	/*********************************************
	 *  关于报警区域的设置及查询
	 * 
	 * @brief This message tells device to set alert zoon position
	 *   (Id:0xe15)
	 * @brief[in]  Packet :
	 *    -1.UserName
	 *    -2.int8  Index
	 *    -3.int32 UpperLeft_x
	 *    -4.int32 UpperLeft_y
	 *    -5.int32 LowerRight_x
	 *    -6.int32 LowerRight_y
	 *********************************************/
	public static byte[] K3605_setAlertZoonPosition(int userName, int deviceId, int index, int upperLeft_x, int upperLeft_y, int lowerRigth_x, int lowerRigth_y){
    	int msgcode = 3605;    	
    	// 21 bytes: user at 0 to 3, zone index at 4, then four four-byte corners at 5, 9, 13 and
    	// 17, with the last ending at offset 20.
    	byte[] data = new byte[21];
    	
    	byte[] first = ByteOperator.intTobyteArray(userName);;
    	ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
    	// The index is cast to a byte, so only its low 8 bits are sent.
    	data[4] = (byte)index;
    	byte[] UpperLeft_xByte = ByteOperator.intTobyteArray(upperLeft_x);
    	ByteOperator.byteArrayCopy(data, 5, UpperLeft_xByte, 0, 3);
    	byte[] UpperLeft_yByte = ByteOperator.intTobyteArray(upperLeft_y);
    	ByteOperator.byteArrayCopy(data, 9, UpperLeft_yByte, 0, 3);
    	byte[] LowerRight_xByte = ByteOperator.intTobyteArray(lowerRigth_x);
    	ByteOperator.byteArrayCopy(data, 13, LowerRight_xByte, 0, 3);
    	byte[] LowerRight_yByte = ByteOperator.intTobyteArray(lowerRigth_y);
    	ByteOperator.byteArrayCopy(data, 17, LowerRight_yByte, 0, 3);

    	return ISC3Protocol.createProtocol(msgcode, data, deviceId);    	
	}
	
	/*********************************************
	 * @brief This message tells device to get alert zoon position
	 *  (Id:0xe17)
	 * @brief[in]  Packet :
	 *    -1.UserName
	 *********************************************/
    public static byte[] K3607_getAlertZoonPosition(int userName, int deviceId){
    	int msgcode = 3607;
    	// The converted user value is the entire payload.
    	return ISC3Protocol.createProtocol(msgcode, ByteOperator.intTobyteArray(userName), deviceId);
    }
    
    /*********************************************
	 * @brief This message tells device to set alert zoon enable
	 *   (Id:0xe19)
	 * @brief[in]  Packet :
	 *    -1.UserName
	 *    -2.CameraReaction data
	 *********************************************/
    public static byte[] K3609_setAlertZoonEnable(int userName, int deviceId, CameraReaction cr){
    	int msgcode = 3609;    	
    	// 13 bytes: user at 0 to 3 and nine reaction bytes at 4 to 12.
    	byte[] data = new byte[13];
    	
    	byte[] first = ByteOperator.intTobyteArray(userName);;
    	ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
    	Log.i("ISC3TUTKProtocol   K3609_setAlertZoonEnable", ByteOperator.byteArrayToHexString(cr.toBytes("ISC3TUTKProtocol  ")));
    	// Copying starts at index 1 of the reaction encoding, so its first byte is left out and
    	// nine bytes fill offsets 4 to 12; the encoding is built twice, once for the log line and
    	// once for the copy.
    	ByteOperator.byteArrayCopy(data, 4,  cr.toBytes("ISC3TUTKProtocol  "), 1, 9);
    	
    	return ISC3Protocol.createProtocol(msgcode, data, deviceId);    	
	}
    
    /*********************************************
	 * @brief This message tells device to get alert zoon enable
	 *   (Id:0xe1b)
	 * @brief[in]  Packet :
	 *    -1.UserName
	 *********************************************/
    public static byte[] K3611_getAlertZoonEnable(int userName, int deviceId){
    	int msgcode = 3611;
    	// The converted user value is the entire payload.
    	return ISC3Protocol.createProtocol(msgcode, ByteOperator.intTobyteArray(userName), deviceId);
    }
    
    /*********************************************
	 * @brief set the video bit rate & size
	 */
    public static byte[] K405_setVideoSize(int userName, int deviceId, int bitRate, int videoSize){
    	int msgcode = 405;    	
    	// Six bytes: user at 0 to 3, bit rate at 4, video size at 5, each cut to its low 8 bits.
    	byte[] data = new byte[6];
    	
    	byte[] first = ByteOperator.intTobyteArray(userName);;
    	ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
    	data[4] = (byte)bitRate;
    	data[5] = (byte)videoSize;
    	
    	return ISC3Protocol.createProtocol(msgcode, data, deviceId);    	
    }
    
    /*********************************************
	 * @brief  get the video bit rate & size
	 */
    public static byte[] K407_getVideoSize(int userName, int deviceId){
    	int msgcode = 407;    	
    	
    	// The converted user value is the entire payload.
    	return ISC3Protocol.createProtocol(msgcode, ByteOperator.intTobyteArray(userName), deviceId);    	
    }
    
    /*********************************************
	 * @brief  set the video flip
	 */
    public static byte[] K409_setVideoFlip(int userName, int deviceId, boolean isH, boolean isV) {
    	
    	int msgcode = 409;    	
    	// Six bytes: user at 0 to 3, horizontal flip at 4, vertical flip at 5.
    	byte[] data = new byte[6];
    	
    	byte[] first = ByteOperator.intTobyteArray(userName);;
    	ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
    	// The flip flags use 2 for on and 1 for off, not the 1 and 0 used by the other boolean
    	// fields in this class.
    	data[4] = isH ? (byte)2 : 1;
    	data[5] = isV ? (byte)2 : 1;
    	
    	
    	return ISC3Protocol.createProtocol(msgcode, data, deviceId);    
		
	}
    
    /*********************************************
	 * @brief  get the video flip
	 */
    public static byte[] K411_getVideoFlip(int userName, int deviceId){
    	int msgcode = 411;  
    	// The converted user value is the entire payload.
    	return ISC3Protocol.createProtocol(msgcode, ByteOperator.intTobyteArray(userName), deviceId);   
    }
    
    /*********************************************
     * @brief Get SD-Card Status
     */
    public static byte[] K3751_getCameraStorageState(int userName, int deviceId){
    	int msgcode = 3751;
    	// The converted user value is the entire payload.
    	return ISC3Protocol.createProtocol(msgcode, ByteOperator.intTobyteArray(userName), deviceId);   
    }
    
    /*********************************************
     * @brief Set SD-Card Param
     */
    public static byte[] K3753_setCameraSDCard(int userName, boolean isRecord, boolean isEventRecord, boolean isOverwrite, int deviceId)
    {
    	int msgcode = 3753;
		// Eleven bytes: user at 0 to 3, record, event-record and overwrite flags at 4, 5 and 6,
		// and time-zone minutes at 7 to 10.
		byte[] data = new byte[11];
		
		byte[] first = ByteOperator.intTobyteArray(userName);
		ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
		
		data[4] = isRecord ? (byte)1 : (byte)0;
		data[5] = isEventRecord ? (byte)1 : (byte)0;
		data[6] = isOverwrite ? (byte)1 : (byte)0;
		
		// Unlike K3703, the time-zone tail starts at offset 7, because this message has three flag
		// bytes instead of two.
		byte[] zoneByte = getTimeZoneInMinutes();
		ByteOperator.byteArrayCopy(data, 7, zoneByte, 0, 3);

		return ISC3Protocol.createProtocol(msgcode, data, deviceId);
    }
    
    /*********************************************
     * @brief
     *    Command name: IO_SET_ELC_ZOOM
     * @brief [in]
     *     -1.UserName
     *     -2.int8  ElcTimes
     *     -3.int8  IsElcZoom
     *     -4.int32 imageRot_x
     *     -5.int32 imageRot_y
     */
    public static byte[] K417_setElcZoom(int userName, int deviceId, int elcTimes, int isElcZoom, int imageRot_x, int imageRot_y)
    {
    	int msgcode = 417;    	
    	// 14 bytes: user at 0 to 3, zoom factor at 4, zoom switch at 5, x at 6 to 9, y at 10 to
    	// 13.
    	byte[] data = new byte[14];
    	
    	byte[] first = ByteOperator.intTobyteArray(userName);;
    	ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
    	data[4] = (byte)elcTimes;
    	data[5] = (byte)isElcZoom;
    	byte[] UpperLeft_xByte = ByteOperator.intTobyteArray(imageRot_x);
    	ByteOperator.byteArrayCopy(data, 6, UpperLeft_xByte, 0, 3);
    	byte[] UpperLeft_yByte = ByteOperator.intTobyteArray(imageRot_y);
    	ByteOperator.byteArrayCopy(data, 10, UpperLeft_yByte, 0, 3);
		
		return ISC3Protocol.createProtocol(msgcode, data, deviceId);  
    }

    /*********************************************
     * @brief Get Motion Infrared Alarm Setting
     */
    public static byte[] K3621_getMotionInfraredAlarmSetting(int userName, int deviceId)
    {
    	int msgcode = 3621;
    	// Only the four-byte user value is sent, in its own four-byte buffer.
    	byte[] data = new byte[4];

    	byte[] first = ByteOperator.intTobyteArray(userName);;
    	ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
    	
    	return ISC3Protocol.createProtocol(msgcode, data, deviceId);  
    }
    
    /*********************************************
     * @brief K3613_setToPsition
     */
    public static byte[] K3613_setToPsition(int userName, int deviceId)
    {
    	int msgcode = 3613;
    	// Only the four-byte user value is sent; the message code alone selects the action.
    	byte[] data = new byte[4];

    	byte[] first = ByteOperator.intTobyteArray(userName);;
    	ByteOperator.byteArrayCopy(data, 0, first, 0, 3);
    	
    	return ISC3Protocol.createProtocol(msgcode, data, deviceId);
    }
}

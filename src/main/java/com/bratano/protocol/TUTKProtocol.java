/*
 * Builds the request frames that the app sends to a camera, one static method per command number,
 * and keeps no state between calls. Most methods fill a small byte array with a four-byte password
 * followed by fixed-offset fields for that command. Each then passes the command number, the
 * payload and the video stream channel to ISACameraProtocol.createProtocol and returns the frame
 * it produces. getTimeZoneInMinutes supplies a four-byte zone offset to the storage and timelapse
 * setters. Nothing here enforces the numbered connection steps; the caller decides the order in
 * which frames are sent.
 */
package com.bratano.protocol;

import com.bratano.camera.AutoRecordTask;
import com.bratano.camera.CameraInfo;
import com.bratano.camera.MyListViewItem;
import andon.common.ByteOperator;
import com.bratano.common.C;
import com.bratano.common.CameraAlarmSetting;
import com.bratano.common.CameraReaction;
import andon.common.CommonMethod;
import com.bratano.common.Log;
import com.bratano.timelapse.TimelapseTask;

import java.util.ArrayList;

/**
 * @Class TUTKProtocol
 * @Description 包含所有与摄像机交互的协议
 */
public class TUTKProtocol {
    /**
     * Prefix for every Log call in this class; k192_connectAuth and K3609_setAlertZoonEnable
     * append their own name to it.
     */
    private static final String TAG = "TUTKProtocol  ";

    /**
     * @Title: k140_connectRequest
     * @Description: 步骤1.连接摄像机
     * @return byte[]
     */
    public static byte[] k140_connectRequest(int videoStreamChannel) {
        // A null payload means the frame carries only command 140 and the channel; the same holds
        // for 146, 148, 190, 3000, 3100 and 3210.
        return ISACameraProtocol.createProtocol(
                140, null,videoStreamChannel);
    }

    /**
     * @Title: k142_connectAuth
     * @Description: 步骤2.校验摄像机返回值
     * @param authcode : 16字节校验码，长度不符时返回null
     * @return byte[]
     */
    public static byte[] k142_connectAuth(byte[] authcode,int videoStreamChannel) {
        // Any length other than 16 returns null instead of a frame, so the caller must check the
        // result; a null authcode throws NullPointerException when its length is read.
        return authcode.length != 16?null:ISACameraProtocol.createProtocol(142, authcode,videoStreamChannel);
    }

    /**
     * @Title: k146_requestNetworkStatus
     * @Description: 步骤3.请求网络状态
     * @return byte[]
     */
    public static byte[] k146_requestNetworkStatus(int videoStreamChannel) {
        return ISACameraProtocol.createProtocol(146, null,videoStreamChannel);
    }

    /**
     * @Title: k148_registerInfo
     * @Description: 步骤4.请求注册信息
     * @return byte[]
     */
    public static byte[] k148_registerInfo(int videoStreamChannel) {
        return ISACameraProtocol.createProtocol(148, null,videoStreamChannel);
    }
    
    /**
     * @Title: K150_createCameraChannel
     * @Description: 创建本地摄像机与手机的数据监听通道
     * @param password
     * @param username
     * @param type : 1、2、3 写入第9字节，其它值为0
     * @return byte[]
     */
    public static byte[] K150_createCameraChannel(int password, int username, int type,int videoStreamChannel) {
    	int CMD = 150;
    	// Nine bytes: password in bytes 0 to 3, username in bytes 4 to 7, and the type byte at 8.
    	byte[]data=new byte[9];
    	byte[]password_buf = ByteOperator.intToByteArray(password);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
    	byte[]username_buf = ByteOperator.intToByteArray(username);
    	ByteOperator.byteArrayCopy(data, 4, username_buf, 0,3);
    	// Only 1, 2 or 3 is written, so any other type, such as 0 or 7, leaves byte 8 at the zero
    	// it gets when the array is created.
    	switch (type) {
		case 1:
			data[8]=(byte) 0x01;
			break;
		case 2:
			data[8]=(byte) 0x02;
			break;
		case 3:
			data[8]=(byte) 0x03;
			break;
		}
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}
    
    /**
	 * 摄像机保活
	 */
	public static byte[] K156_keepCameraAlive(int password, int videoType,int el,int videoStreamChannel) {
		int CMD = 156;
		// Six bytes: password, then videoType at byte 4 and el at byte 5. Each switch writes only
		// 1 or 2, and any other value goes out as 0.
		byte[]data=new byte[6];
    	byte[]password_buf = ByteOperator.intToByteArray(password);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		
    	switch (videoType) {
		case 1:
			data[4]=(byte)0x01;
			break;
		case 2:
			data[4]=(byte)0x02;
			break;
		}
    	switch (el) {
		case 1:
			data[5]=(byte)0x01;
			break;
		case 2:
			data[5]=(byte)0x02;
			break;
		}
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}

	/**
	 * 查询网络状态指示灯
	 */
	public static byte[] K160_queryCameraNetworkStatusLight(int password,int videoStreamChannel) {
		int CMD = 160;
		// Payload holding only the password: the four copied password bytes fill the whole array.
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(password);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}

	/**
	 * 设置网络状态指示灯
	 */
	public static byte[] K162_setCameraNetworkStatusLight(int password, int flag,int videoStreamChannel) {
		int CMD = 162;
		byte[]data=new byte[5];
		byte[]password_buf = ByteOperator.intToByteArray(password);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		// Only flag values 1 and 2 are written, and others send 0. K162_setCameraNetworkLight
		// builds the same command from a boolean and takes the password from C.
		switch (flag) {
		case 1:
			data[4]=(byte)0x01;
			break;
		case 2:
			data[4]=(byte)0x02;
			break;
		}
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}
	
	
	/**
	 * 查询红外灯状态
	 */
	public static byte[] K180_queryCameraNightLight(int password,int videoStreamChannel) {
		int CMD = 180;
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(password);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}
	
	/**
	 * 设置红外灯状态
	 * @param flag
	 */
	public static byte[] K182_setCameraNightLight(int passwrod,int flag,int videoStreamChannel) {
		int CMD = 182;
		byte[]data=new byte[5];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		// Unlike the switch-based setters, flag is cast directly, so only its low 8 bits are sent;
		// 257 would go out as 1.
		data[4]=(byte) flag;
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}
	
	
	/**
	 * @Title: K502_middleCameraeRequest
	 * @Description: 密码后附带一个类型字节
	 * @param direction : 写入第5字节
	 * @return byte[]
	 */
	public static byte[] K502_middleCameraeRequest(int passwrod, int direction,int videoStreamChannel) {
		int CMD = 502;
		byte[]data=new byte[5];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		// The direction value is cast to a single byte placed right after the password.
		data[4]=(byte) direction;
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}
	

	/**
	 * @Title: k503_roundCameraeRequest
	 * @Description: 水平、垂直方向各占两字节（可为负数），其后各跟一个速度字节
	 * @param horizontal
	 * @param horizontalSpeed
	 * @param vertical
	 * @param verticalSpeed
	 * @return byte[]
	 */
	public static byte[] k503_roundCameraeRequest(int passwrod,int horizontal,int horizontalSpeed,int vertical,int verticalSpeed,int videoStreamChannel) {
		int CMD = 503;
		// Ten bytes: password 0 to 3, horizontal 4 to 5, horizontalSpeed 6, vertical 7 to 8,
		// verticalSpeed 9.
		byte[]data=new byte[10];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
    	// The two-byte form keeps the sign in two's complement: -10 becomes 0xF6, 0xFF, and these
    	// two bytes land at offsets 4 and 5.
    	byte[]horizontal_buf=int16ToByteArrayMinus(horizontal);
    	ByteOperator.byteArrayCopy(data, 4, horizontal_buf, 0,1);
		data[6]=(byte) horizontalSpeed;
		byte[]vertical_buf=int16ToByteArrayMinus(vertical);
    	ByteOperator.byteArrayCopy(data, 7, vertical_buf, 0,1);
		data[9]=(byte) verticalSpeed;
		
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}
	/**
	 * 将int转化为两字节数组（低位在前），可含负数
	 * @param num
	 * @return byte[]
	 */
	public static byte[] int16ToByteArrayMinus(int num) {
		// Low byte first, and the casts keep only the bottom 16 bits: 300 gives {0x2C, 0x01}, -1
		// gives {0xFF, 0xFF}, and 70000 loses its upper bits and gives {0x70, 0x11}.
		byte[]data={(byte)(num),(byte)(num>>8)};
		return data;
	}


	
	/**
	 * 查询摄像机报警设置
	 */
	public static byte[] K600_queryCameraAlarmRequest(int passwrod,int videoStreamChannel){
		int CMD = 600;
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data,videoStreamChannel);
	}
	
	public static byte[] K602_setCameraAlarmRequest(int passwrod,int openBodySense,int bodySenseLevel,int openVoiceSense,int voiceSenseLevel,int isUploadAlarmPicture,int isUploadAlarmVideo,int videoStreamChannel){
		int CMD = 602;
		// Ten bytes: the six settings follow the password as one byte each, in argument order at
		// offsets 4 to 9. Each cast keeps only the low 8 bits.
		byte[]data=new byte[10];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		data[4]=(byte) openBodySense;
		data[5]=(byte) bodySenseLevel;
		data[6]=(byte) openVoiceSense;
		data[7]=(byte) voiceSenseLevel;
		data[8]=(byte) isUploadAlarmPicture;
		data[9]=(byte) isUploadAlarmVideo;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * 控制摄像机传输音频数据
	 * @param sendData
	 * @param receiveData
	 */
	public static byte[] K306_audioDataRequest(int passwrod,int sendData,int receiveData,int videoStreamChannel) {
		int CMD = 306;
		// Six bytes: sendData at byte 4 and receiveData at byte 5, each cast to one byte.
		byte[]data=new byte[6];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
    	data[4]=(byte) sendData;
    	data[5]=(byte) receiveData;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * 控制摄像机传输视频数据
	 * @param videoType
	 * @param videoQuality
	 * @param isH
	 * @param isV
	 */
	public static byte[] K401_videoDataRequest(int passwrod,int videoType,int videoQuality,int isH,int isV,int videoStreamChannel) {
		int CMD = 401;
		// Eight bytes: videoType, videoQuality, isH and isV take one byte each, at offsets 4 to 7.
		byte[]data=new byte[8];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
    	data[4]=(byte) videoType;
    	data[5]=(byte) videoQuality;
    	data[6]=(byte) isH;
    	data[7]=(byte) isV;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 查询图像参数
	 */
	public static byte[] K403_videoParamesCheckRequest(int passwrod,int videoStreamChannel) {
		int CMD = 403;
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * 控制摄像机OSD数据
	 * @param sendData
	 */
	public static byte[] K3202_OSDSetRequest(int sendData,int videoStreamChannel) {
		int CMD = 3202;
		byte[]data=new byte[4];
		// sendData fills bytes 0 to 3, the slot other commands use for the password, and nothing
		// follows it.
		byte[]password_buf = ByteOperator.intToByteArray(sendData);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * 控制摄像机OSD数据
	 */
	public static byte[] K3210_OSDSetRequest(int videoStreamChannel) {
		int CMD = 3210;
		return ISACameraProtocol.createProtocol(CMD, null, videoStreamChannel);
	}
	
	/**
	 * @Title: K2001_openAndCloseCameraChannelRequest
	 * @Description: 打开或关闭摄像机通道
	 * @param passwrod : 摄像机的密码
	 * @param openRemoteTalk
	 * @param openMotionAlarmServer
	 * @return byte[]
	 */
	public static byte[] K2001_openAndCloseCameraChannelRequest(int passwrod,int openRemoteTalk,int openMotionAlarmServer,int videoStreamChannel) {
		int CMD = 2001;
		// Six bytes: openRemoteTalk at byte 4 and openMotionAlarmServer at byte 5.
		byte[]data=new byte[6];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		data[4]=(byte) openRemoteTalk;
		data[5]=(byte) openMotionAlarmServer;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	

	/**
	 * @Title: K3000_SensorVersionRequest
	 * @return byte[]
	 */
	public static byte[] K3000_SensorVersionRequest(int videoStreamChannel) {
		int CMD = 3000;
		return ISACameraProtocol.createProtocol(CMD, null, videoStreamChannel);
	}
	

	/**
	 * @Title: K3100_cameraInfoRequest
	 * @return byte[]
	 */
	public static byte[] K3100_cameraInfoRequest(int videoStreamChannel) {
		int CMD = 3100;
		return ISACameraProtocol.createProtocol(CMD, null, videoStreamChannel);
	}
	
	
	public static byte[] K1200_queryCameraWifiLevel(int passwrod,int duration,int interval,int videoStreamChannel){
		int CMD = 1200;
		// Nine bytes: duration is cut to one byte at offset 4, while interval keeps all four bytes
		// at offsets 5 to 8.
		byte[]data=new byte[9];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		data[4]=(byte) duration;
		byte[]interval_buf = ByteOperator.intToByteArray(interval);
    	ByteOperator.byteArrayCopy(data, 5, interval_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	public static byte[] K1600_queryInfraredState(int passwrod,int videoStreamChannel){
		int CMD = 1600;
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	public static byte[] K1602_setInfraredState(int passwrod,int openOrCloseAlarm,int uploadPicture,int alarmVideoUpload,int videoStreamChannel){
		int CMD = 1602;
		// Seven bytes: the three alarm values take one byte each, at offsets 4 to 6.
		byte[]data=new byte[7];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
    	ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		data[4]=(byte) openOrCloseAlarm;
		data[5]=(byte) uploadPicture;
		data[6]=(byte) alarmVideoUpload;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
		
	}
	/**
	 * 设置报警参数，alarmSeetting 的数据跟在密码之后
	 * @param passwrod
	 * @param alarmSeetting
	 */
	public static byte[] K3601_setAlarmSetting(int passwrod,CameraAlarmSetting alarmSeetting,int videoStreamChannel){
		int CMD = 3601;
		// The buffer is a fixed 74 bytes. The encoded setting is copied from offset 4, so if
		// toBytes returns fewer than 70 bytes the tail stays zero.
		byte[]data=new byte[74];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
		
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0, 3);
		byte[]temp = alarmSeetting.toBytes();
		ByteOperator.byteArrayCopy(data, 4, temp, 0, temp.length-1);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * 获取报警参数
	 * @param passwrod
	 */
	public static byte[] K3603_getAlarmSetting(int passwrod, int videoStreamChannel){
		int CMD = 3603;
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
		
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * 获取本地存储状态
	 * @param passwrod
	 */
	public static byte[] K3701_getLocalStorageState(int passwrod, int videoStreamChannel){
		int CMD = 3701;
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(passwrod);
		
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 设置SD卡参数
	 */
	public static byte[] K3703_setCameraSDCard(int connectCameraPassword,CameraInfo camerainfo,int type,boolean isCheck,int videoStreamChannel) {
		int CMD = 3703;
		// Ten bytes: password 0 to 3, event-record flag 4, continuous-record flag 5, zone offset 6
		// to 9.
		byte[]data=new byte[10];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		// type picks which flag isCheck controls. With type 1, byte 4 comes from isCheck and byte
		// 5 keeps camerainfo's continuous setting. With any other type, byte 4 keeps camerainfo's
		// event setting and byte 5 comes from isCheck. For example, type 2 with isCheck true and
		// event recording off gives byte 4 = 0 and byte 5 = 1.
		if (type == 1) {
			data[4]=isCheck?(byte) 1:(byte) 0;
			data[5]=camerainfo.isSDCardContinuousRecordEnable()?(byte) 1:(byte) 0;
		} else {
			data[4]=camerainfo.isSDCardRecordOnEventEnable()?(byte) 1:(byte) 0;
			data[5]=isCheck?(byte) 1:(byte) 0;
		}
		// getTimeZoneInMinutes runs each time a frame is built, so the offset sent is the one in
		// effect at that moment.
		ByteOperator.byteArrayCopy(data, 6, getTimeZoneInMinutes(), 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * This overload takes both flags directly, with the same ten-byte layout and no CameraInfo
	 * involved.
	 */
	public static byte[] K3703_setCameraSDCard(int connectCameraPassword,boolean isOnEventRecordEnable,boolean iscontinuousRecordEnable,int videoStreamChannel) {
		int CMD = 3703;
		byte[]data=new byte[10];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		data[4]=isOnEventRecordEnable?(byte) 1:(byte) 0;
		data[5]=iscontinuousRecordEnable?(byte) 1:(byte) 0;
		ByteOperator.byteArrayCopy(data, 6, getTimeZoneInMinutes(), 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * 设置外接USB闪存参数
	 */
	public static byte[] K3705_setCameraUSBFlash(int connectCameraPassword,CameraInfo camerainfo,int type,boolean isCheck,int videoStreamChannel) {
		int CMD = 3705;
		// Same ten-byte layout and type rule as the first K3703 overload, but the byte that is
		// kept comes from camerainfo's USB flash fields.
		byte[]data=new byte[10];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		if (type == 1) {
			data[4]=isCheck?(byte) 1:(byte) 0;
			data[5]=camerainfo.isUSBFlashContinuousRecordEnable()?(byte) 1:(byte) 0;
		} else {
			data[4]=camerainfo.isUSBFlashRecordOnEventEnable()?(byte) 1:(byte) 0;
			data[5]=isCheck?(byte) 1:(byte) 0;
		}
		ByteOperator.byteArrayCopy(data, 6, getTimeZoneInMinutes(), 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	public static byte[] getTimeZoneInMinutes() {
		// When the zone string cannot be read or parsed, the device's own current offset is used.
		int timeZoneInMinutes;
		try {
			String tzstr = CommonMethod.getTimeZone(CommonMethod.getLocalTimeZone());
			Log.e(TAG,"getTimeZoneInMinutes timezone="+tzstr);
			// Whole hours such as "+8" or "-5" parse, and 8 gives 480; a zone with minutes such
			// as "+5:30" throws and takes the device's offset below. The four bytes returned are
			// copied after the password by commands 3703, 3705, 3713 and 3753.
			timeZoneInMinutes = Integer.valueOf(tzstr) * 60;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"getTimeZoneInMinutes exception : "+e.getLocalizedMessage());
			timeZoneInMinutes = CommonMethod.getTimeZoneInMinutesInt();
		}
		Log.e(TAG,"timeZoneInMinutes="+timeZoneInMinutes);
		byte[] timebytes = ByteOperator.intToByteArray(timeZoneInMinutes);
		Log.e(TAG,"timebytes="+ByteOperator.byteArrayToHexString(timebytes));
		return timebytes;
	}

	/**
	 * 获取定拍相关参数
	 */
	public static byte[] K3711_getTimeLapse(int connectCameraPassword,int videoStreamChannel) {
		int CMD = 3711;
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 设置定拍相关参数
	 */
	public static byte[] K3713_setTimeLapse(int connectCameraPassword,int intervale,int videoStreamChannel) {
		int CMD = 3713;
		// Twelve bytes: password 0 to 3, interval 4 to 7, zone offset 8 to 11.
		byte[]data=new byte[12];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		ByteOperator.byteArrayCopy(data, 4, ByteOperator.intToByteArray(intervale), 0,3);
		ByteOperator.byteArrayCopy(data, 8, getTimeZoneInMinutes(), 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	

	public static byte[] K3721_getLocalStorageState(int connectCameraPassword,int videoStreamChannel) {
		int CMD = 3721;
		byte[]data=new byte[4];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}


	/**
	 * 设置固件日志的存储位置（SD卡 / USB闪存）
	 */
	public static byte[] K3723_setStorgFirmwareLog(int connectCameraPassword,CameraInfo camerainfo,int type,boolean isCheck,int videoStreamChannel) {
		int CMD = 3723;
		// Six bytes. Byte 4 holds the SD card flag and byte 5 the USB flash flag. Type 1 sets byte
		// 4 from isCheck and keeps camerainfo's USB value; any other type keeps camerainfo's SD
		// value and sets byte 5 from isCheck.
		byte[]data=new byte[6];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		if (type == 1) {
			data[4]=isCheck?(byte) 1:(byte) 0;
			data[5]=camerainfo.isStoreFirmwareLogToUSBFlash()?(byte) 1:(byte) 0;
		} else {
			data[4]=camerainfo.isStoreFirmwareLogToSDCard()?(byte) 1:(byte) 0;
			data[5]=isCheck?(byte) 1:(byte) 0;
		}
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 设置I帧大小
	 */
	public static byte[] K3731_setIFrameSize(int connectCameraPassword,byte[] size,int videoStreamChannel) {
		int CMD = 3731;
		byte[]data=new byte[8];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		// size is read from index 0 to 3 into offsets 4 to 7, so it must hold at least four bytes.
		ByteOperator.byteArrayCopy(data, 4, size, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 获取定拍任务
	 */
	public static byte[] K3741_getTimeLapseTask(int connectCameraPassword,int videoStreamChannel) {
		int CMD = 3741;
		// The payload is just the four-byte password, with no separate buffer; 3607, 3611, 407,
		// 411 and 3751 are built the same way.
		byte[]data=ByteOperator.intToByteArray(connectCameraPassword);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 设置定拍任务
	 */
	public static byte[] K3743_setTimeLapseTask(int connectCameraPassword,TimelapseTask timelapseTask,int videoStreamChannel) {
		int CMD = 3743;
		// The task is encoded twice, and the first call's length sizes the buffer as 4 plus the
		// task length. For example, a 25-byte task gives 29 bytes, the same size as the close
		// variant.
		int taskLength = timelapseTask.toPotocolByteArray().length;
		byte[]data=new byte[taskLength+4];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		ByteOperator.byteArrayCopy(data, 4, timelapseTask.toPotocolByteArray(), 0, taskLength-1);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 关闭当前定拍任务：密码之后的任务数据全部为0
	 */
	public static byte[] K3743_closeCurrentTimeLapseTask(int connectCameraPassword,int videoStreamChannel) {
		int CMD = 3743;
		// 29 bytes: the password fills 0 to 3, and the 25 task bytes after it keep the zero
		// default from array creation.
		byte[]data=new byte[29];
		for (byte b : data) {}
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	/**
	 * @Title: k190_connectRequest
	 * @Description: 连接摄像机请求
	 * @return byte[]
	 */
	public static byte[] k190_connectRequest(int videoStreamChannel) {
		return ISACameraProtocol.createProtocol(
				190, null, videoStreamChannel);
	}
	
	
	/**
	 * @Title: k192_connectAuth
	 * @Description: 校验摄像机返回值
	 * @param authcode : 16字节校验码，长度不符时返回null
	 * @param username : 不足4个字符时补"1234"，取前4字节
	 * @return byte[]
	 */
	public static byte[] k192_connectAuth(byte[] authcode,int videoStreamChannel, String username,boolean isOpenControlChannel,boolean isOpenVideoChannel,boolean isOpenAudioChannel) {
		if(authcode.length != 16) {
			Log.d(TAG+" k192_connectAuth", "r2 is null");
			return null;
		}
		
		// 23 bytes: authcode 0 to 15, first four username bytes 16 to 19, then the control, video
		// and audio flags at 20, 21 and 22.
		byte[] data = new byte[23];
		// Short names are padded: "ab" becomes "ab1234" and sends "ab12", and "" sends "1234".
		// Longer names send only their first four bytes. getBytes uses the platform default
		// charset, so a multibyte character takes more than one of those four bytes.
		if(username.length()<4) {
			username += "1234";
		}
				
		ByteOperator.byteArrayCopy(data, 0, authcode, 0, 15);
		ByteOperator.byteArrayCopy(data, 16, username.getBytes(),  0, 3);
		data[20] = isOpenControlChannel?(byte)1:(byte)0;
		data[21] = isOpenVideoChannel?  (byte)1:(byte)0;
		data[22] = isOpenAudioChannel?  (byte)1:(byte)0;
		Log.d(TAG+" k192_connectAuth", "data="+ByteOperator.byteArrayToHexString(data));
		return ISACameraProtocol.createProtocol(192, data, videoStreamChannel);
	}
	
	public static byte[] K3605_setAlertZoonPosition(int passwrod,int videoStreamChannel,int num,int x1,int y1,int width,int height){
		int CMD = 3605;
		// 21 bytes: password 0 to 3, zone number 4, then x1, y1, width and height as four bytes
		// each at offsets 5, 9, 13 and 17.
		byte[]data=new byte[21];
		byte[]operator_buf = ByteOperator.intToByteArray(passwrod);
		ByteOperator.byteArrayCopy(data, 0, operator_buf, 0, 3);
		data[4] = (byte) num;
		byte[]buf = ByteOperator.intToByteArray(x1) ;
		// a is the destination offset, b the source start and c the last source index. Only a
		// changes from one field to the next.
		int a = 5,b=0,c = 3;
		ByteOperator.byteArrayCopy(data, a, buf, b,c );
		buf=ByteOperator.intToByteArray(y1) ;
		a = 9;
		ByteOperator.byteArrayCopy(data, a, buf, b,c );
		buf=ByteOperator.intToByteArray(width) ;
		a = 13;
		ByteOperator.byteArrayCopy(data, a, buf, b,c );
		buf=ByteOperator.intToByteArray(height) ;
		a = 17;
		ByteOperator.byteArrayCopy(data, a, buf, b,c );

		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	public static byte[] K3607_getAlertZoonPosition(int passwrod,int videoStreamChannel){
		int CMD = 3607;
		byte[]data=ByteOperator.intToByteArray(passwrod);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}	
	public static byte[] K3609_setAlertZoonEnable(int passwrod,int videoStreamChannel,CameraReaction cr){
		int CMD = 3609;
		// 13 bytes. Bytes 1 to 9 of the reaction encoding go to offsets 4 to 12, so its first byte
		// is never sent. toBytes is called once for the log and again for the copy.
		byte[]data=new byte[13];
		byte[]operator_buf = ByteOperator.intToByteArray(passwrod);
		ByteOperator.byteArrayCopy(data, 0, operator_buf, 0, 3);
		
		Log.i(TAG+" K3609_setAlertZoonEnable", ByteOperator.byteArrayToHexString(cr.toBytes(TAG)));
		ByteOperator.byteArrayCopy(data, 4, cr.toBytes(TAG), 1, 9);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);

	}	
	public static byte[] K3611_getAlertZoonEnable(int passwrod,int videoStreamChannel){
		int CMD = 3611;
		byte[]data=ByteOperator.intToByteArray(passwrod);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	public static byte[] K405_setVideoSize(int passwrod,int videoStreamChannel,int frameRate, int Quality){
		int CMD = 405;
		// Six bytes: frameRate at byte 4 and Quality at byte 5, each cast to one byte.
		byte[]data=new byte[6];
		byte[]operator_buf = ByteOperator.intToByteArray(passwrod);
		ByteOperator.byteArrayCopy(data, 0, operator_buf, 0, 3);
		data[4]=(byte) frameRate;
		data[5]=(byte) Quality;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	public static byte[] K407_getVideoSize(int passwrod,int videoStreamChannel){
		int CMD = 407;
		byte[]data=ByteOperator.intToByteArray(passwrod);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 图像翻转：翻转为2，不翻转为1
	 */
	public static byte[] K409_setVideoFlip(int passwrod,int videoStreamChannel,boolean X, boolean Y){
		int CMD = 409;
		byte[]data=new byte[6];
		byte[]operator_buf = ByteOperator.intToByteArray(passwrod);
		ByteOperator.byteArrayCopy(data, 0, operator_buf, 0, 3);
		// true sends 2 and false sends 1, so neither axis byte is ever 0.
		data[4]=X?(byte)2:(byte)1;
		data[5]=Y?(byte)2:(byte)1;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	public static byte[] K411_getVideoFlip(int passwrod,int videoStreamChannel){
		int CMD = 411;
		byte[]data=ByteOperator.intToByteArray(passwrod);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	public static byte[] K3751_getCameraStorageState(int password,int videoStreamChannel){
		int CMD = 3751;
		byte[]data=ByteOperator.intToByteArray(password);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	public static byte[] K3753_setCameraSDCard(int connectCameraPassword,boolean isOnEventRecordEnable,boolean iscontinuousRecordEnable,boolean isOverWrite,int videoStreamChannel) {
		int CMD = 3753;
		// Eleven bytes: the event, continuous and overwrite flags at 4 to 6, and the zone offset
		// at 7 to 10.
		byte[]data=new byte[11];
		byte[]password_buf = ByteOperator.intToByteArray(connectCameraPassword);
		ByteOperator.byteArrayCopy(data, 0, password_buf, 0,3);
		data[4]=isOnEventRecordEnable?(byte) 1:(byte) 0;
		data[5]=iscontinuousRecordEnable?(byte) 1:(byte) 0;
		data[6]=isOverWrite?(byte) 1:(byte) 0;
		ByteOperator.byteArrayCopy(data, 7, getTimeZoneInMinutes(), 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	public static byte[] K7001_replaySwitch(int videoStreamChannel,boolean isStart) {
		int CMD = 7001;
		// A one-byte payload with no password: 1 starts, 0 stops.
		byte[]data=new byte[1];
		data[0] = isStart?(byte)1:(byte)0;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	public static byte[] K7005_setReplayStartTime(int videoStreamChannel, long timeStampInSeconds) {
		int CMD = 7005;
		// The long is cast to int, which keeps its low 32 bits, before the four-byte conversion;
		// K7007 does the same with its start time.
		byte[]data=ByteOperator.intToByteArray((int) timeStampInSeconds);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	public static byte[] K8003_setCameraTime(int videoStreamChannel, int timeStampInSeconds) {
		int CMD = 8003;
		byte[]data=ByteOperator.intToByteArray(timeStampInSeconds);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	public static byte[] K1202_getCameraAPEncryptStatus(int videoStreamChannel) {
		int CMD = 1202;
		// The constant 1 fills the four-byte slot that other commands use for the password; K1206
		// sends the same payload.
		byte[]data=ByteOperator.intToByteArray(1);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	public static byte[] K1204_setAPPwd(int videoStreamChannel,boolean isSet,String pwd) {
		int CMD = 1204;
		// 6 plus the password length: constant 1 at bytes 0 to 3, action at 4 (1 to set, 2
		// otherwise), length at 5, then the password from offset 6. For "abcd" that is 10 bytes.
		// When isSet is false the space is still reserved but stays zero.
		byte[]data=new byte[6+pwd.length()];
		byte[]operator_buf=ByteOperator.intToByteArray(1);
		ByteOperator.byteArrayCopy(data, 0, operator_buf, 0,3);
		data[4]=isSet?(byte)0x01:(byte)0x02;
		data[5]=(byte) (pwd.length());
		if(isSet)
		ByteOperator.byteArrayCopy(data, 6, pwd.getBytes(),0, pwd.length()-1);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	public static byte[] K1206_restartAP(int videoStreamChannel) {
		int CMD = 1206;
		byte[]data= ByteOperator.intToByteArray(1);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	public static byte[] K160_getCameraNetworkLight(int videoStreamChannel){
		int CMD = 160;
		// Same command as K160_queryCameraNetworkStatusLight, but the password comes from
		// C.CONNECT_CAMERA_PASSWORD instead of a parameter.
		byte[]data=ByteOperator.intToByteArray(C.CONNECT_CAMERA_PASSWORD);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	public static byte[] K162_setCameraNetworkLight(boolean isEnable,int videoStreamChannel) {
		int CMD = 162;
		byte[]data=new byte[5];
		byte[]pwd=ByteOperator.intToByteArray(C.CONNECT_CAMERA_PASSWORD);
		ByteOperator.byteArrayCopy(data, 0, pwd, 0, 3);
		// true sends 1 and false sends 2, the two values K162_setCameraNetworkStatusLight accepts.
		data[4] =isEnable?(byte)0x01:(byte)0x02;
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
		
	}
	public static byte[] K7100_getTaskList(int videoStreamChannel,int startTime,int endTime) {
		
		int CMD = 7100;
		// Eight bytes with no password: startTime at 0 to 3 and endTime at 4 to 7.
		byte []data1=new byte[8];
		byte[]starttime=ByteOperator.intToByteArray(startTime);
		byte[]endtime=ByteOperator.intToByteArray(endTime);
		ByteOperator.byteArrayCopy(data1, 0, starttime, 0, 3);
		ByteOperator.byteArrayCopy(data1, 4, endtime, 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data1, videoStreamChannel);
	}
	public static byte[] K3761_setManualRecord(int videoStreamChannel,boolean isStart,int timeStamp) {
		int CMD = 3761;
		// Nine bytes: password 0 to 3, start or stop at 4, timestamp 5 to 8. Setting byte 4 before
		// copying the password is harmless because the ranges do not overlap.
		byte[]data=new byte[9];
		byte[]pwd=ByteOperator.intToByteArray(C.CONNECT_CAMERA_PASSWORD);
		data[4]=isStart?(byte)0x01:(byte)0x00;
		
		byte[]time=ByteOperator.intToByteArray(timeStamp);
		ByteOperator.byteArrayCopy(data, 0, pwd, 0, 3);
		ByteOperator.byteArrayCopy(data, 5, time, 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	public static byte[] K3767_setAutoRecord(int videoStreamChannel,AutoRecordTask autoRecordTask    ) {
		int CMD = 3767;
		// The task is encoded once, and that single array both sizes the buffer and supplies the
		// bytes copied after the password.
		byte [] taskbyte=autoRecordTask.toBytes();
		byte[]data=new byte[taskbyte.length+4];
		byte[]pwd=ByteOperator.intToByteArray(C.CONNECT_CAMERA_PASSWORD);
		ByteOperator.byteArrayCopy(data, 0, pwd, 0, 3); 
		ByteOperator.byteArrayCopy(data, 4, taskbyte, 0, taskbyte.length-1);
		
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
	
	
	public static byte[] K3769_deleteRecord(int videoStreamChannel,ArrayList<MyListViewItem> taskList) {
		int CMD = 3769;
		int num = MyListViewItem.getCheckedItemSize(taskList);
		// An eight-byte header (password, then item count) plus five bytes per record. Two checked
		// items give 18 bytes, with records at offsets 8 and 13.
		byte[]data=new byte[8+num*5];
		
		byte[]pwd=ByteOperator.intToByteArray(C.CONNECT_CAMERA_PASSWORD);
		ByteOperator.byteArrayCopy(data, 0, pwd, 0, 3);//密码
		
		byte[]temp;
		temp=ByteOperator.intToByteArray(num);//项数
		ByteOperator.byteArrayCopy(data, 4, temp, 0, 3);
		
		
		int i=0;
		for (MyListViewItem item:taskList) {
			// Only checked items of type 1 are written. i counts the records actually written, so
			// they pack without gaps; each is a video-type byte followed by a four-byte start
			// time.
			if(item.isCheck&&item.getItemType()==1) {
				data[8+i*5]=(byte) item.getVideoType();
				temp=ByteOperator.intToByteArray((int) item.getStartTimeInSec());
				ByteOperator.byteArrayCopy(data, 9+i*5, temp, 0, 3);
				i++;
			}
		}
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}	
	
	public static byte[] K3769_deleteRecord(int videoStreamChannel,MyListViewItem item) {
		int CMD = 3769;
		int num = 1;
		// Always 13 bytes for one record. Unlike the list overload, it does not look at isCheck or
		// the item type.
		byte[]data=new byte[8+num*5];
		
		byte[]pwd=ByteOperator.intToByteArray(C.CONNECT_CAMERA_PASSWORD);
		ByteOperator.byteArrayCopy(data, 0, pwd, 0, 3);//密码
		
		byte[]temp;
		temp=ByteOperator.intToByteArray(num);//项数
		ByteOperator.byteArrayCopy(data, 4, temp, 0, 3);
		
		data[8]=(byte) item.getVideoType();
		temp=ByteOperator.intToByteArray((int) item.getStartTimeInSec());
		ByteOperator.byteArrayCopy(data, 9, temp, 0, 3);
		
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}

	/**
	 * 开始/停止回放，指定录像类型与起始时间（UTC秒）
	 */
	public static byte[] K7007_replaySwitch_Start(int videoStreamChannel,boolean isStartReplay,int videoType,long startTimeInUTCSec) {
		Log.i(TAG, "--K7007_replaySwitch_Start-replayAt-timeStampInSec-----"
				+ CommonMethod.getTimeString(startTimeInUTCSec, "HH:mm:ss"));
		int CMD = 7007;
		// Ten bytes: password 0 to 3, start flag 4, videoType 5, start time 6 to 9.
		byte[]data=new byte[10];
		byte[]pwd=ByteOperator.intToByteArray(C.CONNECT_CAMERA_PASSWORD);
		ByteOperator.byteArrayCopy(data, 0, pwd, 0, 3);
		data[4]=isStartReplay?(byte)1:(byte)0;
		data[5]=(byte) videoType;
		ByteOperator.byteArrayCopy(data, 6, ByteOperator.intToByteArray((int) startTimeInUTCSec), 0, 3);
		return ISACameraProtocol.createProtocol(CMD, data, videoStreamChannel);
	}
}

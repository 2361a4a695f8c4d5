/*
 * Byte command codes for the TCP protocol, one distinct value per request kind. Every value is
 * below 0x80, so it stays positive when widened to int and compares as expected with a received
 * byte or with a code plus one.
 */
package andon.viewcontrol;

//tcp协议每句的包索引
public class TcpCommIndex {
	//心跳 识别 问候
	public static final byte tcpComm_sendUser = (byte)0x5c;
	public static final byte tcpComm_getSirenstatus = (byte)0x60;
	/**
	 * tcpHandler in SirenSetting_Control expects the reply to this command to carry this value
	 * plus one in byte 4.
	 */
	public static final byte tcpComm_setSiren = (byte)0x5e;
	public static final byte tcpComm_setWIFI = (byte)0x64;
	public static final byte tcpComm_testmodel = (byte)0x5a;
	public static final byte tcpComm_Power_Supply_open = (byte)0x56;
	public static final byte tcpComm_iden = (byte)0x01;
	public static final byte tcpComm_backupfile = (byte)0x0e;
	public static final byte tcpComm_APkey = (byte)0x1e;
	//手机设置R
	public static final byte tcpComm_sendR1 = (byte)0x03;
	public static final byte tcpComm_clearR = (byte)0x11;
	//搜索传感器 获取传感器列表
	public static final byte tcpComm_seachSensor = (byte)0x07;
	public static final byte tcpComm_delSensor = (byte)0x40;
	public static final byte tcpComm_sensorList = (byte)0x0A;
	//设置警笛声音
	public static final byte tcpComm_setSound = (byte)0x13;
	//获取日志
	public static final byte tcpComm_getLog = (byte)0x46;
	public static final byte tcpComm_Logiden = (byte)0x48;
	public static final byte tcpComm_LogValue = (byte)0x4A;
	
	//设置定时
	public static final byte tcpComm_setTimer = (byte)0x15;
	//解绑 轮询 遥控
	public static final byte tcpComm_exitNet = (byte)0x17;
	public static final byte tcpComm_remote =  (byte)0x19;
	public static final byte tcpComm_profile =  (byte)0x50;
	public static final byte tcpComm_idlightcolor =  (byte)0x52;
	public static final byte tcpComm_idlightopen =  (byte)0x54;
	
}

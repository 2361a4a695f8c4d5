/*
 * A Serializable holder for one camera: its ID, nickname, type, address and port, login, ipuID,
 * homeID, a Logo and a queue of CameraDairy entries. Each value is read and replaced through its
 * own getter and setter. Every string field starts empty and cameraPort starts at 0. Serializing a
 * Camera also needs the Logo and each queued CameraDairy to be serializable; otherwise writeObject
 * throws NotSerializableException.
 */
package andon.isa.database;

import andon.common.Log;

import java.io.Serializable;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Camera implements Serializable{
private final String TAG="Camera  ";
private String cameraId="";
private String argue="";
private String nickName="";//昵称
private String cameraDNS="";
private String cameraType="";//设备类型
private String cameraIP="";//设备IP
private int cameraPort;//设备端口
private String cameraUserName="";//设备用户名
private String password="";//设备密码
private String ipuID="";
private String homeID="";

private Logo logo=new Logo();
/**
 * A LinkedBlockingQueue, so entries can be added and removed from different threads. The field is
 * public, and setVortexActionLog replaces the whole queue.
 */
public Queue<CameraDairy> vortexActionLog= new LinkedBlockingQueue<>();


public String getHomeID() {
	return homeID;
}
/**
 * info only goes into the debug log and does not affect the stored value.
 */
public void setHomeID(String info, String homeID) {
	Log.d(TAG, "setHomeID info="+info);
	this.homeID = homeID;
}

public String getCameraId() {
	return cameraId;
}
public void setCameraId(String cameraId) {
	this.cameraId = cameraId;
}
public String getArgue() {
	return argue;
}
public void setArgue(String argue) {
	this.argue = argue;
}
public String getNickName() {
	return nickName;
}
public void setNickName(String nickName) {
	this.nickName = nickName;
}
public String getCameraDNS() {
	return cameraDNS;
}
public void setCameraDNS(String cameraDNS) {
	this.cameraDNS = cameraDNS;
}
public String getCameraType() {
	return cameraType;
}
public void setCameraType(String cameraType) {
	this.cameraType = cameraType;
}
public String getCameraIP() {
	return cameraIP;
}
public void setCameraIP(String cameraIP) {
	this.cameraIP = cameraIP;
}
public int getCameraPort() {
	return cameraPort;
}
public void setCameraPort(int cameraPort) {
	this.cameraPort = cameraPort;
}
public String getCameraUserName() {
	return cameraUserName;
}
public void setCameraUserName(String cameraUserName) {
	this.cameraUserName = cameraUserName;
}
public String getPassword() {
	return password;
}
public void setPassword(String password) {
	this.password = password;
}
public String getIpuID() {
	return ipuID;
}
public void setIpuID(String ipuID) {
	this.ipuID = ipuID;
}


public Queue<CameraDairy> getVortexActionLog() {
	return vortexActionLog;
}
public void setVortexActionLog(Queue<CameraDairy> vortexActionLog) {
	this.vortexActionLog = vortexActionLog;
}
public Logo getLogo() {
	return logo;
}
public void setLogo(Logo logo) {
	this.logo = logo;
}


}

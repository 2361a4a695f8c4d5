/*
 * Wraps cloud calls that link cameras to a host unit, and keeps the current user's cached camera
 * and host lists in step with them. Each network method creates C.cloudProtocol from the user's
 * credentials if it does not exist yet, builds parameters with it and posts them through the
 * HttpModel singleton. Its callback parses the reply with a fresh CloudMsgRetrun and sends the
 * caller's Handler a Message with the caller's what code, the error style in arg1 (102 on
 * transport failure) and results in arg2 or obj. The list builders turn cached data into one-entry
 * maps per camera and fill the static cameraType table.
 */
package andon.isa.setting;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Act5_40_linkageCubeone {
	/**
	 * Also passed to C.getCurrentUser, C.getCurrentIPU and the protocol builders, not only to
	 * logging.
	 */
	private static String TAG="Act5_40_linkageCubeone";
	/**
	 * Holds the guid parsed by the getISC3 callback on error style 1; getISC3 empties it before
	 * each request.
	 */
	public String ISC3_guid="";
	
	/**
	 * Requests camera info for a host guid; on style 1 obj is the parsed mcr.sGISC3_guid string.
	 */
	public void setCubeOneSearch(final int what,final Handler handler, String ipu_guid,final Context cx ){
		//判断是否已连接服务器
		if(C.cloudProtocol==null){
			// Created only while the field is null and then shared by every method here, so a
			// later change of user does not rebuild it from this class.
			C.cloudProtocol = new CloudProtocol(cx,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		//组装请求参数
		Map<String, String>   parameter = C.cloudProtocol.sendGetISC3InfoOrder(TAG,ipu_guid);
		// Captured by the callback, so the caller's what code returns unchanged alongside whatever
		// result fields get filled in.
		final Message message = new Message();			//创建消息
		message.what = what;
		//创建网络请求实体
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		//创建回调函数
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			CloudMsgRetrun mcr;
			@Override
			public void returnMsg(Message msg) {
				// 101 marks a transport success; any other value skips parsing.
				if(msg.what == 101){
					float returnNum = 0.0f;	//接收返回错误报文
					int errorstyle = 0;		//错误类型
					mcr = new CloudMsgRetrun ();
					
					returnNum = mcr.sendGetISC3InfoOrder((String)msg.obj);
					// Only style 1 counts as success below; arg2 still gets the raw float cast to
					// int, e.g. 1.0f becomes 1.
					errorstyle = C.getErrorStyle(returnNum);
					if(errorstyle==1){
						message.obj = mcr.sGISC3_guid;
					}
					message.arg1 = errorstyle;
					message.arg2 = (int)returnNum;
				}else {
					// Only arg1 is set on transport failure, so arg2 and obj keep their Message
					// defaults.
					message.arg1 = 102;
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(135, "https://api.cloud-service.example:8443/api/SendGetISC3InfoOrder.htm", parameter, httpCallBack);
		
	}
	
	/**
	 * Polls a UDP command's state; on style 1 arg2 is mcr.resultValue, otherwise the error number,
	 * so check arg1 before reading arg2.
	 */
	public void getUdpStatus(final int what, final Handler handler,String url,final Context cx){
		if(C.cloudProtocol==null){
			C.cloudProtocol = new CloudProtocol(cx,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		Map<String, String>   parameter = C.cloudProtocol.getUDPstatus(url);
		final Message message = new Message();			//创建消息
		message.what = what;
		//创建网络请求实体
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		//创建回调函数
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			CloudMsgRetrun mcr;
			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101){
					float returnNum = 0.0f;	//接收返回错误报文
					int errorstyle = 0;		//错误类型
					mcr = new CloudMsgRetrun ();
					
					returnNum = mcr.Common((String)msg.obj);
					errorstyle = C.getErrorStyle(returnNum);
					if(errorstyle==1){
						message.arg2 = mcr.resultValue;
					}else{
						message.arg2=(int) returnNum;
					}
					message.arg1 = errorstyle;
				}else {
					message.arg1 = 102;
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(86, "https://api.cloud-service.example:8443/api/Async_get_udp_command_state.htm", parameter, httpCallBack);
	}
	
	/**
	 * Fetches cameras on the same network as the host; on success obj is the parsed camera
	 * collection and ISC3_guid is updated as a side effect.
	 */
	public void getISC3(final int what,final Handler handler, String ipu_guid,final Context cx ){	
		//判断是否已连接服务器
		if(C.cloudProtocol==null){
			C.cloudProtocol = new CloudProtocol(cx,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		// Cleared first so a failed reply cannot leave a guid from an earlier request in the
		// field.
		ISC3_guid = "";
		//组装请求参数
		Map<String, String>   parameter = C.cloudProtocol.getInSameNetISC3InfoByIPU(TAG,ipu_guid);
		final Message message = new Message();			//创建消息
		message.what = what;
		//创建网络请求实体
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		//创建回调函数
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			CloudMsgRetrun mcr;
			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101){
					float returnNum = 0.0f;	//接收返回错误报文
					int errorstyle = 0;		//错误类型
					mcr = new CloudMsgRetrun ();
					
					returnNum = mcr.getInSameNetISC3InfoByIPU((String)msg.obj);
					errorstyle = C.getErrorStyle(returnNum);
					if(errorstyle==1){
						ISC3_guid = mcr.gInSNISC3_guid;
						message.obj = mcr.gInSNISC3_isc3s;
					}
					message.arg1 = errorstyle;
					message.arg2 = (int)returnNum;
				}else {
					message.arg1 = 102;
					message.arg1 = 102;
				}
				handler.sendMessage(message);
			}
		};
		httpModel.httpPostRequest(136, "https://api.cloud-service.example:8443/api/GetInSameNetISC3InfoByIPU.htm", parameter, httpCallBack);
		
	}
	
	
	/**
	 * Asks the cloud to link camera isc3_id to host ipu_guid; on success obj is the returned guid
	 * string.
	 */
	public void linkISC3(final int what,String ipu_guid, String isc3_id,final Context cx,final Handler handler ){
		
		Log.i(TAG+"linkISC3","isc3id = "+isc3_id);
		//判断是否已连接服务器
		if(C.cloudProtocol==null){
			C.cloudProtocol = new CloudProtocol(cx,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		}
		
		final Message message = new Message();			//创建消息
		message.what = what;
		//创建网络请求实体
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		//创建回调函数
		HttpModelCallBack httpCallBack = new HttpModelCallBack() {
			CloudMsgRetrun mcr;
			@Override
			public void returnMsg(Message msg) {
				if(msg.what == 101){
					float returnNum = 0.0f;	//接收返回错误报文
					int errorstyle = 0;		//错误类型
					mcr = new CloudMsgRetrun ();
					
					returnNum = mcr.addIpuAndISC3Link((String)msg.obj);
					errorstyle = C.getErrorStyle(returnNum);
					if(errorstyle==1){
						String udpstr = mcr.addIAISC3L_guid;
						Log.i(TAG,"return num = "+mcr.addIAISC3L_guid);
						message.obj = udpstr;
					}
					message.arg1 = errorstyle;
					message.arg2 = (int)returnNum;
				}else {
					Log.i(TAG,"linkISC3 netWork error ");
					message.arg1 = 102;
					// Unlike the other callbacks, arg2 is also set to 102 on transport failure.
					message.arg2 = 102;
				}
				handler.sendMessage(message);
			}
		};
		
		// The protocol method takes the camera id before the host guid, the reverse of this
		// method's parameter order.
		Map<String, String> parameter = C.cloudProtocol.addIpuAndISC3Link(TAG,isc3_id,ipu_guid);
		httpModel.httpPostRequest(127, "https://api.cloud-service.example:8443/api/addIpuAndISC3Link.htm", parameter, httpCallBack);
		
	}
	
	
	/**
	 * Static and shared by all instances; getISC3List adds or overwrites entries and nothing here
	 * clears them.
	 */
	public static HashMap<String,Integer> cameraType = new LinkedHashMap<String,Integer>();//[isc3 id，类型]
	
	public static Map<String, Integer> getCameraType() {
		return cameraType;
	}

	public static void setCameraType(HashMap<String, Integer> cameraType) {
		Act5_40_linkageCubeone.cameraType = cameraType;
	}
	
	/**
	 * Returns 0 when the table is null or lacks the id, e.g. for an id getISC3List never saw.
	 */
	public static int getTypeForList(String isc3ID){
		if(cameraType!=null)
			return cameraType.get(isc3ID)==null?0:cameraType.get(isc3ID);
		return 0;
	}

	/**
	 * 拼装用于布局显示的信息
	 * @param ISC3s
	 * @param ipu_guid
	 * @return
	 */
	public List<Map<String, String>> getISC3List(Queue<ISC3> ISC3s,String ipu_guid){
		Log.i(TAG+"getISC3List","getISC3List start");
		Log.i(TAG+"getISC3List","user.isc3 size="+C.getCurrentUser(TAG).getIsc3s().size());
		List<Map<String, String>> listMap=new ArrayList<Map<String, String>>();
		// A null or empty queue yields an empty list, not null.
		if(ISC3s!=null &&ISC3s.size()>0){
			Log.i(TAG+"getISC3List","getISC3List iscQueue.size()="+ISC3s.size());
			for (ISC3 isc3 : ISC3s){
				Log.i(TAG+"getISC3List","iscQueue isc3 id="+isc3.getiSC3ID());
				//未绑定主机的摄像头
				for (ISC3 u_isc3 : C.getCurrentUser(TAG).getIsc3s()){
					Log.i(TAG+"getISC3List","CurrentUser isc3 id="+u_isc3.getiSC3ID()+"   u_isc3.getIpuID()="+u_isc3.getIpuID());
					// First pass: a camera is unbound when the user's own list holds its id with
					// an empty host id; it is added with an empty value.
					if(isc3.getiSC3ID().equals(u_isc3.getiSC3ID())&&u_isc3.getIpuID().equals("")){
						Map<String, String> map = new HashMap<String, String>();
						map.put(isc3.getiSC3ID(), "");
						listMap.add(map);
						cameraType.put(isc3.getiSC3ID(), u_isc3.getType());
						break;
					}
				}
				// Runs even if the first pass matched, so a camera found in both places is added
				// twice.
				Queue<IPU> ipuList = C.getCurrentUser(TAG).getIpuList();
				for (IPU ipu : ipuList) {
					Log.i(TAG+"getISC3List","ipu.isc3 size="+ipu.getiSC3List().size()+"   ipu id = "+ipu.getIpuID());
					// Only the first host whose id equals ipu_guid is searched; the outer break
					// then ends the host loop.
					if (ipu.getIpuID().equals(ipu_guid)) {
						for (ISC3 i_isc3 : ipu.getiSC3List()) {
							Log.i(TAG+"getISC3List","ipu isc3 id="+i_isc3.getiSC3ID()+"   i_isc3.getIpuID()="+i_isc3.getIpuID());
							if (isc3.getiSC3ID().equals(i_isc3.getiSC3ID())) {
								Map<String, String> map = new HashMap<String, String>();
								map.put(isc3.getiSC3ID(), i_isc3.getIpuID());
								listMap.add(map);
								cameraType.put(isc3.getiSC3ID(), i_isc3.getType());
								break;
							}
						}
						break;
					}
				}	
			}
			return listMap;
		}else{
			return listMap;
		}
	}
	
	/**
	 * 拼装用于布局显示的信息
	 * @param ISC3s
	 * @param ipu_guid
	 * @return
	 */
	public List<Map<String, ISC3>> getISC3List_1(Queue<ISC3> ISC3s,String ipu_guid){
		Log.i(TAG+"getISC3List","getISC3List start");
		Log.i(TAG+"getISC3List","user.isc3 size="+C.getCurrentUser(TAG).getIsc3s().size());
		List<Map<String, ISC3>> listMap=new ArrayList<Map<String, ISC3>>();
		// Same two passes as getISC3List, but each value is the matched ISC3 object and cameraType
		// is left untouched.
		if(ISC3s!=null &&ISC3s.size()>0){
			Log.i(TAG+"getISC3List","getISC3List iscQueue.size()="+ISC3s.size());
			for (ISC3 isc3 : ISC3s){
				Log.i(TAG+"getISC3List","iscQueue isc3 id="+isc3.getiSC3ID());
				//未绑定主机的摄像头
				for (ISC3 u_isc3 : C.getCurrentUser(TAG).getIsc3s()){
					Log.i(TAG+"getISC3List","CurrentUser isc3 id="+u_isc3.getiSC3ID()+"   u_isc3.getIpuID()="+u_isc3.getIpuID());
					if(isc3.getiSC3ID().equals(u_isc3.getiSC3ID())&&u_isc3.getIpuID().equals("")){
						Map<String, ISC3> map = new HashMap<String, ISC3>();
						map.put(isc3.getiSC3ID(), u_isc3);
						listMap.add(map);
						break;
					}
				}
				Queue<IPU> ipuList = C.getCurrentUser(TAG).getIpuList();
				for (IPU ipu : ipuList) {
					Log.i(TAG+"getISC3List","ipu.isc3 size="+ipu.getiSC3List().size()+"   ipu id = "+ipu.getIpuID());
					if (ipu.getIpuID().equals(ipu_guid)) {
						for (ISC3 i_isc3 : ipu.getiSC3List()) {
							Log.i(TAG+"getISC3List","ipu isc3 id="+i_isc3.getiSC3ID()+"   i_isc3.getIpuID()="+i_isc3.getIpuID());
							if (isc3.getiSC3ID().equals(i_isc3.getiSC3ID())) {
								Map<String, ISC3> map = new HashMap<String, ISC3>();
								map.put(isc3.getiSC3ID(), i_isc3);
								listMap.add(map);
								break;
							}
						}
						break;
					}
				}	
			}
			return listMap;
		}else{
			return listMap;
		}
	}

	/**
	 * Local link: moves camera isc3_id from the user's unbound list to host ipu_guid's list,
	 * setting its host id and both alarms to "1".
	 */
	public void linkISC3(String isc3_id, String ipu_guid) {
		new IPU();
		for (ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
			if(isc3.getiSC3ID().equals(isc3_id)){
				// Removed before the host search, so if no host matches ipu_guid the camera leaves
				// the cache entirely.
				C.getCurrentUser(TAG).getIsc3s().remove(isc3);
				for (IPU ipu_t : C.getCurrentUser(TAG).getIpuList()) {
					if (ipu_t.getIpuID().equals(ipu_guid)) {
						isc3.setIpuID(ipu_guid);
						isc3.setSoundAlarm("1");
						isc3.setMoveAlarm("1");
						ipu_t.getiSC3List().add(isc3);
						// The current host gets the camera too, whether or not it is ipu_guid; an
						// empty list is appended to, and a null list is replaced by a new queue
						// holding it.
						if(C.getCurrentIPU(TAG).getiSC3List()!=null&&C.getCurrentIPU(TAG).getiSC3List().size()==0){
							C.getCurrentIPU(TAG).getiSC3List().add(isc3);
						}else if(C.getCurrentIPU(TAG).getiSC3List()==null){
							Queue<ISC3> tempIsc3List=new LinkedBlockingQueue<ISC3>();
							tempIsc3List.add(isc3);
							C.getCurrentIPU(TAG).setiSC3List(tempIsc3List);
						}else{
							boolean notsameisc3=true;
							for (ISC3 tempisc3 : C.getCurrentIPU(TAG).getiSC3List()) {
								if(tempisc3.getiSC3ID().equals(isc3.getiSC3ID())){
									notsameisc3=false;
									break;
								}
							}
							if(notsameisc3){
								C.getCurrentIPU(TAG).getiSC3List().add(isc3);
							}
						}
					}
				}
				
			}
		}
		//打印当前ipu数据
		for (IPU tempIPU : C.getCurrentUser(TAG).getIpuList()) {
			// Logging only, listing the cameras now under ipu_guid and then under the current
			// host.
			if(tempIPU.getIpuID().equals(ipu_guid)){
				for(ISC3 tempisc3 : tempIPU.getiSC3List()){
					Log.d(TAG, "tempisc3="+tempisc3.getiSC3ID()+"ipuid="+tempIPU.getIpuID());
				}
			}
		}
		for (ISC3 tempIsc3 : C.getCurrentIPU(TAG).getiSC3List()) {
			Log.i(TAG, "isc3id = "+tempIsc3.getiSC3ID());
		}
		
	}

	/**
	 * Reverses the local link: each matching camera under host ipuid gets an empty host id and
	 * returns to the user's unbound list, where getISC3List's first pass finds it.
	 */
	public static void removeISC3(String isc3_id, String ipuid) {
		for (IPU tempIPU : C.getCurrentUser(TAG).getIpuList()) {
			Log.d(TAG, "removeISC3 ipuid="+tempIPU.getIpuID()+" , "+ipuid +" ,isc3 size="+tempIPU.getiSC3List().size());
			if(tempIPU.getIpuID().equals(ipuid)){
				for (ISC3 isc3 : tempIPU.getiSC3List()) {
					Log.d(TAG, "removeISC3 isc3="+isc3.getiSC3ID()+" , "+isc3_id);
					if(isc3.getiSC3ID().equals(isc3_id)){
						tempIPU.getiSC3List().remove(isc3);
						isc3.setIpuID("");
						C.getCurrentUser(TAG).getIsc3s().add(isc3);
					}
				}
			}
		}
	}

	
}

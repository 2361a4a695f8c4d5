/*
 * Wraps several cloud HTTP queries and a sensor registration for the device manager, a TCP path
 * for searching sensors, and a helper that groups sensors by type into list rows. Each HTTP method
 * creates one Message tagged with the caller's id and posts through the shared HttpModel. In the
 * callback it sets arg1 from C.getErrorStyle and arg2 to the parsed code, and puts a payload in
 * obj only when the style is 1. A reply whose what is not 101 becomes arg1 102 with the raw code
 * in arg2. The TCP path stores the caller's Handler and Context in fields that two inner Handlers
 * read later.
 */
package andon.isa.setting;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.ISC3;
import andon.isa.database.SearchDateInteface;
import andon.isa.database.Sensor;
import andon.isa.fragment.Fragment5_10_device_manager;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.viewcontrol.Act1_16_Control;
import andon.viewcontrol.Act2_1_Control;
import andon.viewcontrol.Tcp_Control;
import andon.viewcontrol.Tcp_Manipulation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Act5_10_Device_Manager_Model {
	private static String TAG="Act5_10_Device_Manager_Model:";
	
    /**
     * get the timezone from cloud
     * 
     */
    public String getipuinfo_timezone = "";
    /**
     * Both inner Handlers send the TCP control command through this object.
     */
    private Tcp_Manipulation tcp_Manipulation;
    private byte[] readbuffer;
    
    /**
     * Sent as an empty message to the caller's Handler when a TCP connect or exchange fails.
     */
    private static final int TCP_NetWorkError = 510;
    /**
     * The caller's Handler and Context are saved here by tcp_SearchSensor. The inner Handlers read
     * them later, so they must be set before any TCP reply arrives.
     */
    private Handler handler;
    
    private Context context;
    /**
	 * get ipu online status
	 * @param callBack
	 * @param paramMap
	 * @param pt_logName
	 */
public void getIpuStutas(final int my_HandlerMessage,final Handler callBack,Map<String, String> paramMap,String pt_logName){
	  Log.i(TAG+"getIpuStutas",pt_logName+" get ipu stutas");
	   HttpModel httpModel = HttpModel.getHttpModelInstance();
	   final Message message=new Message();
	   message.what=my_HandlerMessage;
	   httpModel.httpPostRequest(
			   49, 
	         "https://api.vendor-cloud.example:8443/api/GetIpuOnOutLine.htm",
	         paramMap, new HttpModelCallBack() {
				
				@Override
				public void returnMsg(Message msg) {
					if(msg.what==101){
						CloudMsgRetrun msgReturn = new CloudMsgRetrun();
						float returnNum = msgReturn.Common((String)msg.obj);
						int type = C.getErrorStyle(returnNum);
						if(type==1){
							// On success obj is a Boolean, true only when returnValue is exactly
							// "0", so callers must cast it to Boolean rather than String.
							message.obj=msgReturn.returnValue.equals("0");//0在线的，1离线的
						    Log.i(TAG+"getIpuStutas","msgReturn.returnValue is "+msgReturn.returnValue);
						}
						message.arg1 = type;
						message.arg2 = (int)returnNum;
					}else{
						message.arg1=102;
						message.arg2=msg.what;
						message.obj="";
					} 
					callBack.sendMessage(message);//更新主线程显示
				}
			});
	
}
	/**
	 * get sensor info
	 * @param callBack
	 * @param paramMap
	 * @param pt_logName
	 */
public void getSensorList(final int my_HandlerMessage,final Handler callBack,Map<String, String> paramMap,String pt_logName){
	  Log.i(TAG+"getSensorList",pt_logName+" get sensor list");
	   HttpModel httpModel = HttpModel.getHttpModelInstance();
	   final Message message=new Message();
	   message.what=my_HandlerMessage;
	   httpModel.httpPostRequest(
			   156, 
	         "https://api.vendor-cloud.example:8443/api/GetSensorStateEX.htm",
	         paramMap, new HttpModelCallBack() {
				
				@Override
				public void returnMsg(Message msg) {
					if(msg.what==101){
						CloudMsgRetrun msgReturn = new CloudMsgRetrun();
						float returnNum = msgReturn.getSensorState((String)msg.obj);
						int type = C.getErrorStyle(returnNum);
						if(type==1){
							message.obj=msgReturn.getSenState_sensorlist;
						    Log.i(TAG+"getSensorList","msgReturn.returnValue is "+msgReturn.returnValue);
						}
						// The if guards only the arg1 assignment. For code 507, arg1 keeps the new
						// Message default of 0 while arg2 still receives 507.
						if(returnNum!=507)
						message.arg1 = type;
						message.arg2 = (int)returnNum;
					}else{
						message.arg1=102;
						message.arg2=msg.what;
						message.obj="";
					} 
					callBack.sendMessage(message);//更新主线程显示
				}
			});
}
	/**
	 * get camera  info
	 * @param callBack
	 * @param paramMap
	 * @param pt_logName
	 */
public void getCameraList(final int my_HandlerMessage,final Handler callBack,Map<String, String> paramMap,String pt_logName){
	  Log.i(TAG+"getCameraList",pt_logName+" get camera list");
	   HttpModel httpModel = HttpModel.getHttpModelInstance();
	   final Message message=new Message();
	   message.what=my_HandlerMessage;
	   httpModel.httpPostRequest(
			   44, 
	         "https://api.vendor-cloud.example:8443/api/GetCameraList.htm",
	         paramMap, new HttpModelCallBack() {
				
				@Override
				public void returnMsg(Message msg) {
					if(msg.what==101){
						CloudMsgRetrun msgReturn = new CloudMsgRetrun();
						float returnNum = msgReturn.getCameraList((String)msg.obj);
						int type = C.getErrorStyle(returnNum);
						if(type==1){
							// obj carries the parsed camera list only for style 1. It stays null
							// for other styles of a 101 reply, and becomes an empty string for
							// transport failures.
							message.obj=msgReturn.cameraList;
						    Log.i(TAG+"getCameraList","msgReturn.returnValue is "+msgReturn.returnValue);
						}
						message.arg1 = type;
						message.arg2 = (int)returnNum;
					}else{
						message.arg1=102;
						message.arg2=msg.what;
						message.obj="";
					} 
					callBack.sendMessage(message);//更新主线程显示
				}
			});
}
	/**
	 * get ipu  info
	 * @param my_HandlerMessage
	 * @param callBack
	 * @param paramMap
	 * @param pt_logName
	 */
	public void getIpuInfo(final int my_HandlerMessage, final Handler callBack,
			Map<String, String> paramMap, String pt_logName) {
		// The field is first seeded with the current IPU's local timezone. Anything reading it
		// before the callback runs therefore sees the local value, not the cloud one.
		getipuinfo_timezone = C.getCurrentIPU(TAG).getTimezone();
		Log.i(TAG+"getIpuInfo",pt_logName+" get camera list");
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = my_HandlerMessage;
		httpModel.httpPostRequest(14,
				"https://api.vendor-cloud.example:8443/api/ipu_sync.htm", paramMap,
				new HttpModelCallBack() {
					@Override
					public void returnMsg(Message msg) {
						if (msg.what == 101) {
							CloudMsgRetrun msgReturn = new CloudMsgRetrun();
							float returnNum = msgReturn.getIPUInfo((String) msg.obj,TAG);
							int type = C.getErrorStyle(returnNum);
							if (type == 1) {
								// The cloud timezone replaces the seeded value only when the style
								// is 1; otherwise the seeded value remains.
								getipuinfo_timezone = msgReturn.iputimezone;
								message.obj = msgReturn.IPUInfo;
								Log.i(TAG +"getIpuInfo", "msgReturn.returnValue is "+ msgReturn.returnValue);
							}
							message.arg1 = type;
							message.arg2 = (int) returnNum;
						} else {
							message.arg1 = 102;
							message.arg2 = msg.what;
							message.obj = "";
						}
						callBack.sendMessage(message);// 更新主线程显示
					}
				});
	}

	/**
	 * get ISC3 logical gateway list info.
	 * @param callBack
	 * @param paramMap
	 * @param LogInfo
	 */
	public void getIsc3List(final int my_HandlerMessage,
			final Handler callBack, Map<String, String> paramMap,
			String LogInfo) {
		Log.i(TAG+"getIsc3List",LogInfo+" get ISC3 list");
		HttpModel httpModel = HttpModel.getHttpModelInstance();
		final Message message = new Message();
		message.what = my_HandlerMessage;
		httpModel.httpPostRequest(14,
				"https://api.vendor-cloud.example:8443/api/ipu_sync.htm", paramMap,
				new HttpModelCallBack() {
					@Override
					public void returnMsg(Message msg) {
						if (msg.what == 101) {
							CloudMsgRetrun msgReturn = new CloudMsgRetrun();
							float returnNum = msgReturn.getISC3ListInfoByUser((String) msg.obj);
							int type = C.getErrorStyle(returnNum);
							if (type == 1) {
								// Success leaves obj unset here. The ISC3 entries are written
								// instead into the current user's list and the current IPU's list
								// held by C.
								Queue<ISC3> isc3list = msgReturn.gISC3BU_isc3s;
								Log.i(TAG+"getIsc3List","isc3list.size = "+ isc3list.size());
								if (isc3list != null) {
									// Both lists are emptied before refilling, so entries from an
									// earlier sync do not remain; removeAll with the list itself
									// as argument clears it.
									C.getCurrentUser(TAG)
											.getIsc3s().removeAll(
													C.getCurrentUser(TAG)
															.getIsc3s());
									C.getCurrentIPU(TAG)
											.getiSC3List()
											.removeAll(
													C.getCurrentIPU(TAG)
															.getiSC3List());
									// An ISC3 with an empty IPU id is kept on the user, and one
									// whose id equals the current IPU's goes to that IPU; any
									// other is dropped. Example: ids "", "A" and "B" with current
									// IPU "A" put the first on the user list and the second on the
									// IPU list, and skip the third.
									if (isc3list.size() > 0)
										for (ISC3 isc3 : isc3list) {
											Log.i(TAG+"getIsc3List","isc3.getIpuID()="+ isc3.getIpuID());
											if (isc3.getIpuID().equals("")) {
												C.getCurrentUser(TAG).getIsc3s().add(isc3);// 保存ism3信息
												continue;
											}
											if (isc3.getIpuID().equals(C
													.getCurrentIPU(TAG)
													.getIpuID())) {
												C.getCurrentIPU(TAG).getiSC3List().add(isc3);// 保存ism3信息
												continue;
											}
										}
								}

								Log.i(TAG+"getIsc3List", "msgReturn.returnValue is "+ msgReturn.returnValue);
							}
							message.arg1 = type;
							message.arg2 = (int) returnNum;
						} else {
							message.arg1 = 102;
							message.arg2 = msg.what;
							message.obj = "";
						}
						callBack.sendMessage(message);// 更新主线程显示
					}
				});
	}
	
	public void reg_Sensor(final int my_HandlerMessage,final Handler callBack,Queue<Sensor> sensorList,String imei,String sim,String pt_logName,Context context){
		Log.i(TAG+"reg_Sensor",pt_logName+" reg_Sensor  list");
		  // Lazily built from the current user's credentials; here the context goes straight to
		  // the constructor without a null check.
		  if(C.cloudProtocol==null){
			  C.cloudProtocol=new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
		  }
		   // The request names the current IPU by id, together with the given imei, sim and the
		   // sensors to register.
		   Map<String, String> paramMap = C.cloudProtocol.iPUSensorReg(pt_logName,C.getCurrentIPU(TAG).getIpuID(),imei, sim, sensorList);
	       HttpModel httpModel = HttpModel.getHttpModelInstance();
	       final Message message=new Message();
		   message.what=my_HandlerMessage;
		   httpModel.httpPostRequest(
				   142, 
		         "https://api.vendor-cloud.example:8443/api/IPUSensorReg.htm",
		         paramMap, new HttpModelCallBack() {
					
					@Override
					public void returnMsg(Message msg) {
						if(msg.what==101){
							CloudMsgRetrun msgReturn = new CloudMsgRetrun();
							float returnNum = msgReturn.iPUSensorReg((String)msg.obj);
							int type = C.getErrorStyle(returnNum);
							if(type==1){
								message.obj=msgReturn.IPUInfo;//ipu,reg sensor
								Log.i(TAG+"reg_Sensor","msgReturn.returnValue is "+msgReturn.returnValue);
							}
							message.arg1 = type;
							message.arg2 = (int)returnNum;
						}else{
							message.arg1=102;
							message.arg2=msg.what;
							message.obj="";
						} 
						callBack.sendMessage(message);//更新主线程显示
					}
	   });
	}
	
	
	/**
	 * Appends one row per sensor type present to arrayList, creating the list if it is null, and
	 * returns it. Nothing is added when sensorList or link is null or empty. link lists type codes
	 * in display order and is read at index 6, so it needs at least seven entries.
	 */
	public ArrayList<SearchDateInteface> getSensorDate(ArrayList<SearchDateInteface> arrayList,ArrayList<Sensor> sensorList,Integer[] link ,Context context){
		ArrayList<Sensor> sensorType0= new ArrayList<Sensor>();
		ArrayList<Sensor> sensorType1= new ArrayList<Sensor>();
		ArrayList<Sensor> sensorType2= new ArrayList<Sensor>();
		ArrayList<Sensor> sensorType3= new ArrayList<Sensor>();
		ArrayList<Sensor> sensorType4= new ArrayList<Sensor>();
		ArrayList<Sensor> sensorType5= new ArrayList<Sensor>();
		ArrayList<Sensor> sensorType6= new ArrayList<Sensor>();
		ArrayList<Sensor> sensorType7= new ArrayList<Sensor>();
		if(arrayList==null){
			arrayList=new ArrayList<SearchDateInteface>();
		}

		if(sensorList==null||link==null||sensorList.size()<1||link.length<1)
			return arrayList;
		// Each sensor goes into the first bucket whose link entry equals its type. Buckets 0 to 5
		// follow link[0] to link[5], and link[6] fills sensorType7. A type that matches no entry
		// is not counted.
		for(int i =0 ;i< sensorList.size();i++){
			Log.e(TAG+":setAdapter", "sensor type "+sensorList.get(i).getSensorType()+","+link[6]);
			if(sensorList.get(i).getSensorType() == link[0] ){
				sensorType0.add(sensorList.get(i));
			}else if(sensorList.get(i).getSensorType() == link[1]){
				sensorType1.add(sensorList.get(i));
			}
			else if(sensorList.get(i).getSensorType() == link[2]){
				sensorType2.add(sensorList.get(i));
			}
			else if(sensorList.get(i).getSensorType() == link[3]){
				sensorType3.add(sensorList.get(i));
			}
			else if(sensorList.get(i).getSensorType() == link[4]){
				sensorType4.add(sensorList.get(i));
			}
			else if(sensorList.get(i).getSensorType() == link[5]){
				sensorType5.add(sensorList.get(i));
			}
			else if(sensorList.get(i).getSensorType() == link[6]){
				sensorType7.add(sensorList.get(i));
			}
		}
		/**get the icon src and name**/
        List<Drawable> drawables=new ArrayList<Drawable>();
        List<String> name=new ArrayList<String>();
        // Icon and name pairs are appended in link order, one pair per entry whose value is 1 to
        // 7. Index i therefore lines up with link[i] only while every earlier entry is in that
        // range; an out-of-range value adds nothing and shifts later pairs.
        for(int i = 0;i< link.length;i++){
            if(link[i]==1){
                drawables.add(context.getResources().getDrawable(R.drawable.act3_7_small_2));
                name.add(context.getResources().getString(R.string.act3_1_contact));
            }
            if(link[i]==2){
                drawables.add(context.getResources().getDrawable(R.drawable.act3_7_small_3));
                name.add(context.getResources().getString(R.string.act3_1_motion));
            }
            if(link[i]==3){
                drawables.add(context.getResources().getDrawable(R.drawable.act3_7_small_1));
                name.add(context.getResources().getString(R.string.act3_1_remote));
            }
            if(link[i]==4){
                drawables.add(context.getResources().getDrawable(R.drawable.glass_icon));
                name.add(context.getResources().getString(R.string.class_name_title));
            }
            if(link[i]==5){
                drawables.add(context.getResources().getDrawable(R.drawable.act3_7_small_5));
                name.add(context.getResources().getString(R.string.socket_name_title));
            }
            if(link[i]==6){
                drawables.add(context.getResources().getDrawable(R.drawable.act3_7_small_6));
                name.add(context.getResources().getString(R.string.sensor_type_smoke_Sensor));
            }
            if(link[i]==7){
                drawables.add(context.getResources().getDrawable(R.drawable.act5_37_1siren_edit_icon_03));
                name.add(context.getResources().getString(R.string.sensor_type_siren_Sensor));
            }
        }

				
		Fragment5_10_device_manager fragmentDeviceManager=new Fragment5_10_device_manager();
		// A row is added only for a non-empty bucket, with the count as its text. Example: link
		// {1,2,3,4,5,6,7} and sensors of types 2, 2 and 6 yield ("2", motion icon, motion name),
		// then ("1", smoke icon, smoke name).
		if(sensorType0.size() > 0){
			arrayList.add(new SearchDateInteface(String.valueOf(sensorType0.size()),drawables.get(0),name.get(0)));
		}
		if(sensorType1.size() > 0){
			arrayList.add(new SearchDateInteface(String.valueOf(sensorType1.size()),drawables.get(1),name.get(1)));
		}
		if(sensorType2.size() > 0){
			arrayList.add(new SearchDateInteface(String.valueOf(sensorType2.size()),drawables.get(2),name.get(2)));
		}
		if(sensorType3.size() > 0){
			arrayList.add(new SearchDateInteface(String.valueOf(sensorType3.size()),drawables.get(3),name.get(3)));
		}
		if(sensorType4.size() > 0){
			arrayList.add(new SearchDateInteface(String.valueOf(sensorType4.size()),drawables.get(4),name.get(4)));
		}
		if(sensorType5.size() > 0){
			arrayList.add(new SearchDateInteface(String.valueOf(sensorType5.size()),drawables.get(5),name.get(5)));
		}
		if(sensorType7.size() > 0){
			arrayList.add(new SearchDateInteface(String.valueOf(sensorType7.size()),drawables.get(6),name.get(6)));
		}
		return arrayList;
	}
	/**
	 * TCP方式查询传感器
	 * @param callBack,context,control
	 */
public void tcp_SearchSensor(Handler callBack,Context context,Act1_16_Control control){
	  // Stored first, so the inner Handlers can reach the caller once TCP replies start arriving.
	  this.handler=callBack;
	  this.context=context;
	    // With a live TCP connection, the search goes straight through control for the current
	    // IPU. Otherwise a connection is opened with seachIpu as its listener, whose success case
	    // issues the command instead.
	    if(Tcp_Control.isTcpConn()){
	    	control.seachSensor(C.getCurrentIPU(TAG).getIpuID());
	    }else{
	    	if(C.getCurrentIPU(TAG).getIp().equals(""))
	    		Act2_1_Control.tcp_conn(context,seachIpu,false,true);
	    	else
	    		Act2_1_Control.tcp_conn(context,seachIpu,false,true);
	    }
	    
}
	/**
	 * TCP 连接信息返回
	 */
	Handler seachIpu=new Handler(){
		@Override
    	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both inner Handlers are built with the no-argument constructor when this object is
			// created, so they deliver on that thread's Looper. On 999 the byte 7 control command
			// goes out with tcp_Handler as its reply handler. Codes 99 and 13 report
			// TCP_NetWorkError to the caller.
			switch (msg.what) {
				case 999:            //代表连接成功
					tcp_Manipulation.control(context,tcp_Handler,(byte) 7,true);
				    break;
				case 99:
				case 13:
					handler.sendEmptyMessage(TCP_NetWorkError);//网络连接失败
				default:
					break;
			}
		}
	};
	/***
	 * TCP 通信信息返回
	 */
	Handler tcp_Handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A what of 102 reports TCP_NetWorkError to the caller. A what of 100 sends the byte 7
			// command again through this same Handler, so each 100 reply triggers another request.
			if(msg.what==102)//连接失败
				handler.sendEmptyMessage(TCP_NetWorkError);//网络连接失败
			if(msg.what==100){
				tcp_Manipulation.control(context,tcp_Handler,(byte) 7,true);
			}
			super.handleMessage(msg);
		}
	};
}

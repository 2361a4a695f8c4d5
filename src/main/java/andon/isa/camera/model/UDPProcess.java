package andon.isa.camera.model;

import andon.common.Log;
import andon.udp.UDPModel;
import andon.udp.UDPModelCallBack;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UDPProcess extends Thread {
	
	private String TAG = "UDPProcess";
	
	/**
	 * Bytes not set in the constructor stay zero.
	 */
	byte[] data = new byte[27];
	String ipServer = "255.255.255.255";
	int port = 10000;
	int udpID = 200;
	final int udpSendInterval = 100;
	int udpSendRunCount = 20;
	UDPModel udpModel = UDPModel.getUdpModelInstance();
	
	/**
	 * Keyed by camera id, so a camera that answers several of the 20 probes is stored once.
	 */
	private HashMap<String, cameraInfo> caminfoList = new HashMap<String, cameraInfo>();;
	Handler handler;

	public UDPProcess(Handler h) {
		data[0] = 0x4D;// M
		data[1] = 0x4F;// O
		data[2] = 0x5F;
		data[3] = 0x49;
		data[15] = 0x04;

		data[26] = 0x01;
		handler = h;
	}

	public void udpSearch() {
		UDPModelCallBack udpCallBack = new UDPModelCallBack(){
			public void returnMsg(String context, Message msg) {
				@SuppressWarnings("unchecked")
				HashMap<String,Object> data = (HashMap<String,Object>)msg.obj;
 
                byte[] getBak = (byte[])data.get("data");
                // At least 87 bytes are required, because the port is read from offsets 85 and 86.
                if (getBak == null || getBak.length < 87) {
                	return;
                }
                byte[] _len = new byte[4];
                // This 4-byte field is little-endian, so bytes {65,0,0,0} pass the check.
                System.arraycopy(getBak, 15, _len, 0, 4);
                Integer s_len = bytes4int(_len);
 
                if(s_len == 65)
                {
                	byte[] na = new byte[2];
                    System.arraycopy(getBak, 4, na, 0, 2);
                    Integer numCharactcer = bytes2int(na);
                    byte a1 = 77;
                    byte a2 = 79;
                    byte a3 = 95;
                    byte a4 = 73;
                    // A reply must begin with the same four header bytes as the probe.
                    if (getBak[0] == a1 && getBak[1] == a2 && getBak[2] == a3 && getBak[3] == a4) {
                    	if(numCharactcer == 1)
                    	{
                    		byte[] bj = new byte[4];
                    		System.arraycopy(getBak, 77, bj, 0, 4);
                    		String hardverinfo = ""+bj[0] + "." +bj[1] + "." +bj[2] + "." +bj[3];
                    		
                    		cameraInfo caminfo = new cameraInfo();
                    		byte[] bID = new byte[13];
                    		// The 13-byte id field ends at its first zero byte. With no zero, all
                    		// 13 bytes are kept. The name below uses the same rule over 21 bytes
                    		// from offset 36.
                    		System.arraycopy(getBak, 23, bID, 0, 13);
                    		int i = 0;
                    		for (i = 0; i < 13; i++) {
                    			if (bID[i] == 0) {
                    				break;
                    			}
                    		}
                    		byte[] tbID = new byte[i];
                    		System.arraycopy(bID, 0, tbID, 0, i);
                    		caminfo.setId(new String(tbID));
                    		byte[] bName = new byte[21];
                    		System.arraycopy(getBak, 36, bName, 0, 21);
                    		for (i = 0; i < 21; i++) {
                    			if (bName[i] == 0) {
                    				break;
                    			}
                    		}
                    		byte[] truename = new byte[i];
                    		System.arraycopy(bName, 0, truename, 0, i);
                    		caminfo.setName(new String(truename));
                    		caminfo.setIp((String)data.get("ip"));
                    		// The port is read big-endian. For example 0x1F,0x90 gives 8080, while
                    		// values of 0x8000 or more come out negative.
                    		caminfo.setPort(getShort(getBak, 85));
                    		// Only the first reply for an id is logged and version-checked. A
                    		// camera with a rejected version is checked again on its next reply.
                    		if ( caminfoList.get(caminfo.getId()) == null) {
                    			Log.d(TAG+":run","caminfo: id:" + caminfo.getId()
    									+ " ip:" + caminfo.getIp() + " name:"
    									+ caminfo.getName() + " port:" + caminfo.getPort()
    									+" hardwarever:"+hardverinfo);
                    			
                    			//只添加新版固件的M3机器
                    			if(checkCameraHardwareVersion(hardverinfo))
                    			{
                    				Log.d(TAG+":run","caminfo :this camera is new M3");
	                    			caminfoList.put(caminfo.id, caminfo);
                    			}
                    			else
                    			{
                    				Log.d(TAG+":run","caminfo :this camera is oldM3");
                    			}
                    		}
                    	}
                    }
                }
				
			}
		};
		
		udpModel.UDPCreate(udpID, ipServer, port, udpCallBack);
		
		
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask(){
			public void run() { 
				if(udpSendRunCount > 0)
				{
					// Each send runs on its own thread, so the timer thread is not held up by the
					// socket.
					new Thread(new Runnable(){
						public void run()
						{
							udpModel.sendData(udpID, data);
						}
					}).start();
				}
				else
				{
					timer.cancel();
					Message msg = new Message();
					// The handler receives this same HashMap object, not a copy.
					msg.obj = caminfoList;
					handler.sendMessage(msg);
					udpModel.UDPStop(TAG,udpID);
				}
				udpSendRunCount--;
			}
		};
		timer.schedule(timerTask,0 ,udpSendInterval);
	}

	public static Boolean checkCameraHardwareVersion(String hardverinfo)
	{
		Boolean isOK = false;
		// Exact string match. Only these two versions are accepted.
		if(hardverinfo.equals("17.37.2.47") || hardverinfo.equals("17.37.2.49"))
		{
			isOK = true;
		}
		return isOK;
	}
	
    // little-endian: b[0] is the low byte
    public Integer bytes2int(byte[] b) {

        // Little-endian: {0x01,0x00} gives 1. The result always lies between 0 and 65535.
        int res = b[0] & 0xff;
        res |= ((b[1] << 8) & 0xFF00);
        return res;
    }
    
    public static short getShort(byte[] b,int index) {
        return (short) (((b[index] << 8) | b[index + 1] & 0xff));
    }
    
    public static int bytes4int(byte[] bytes) {

        // Little-endian across four bytes. A top byte of 0x80 or more makes the int negative.
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1]<<8) & 0xFF00);
        addr |=((bytes[2]<<16)& 0xFF0000);
        addr |=((bytes[3]<<24)& 0xFF000000);
        return addr;      
    
    }
	
	/**
	 * Plain holder filled by the reply parser. homeid is never set in this class.
	 */
	public class cameraInfo {
		public String homeid;
		public String id;
		public String name;
		public String ip;
		public int port;

		public String getHomeid() {
			return homeid;
		}

		public void setHomeid(String homeid) {
			this.homeid = homeid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

	}

}

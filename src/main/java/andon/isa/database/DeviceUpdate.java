/*
 * Checks each IPU and ISC3 of the current user for newer firmware, one device at a time, and
 * collects the results in the shared static deviceUpdateList. The static DeviceUpdate(Context,
 * boolean) method resets the lists, copies the devices and sends the first request of each kind.
 * Every reply reaches the static handler, which records the device just asked about and then
 * requests the next one. The counters i and n keep the two chains independent, and updateStatus
 * and removedevice later edit or drop entries by mac.
 */
package andon.isa.database;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.protocol.CloudProtocol;
import andon.isa.setting.Firmware_Update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @ClassName: DeviceUpdate
 * @Description: 设备软件升级实体类
 */
public class DeviceUpdate {
	final public static int getIPUUpdate = 1000;
	final public static int getISC3Update = 2000;
	public static final String TAG = "DeviceUpdate";
	
	public String mac;					//设备mac地址
	public String firmversion;			//当前版本号
	public String time;					//检查时间
	public String isNeddUpdate;			//服务器返回的更新信息
	/**
	 * Result of CommonMethod.compareVersion(current version, server "version"); updateStatus can
	 * overwrite it.
	 */
	public int canUpdate;				//版本比较结果
	
	public DeviceUpdate(String macAdress, String fw, String timeString,
			String up, int canupdate) {
		this.mac = macAdress;
		this.firmversion = fw;
		this.time = timeString;
		this.isNeddUpdate = up;
		this.canUpdate = canupdate;
	}

	/**
	 * Results of the current run; cleared at each start, so entries are unique by mac only within
	 * one run.
	 */
	public static ArrayList<DeviceUpdate> deviceUpdateList = new ArrayList<DeviceUpdate>();
	/**
	 * Snapshots taken at start that the handler reads by index, so they must stay unchanged while
	 * a chain runs.
	 */
	public static ArrayList<IPU> IPUlist = new ArrayList<IPU>();
	public static ArrayList<ISC3> isc3list = new ArrayList<ISC3>();
	public static int ipuSize = 0;
	public static int isc3Size = 0;
	/**
	 * Index of the next IPU to request, incremented after each request. Example: with two IPUs,
	 * the start requests index 0 and sets i = 1. The first reply is stored for IPUlist.get(0),
	 * then index 1 is requested and i becomes 2. The second reply is stored for IPUlist.get(1),
	 * and since 2 is not below 2 the chain ends.
	 */
	public static int i = 0;
	public static int n = 0;
	public static Context context;
	
	/* 网络数据请求handler */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only an arg1 of 100 whose map has non-empty "update" and "version" values records a
			// result; any other reply just moves on, so one failed request does not stall the
			// chain.
			switch (msg.what) {
			case getIPUUpdate:
				if (msg.arg1 == 100) {
					Map<String, String> newst = new HashMap<String, String>();
					newst = (Map<String, String>) msg.obj;
					if (newst != null && newst.get("update") != null && !newst.get("update").equals("") && newst.get("version") != null && !newst.get("version").equals("")) {
						// Built for the device requested last (index i - 1), not the one at i.
						DeviceUpdate du = new DeviceUpdate(IPUlist.get(i - 1).getIpuID(),
								IPUlist.get(i - 1).getFirmwareVersion(), String.valueOf(System.currentTimeMillis()), 
								newst.get("update"), CommonMethod.compareVersion(IPUlist.get(i - 1).getFirmwareVersion(), newst.get("version")));
						// Skips the entry if its mac is already listed; a null mac never matches,
						// so such an entry is always added.
						boolean ishave = false;
						for (DeviceUpdate duu : DeviceUpdate.deviceUpdateList) {
							if (du.mac != null && du.mac.equals(duu.mac)) {
								ishave = true;
							}
						}
						if (!ishave) {
							DeviceUpdate.deviceUpdateList.add(du);
						}
					}
					// Requests the next device only while some remain; once i reaches ipuSize no
					// request follows and the chain ends.
					if (i < ipuSize) {
						Firmware_Update.getNewsForIPU(getIPUUpdate, handler, context, "DeviceUpdate", IPUlist.get(i));
						i++;
					}
				} else if (msg.arg1 == 102) {
					if (i < ipuSize) {
						Firmware_Update.getNewsForIPU(getIPUUpdate, handler, context, "DeviceUpdate", IPUlist.get(i));
						i++;
					}
				} else {
					if (i < ipuSize) {
						Firmware_Update.getNewsForIPU(getIPUUpdate, handler, context, "DeviceUpdate", IPUlist.get(i));
						i++;
					}
				}
				break;
			case getISC3Update:
				if (msg.arg1 == 100) {
					Map<String, String> newst = new HashMap<String, String>();
					newst = (Map<String, String>) msg.obj;
					if (newst != null && newst.get("update") != null && !newst.get("update").equals("") && newst.get("version") != null && !newst.get("version").equals("")) {
						// Same as the IPU case, using index n - 1 and the ISC3 id.
						DeviceUpdate du = new DeviceUpdate(isc3list.get(n - 1).getiSC3ID(),
								isc3list.get(n - 1).getFirmwareVersion(), String.valueOf(System.currentTimeMillis()), 
								newst.get("update"), CommonMethod.compareVersion(isc3list.get(n - 1).getFirmwareVersion(), newst.get("version")));
						boolean ishave = false;
						for (DeviceUpdate duu : DeviceUpdate.deviceUpdateList) {
							if (du.mac != null && du.mac.equals(duu.mac)) {
								ishave = true;
							}
						}
						if (!ishave) {
							DeviceUpdate.deviceUpdateList.add(du);
						}
					}
					if (n < isc3Size) {
						Map<String, String> param = C.cloudProtocol.getnewst(isc3list.get(n).getiSC3ID(), isc3list.get(n).getFirmwareVersion(), 
								isc3list.get(n).getProductNum(), isc3list.get(n).getProductModel(), isc3list.get(n).getHardwareVersion());
						Firmware_Update.getNews(getISC3Update, handler, param, "DeviceUpdate", 2);
						n++;
					}
				} else if (msg.arg1 == 102) {
					if (n < isc3Size) {
						Map<String, String> param = C.cloudProtocol.getnewst(isc3list.get(n).getiSC3ID(), isc3list.get(n).getFirmwareVersion(), 
								isc3list.get(n).getProductNum(), isc3list.get(n).getProductModel(), isc3list.get(n).getHardwareVersion());
						Firmware_Update.getNews(getISC3Update, handler, param, "DeviceUpdate", 2);
						n++;
					}
				} else {
					if (n < isc3Size) {
						Map<String, String> param = C.cloudProtocol.getnewst(isc3list.get(n).getiSC3ID(), isc3list.get(n).getFirmwareVersion(), 
								isc3list.get(n).getProductNum(), isc3list.get(n).getProductModel(), isc3list.get(n).getHardwareVersion());
						Firmware_Update.getNews(getISC3Update, handler, param, "DeviceUpdate", 2);
						n++;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public String toString() {
		String info = "";
		info += "mac:" + mac + "|firmversion:" + firmversion + "|isNeddUpdate:"
				+ isNeddUpdate + "|canUpdate:" + canUpdate;
		return info;
	}

	public static Queue<ISC3> cameralist = new LinkedBlockingQueue<ISC3>();
	
	/**
	 * Returns a new queue holding, in input order, only the cameras whose home ID equals the
	 * current home's; the input queue is not modified.
	 */
	public static Queue<ISC3> sortCamralist(Queue<ISC3> cameralist){
		Queue<ISC3> templist = new LinkedBlockingQueue<ISC3>();
		ArrayList<ISC3> listTemp = new ArrayList<ISC3>();		//当前家庭的摄像机列表（原列表顺序不变）
		ArrayList<ISC3> listTemp2 = new ArrayList<ISC3>();		//按固件版本去重的摄像头列表
		for(ISC3 tmpisc3 : cameralist){
			if(tmpisc3.getHomeID().equals(C.getCurrentHome().getHomeID())){
				listTemp.add(tmpisc3);
				if(listTemp2.size() != 0){
					boolean samefir = false ;
					for(ISC3 tmpisc3_2 : listTemp2){
						if(tmpisc3.getFirmwareVersion().equals(tmpisc3_2)){
							samefir = true;
							break;
						}
					}
					if(!samefir){
						listTemp2.add(tmpisc3);
					}
				}else{
					listTemp2.add(tmpisc3);
				}
				
			}
			Log.i(TAG, "-------------listTemp="+listTemp.size());
		}
			for(ISC3 i:listTemp){
				templist.add(i);
				Log.i(TAG, "listemp camera="+i.getiSC3ID());
			}
		return templist;
	}
	
	/**
	 * @Description: 检查设备是否要升级
	 */
	public static void DeviceUpdate(Context ct, boolean sortList) {
		ipuSize = C.getCurrentUser(TAG).getIpuList().size();
		isc3Size = C.isc3AllList.size();
		// With sortList, isc3Size becomes the filtered count, so other homes' cameras are skipped;
		// without it, cameralist is C.isc3AllList itself.
		if(sortList){
			cameralist = sortCamralist(C.isc3AllList);
			isc3Size = cameralist.size();
		}else{
			cameralist = C.isc3AllList;
		}
		context = ct;
		IPUlist.clear();
		isc3list.clear();
		deviceUpdateList.clear();
		
		/* IPU和ISC3分别按顺序逐个检查升级 */
		if (ipuSize > 0) {
			i = 0;
			Log.e(TAG, "IPUz个数" + C.getCurrentUser(TAG).getIpuList().size());
			for (IPU ipu : C.getCurrentUser(TAG).getIpuList()) {
				IPUlist.add(ipu);
			}
			Firmware_Update.getNewsForIPU(getIPUUpdate, handler, context, "DeviceUpdate", IPUlist.get(i));
			i++;
		}
		if (isc3Size > 0) {
			n = 0;
			Log.e(TAG, "ISC3zz个数" + cameralist.size());
			for (ISC3 tmp : cameralist) {
				isc3list.add(tmp);
			}
			// getnewst needs a cloud protocol, so one is created from the current user's getTels,
			// password and country code if none exists.
			if(C.cloudProtocol == null){
				C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(),
						C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			}
			Map<String, String> param = C.cloudProtocol.getnewst(isc3list.get(n).getiSC3ID(), isc3list.get(n)
					.getFirmwareVersion(), isc3list.get(n).getProductNum(), isc3list
					.get(n).getProductModel(), isc3list.get(n)
					.getHardwareVersion());
			Firmware_Update.getNews(getISC3Update, handler, param, "DeviceUpdate", 2);
			n++;
		}
		Log.e(TAG, "IPU个数" + C.getCurrentUser(TAG).getIpuList().size());
	}

	/**
	 * Overwrites the firmware version and compare result of the entry whose mac matches ignoring
	 * case, taking the last match if there are several; an unknown mac changes nothing. The local
	 * i and n shadow the static counters, so a running chain is untouched.
	 */
	public static void updateStatus(String mac, String firmversion, int canUpdate) {
		boolean isFound = false;
		int i = 0;
		for (int n = 0; n < deviceUpdateList.size(); n++) {
			if (deviceUpdateList.get(n).mac.equalsIgnoreCase(mac)) {
				i = n;
				isFound = true;
			}
		}
		if (isFound) {
			deviceUpdateList.get(i).firmversion = firmversion;
			deviceUpdateList.get(i).canUpdate = canUpdate;
		}
	}
	
	/**
	 * Matches mac case-sensitively, unlike updateStatus; any exception during the scan is printed
	 * and swallowed before the remaining count is logged.
	 */
	public static void removedevice(String mac){
		try {
			for(DeviceUpdate du : deviceUpdateList){
				if(du.mac.equals(mac))
					deviceUpdateList.remove(du);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "removedevice="+deviceUpdateList.size());
	}
}

/*
 * Describes one security mode: its name and ids, a type code, entry and exit delays, and the
 * sensors and cameras taking part, each with its own action flags for several targets. Callers
 * fill it through setters, or by adding to the live queues the getters return, then call getInfo
 * to turn the whole mode into a JSON string. In that string the delay settings, the camera array
 * and the sensor array sit under one "mode" key next to "name". Each camera carries two detail
 * entries, motion first and then sound.
 */
package andon.isa.database;

import andon.common.Log;
import andon.isa.camera.model.CameraInfo;

import java.io.Serializable;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mode implements Serializable {
	private final String TAG = "Mode ";
	private String modeID = "";
	private String modeName = "";
	private String runstatus = "";
	private String ipuID = "";

	public static final int MTYPE_ARM = 0;
	public static final int MTYPE_HOM = 1;
	public static final int MTYPE_DISARM = 2;
	public static final int MTYPE_PANIC = 3;
	public static final int MTYPE_MODE = 999;
	/**
	 * Defaults to MTYPE_MODE (999). setmType accepts any int, not only the five constants.
	 */
	private int mType = MTYPE_MODE;

	private boolean isAdd = false;

	/**
	 * Both queues keep insertion order, and that order becomes the order of the arrays in getInfo.
	 * The getters hand out the live queue, so adding to it changes this mode.
	 */
	private Queue<Sensor> modeSensors = new LinkedBlockingQueue<Sensor>();// 模式下的探测器
	private Queue<CameraInfo> modeISC3 = new LinkedBlockingQueue<CameraInfo>();//模式下的摄像头

	private int entry_delay = 0;
	private int exit_delay = 0;

	/**
	 * Preset delay choices. The setters do not check against them, so entry_delay and exit_delay
	 * can hold any int, including their default 0.
	 */
	public static final int[] exitdelayTime = { 30, 60, 180, 300 };
	public static final int[] entrydelayTime = { 10, 30, 60, 180 };

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public int getEntry_delay() {
		return entry_delay;
	}

	public void setEntry_delay(int entry_delay) {
		this.entry_delay = entry_delay;
	}

	public int getExit_delay() {
		return exit_delay;
	}

	public void setExit_delay(int exit_delay) {
		this.exit_delay = exit_delay;
	}

	public String getmodeID() {
		return modeID;
	}

	public void setmodeID(String modeID) {
		this.modeID = modeID;
	}

	public String getmodeName() {
		return modeName;
	}

	public void setmodeName(String modeName) {
		this.modeName = modeName;
	}

	public String getRunstatus() {
		return runstatus;
	}

	public void setRunstatus(String runstatus) {
		this.runstatus = runstatus;
	}

	public String getIpuID() {
		return ipuID;
	}

	public void setIpuID(String ipuID) {
		this.ipuID = ipuID;
	}

	public Queue<Sensor> getmodeSensors() {
		return modeSensors;
	}

	public void setmodeSensors(Queue<Sensor> modeSensors) {
		this.modeSensors = modeSensors;
	}

	public Queue<CameraInfo> getmodeISC3() {
		return modeISC3;
	}

	public void setmodeISC3(Queue<CameraInfo> modeISC3) {
		this.modeISC3 = modeISC3;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	/**
	 * Everything is built inside one try. If a getter or put throws, the error is printed and the
	 * partly built object is returned; because "mode" is attached last, the result may then hold
	 * only "name".
	 */
	public String getInfo() {
		JSONObject modeobj = null;
		try {
			modeobj = new JSONObject();
			modeobj.put("name", getmodeName());

			JSONObject obj = new JSONObject();

			// 探测器
			JSONArray sensorarr = new JSONArray();
			// One entry per sensor: its mac, its detect settings under "sets", and three action
			// groups, acts_ipu, acts_isc and acts_cloud, each mapping flag names to the sensor's
			// values.
			for (Sensor sn : getmodeSensors()) {
				Log.i(TAG, "mode sensor=" + sn.getMac());
				JSONObject sensorobj = new JSONObject();
				sensorobj.put("mac", sn.getMac());

				JSONObject sets_obj = new JSONObject();
				sets_obj.put("detect", sn.getDetect());
				sets_obj.put("detect_display", sn.getDetect_display());

				JSONObject acts_ipu = new JSONObject();
				acts_ipu.put("alarm", sn.getIpuAlarm());
				acts_ipu.put("log", sn.getIpu_log());
				acts_ipu.put("siren", sn.getIpu_siren());

				JSONObject acts_cloudobj = new JSONObject();

				acts_cloudobj.put("alarm", sn.getCloud_alarm());
				acts_cloudobj.put("call", sn.getCloud_call());
				acts_cloudobj.put("sms", sn.getCloud_sms());
				acts_cloudobj.put("email", sn.getCloud_email());
				acts_cloudobj.put("msg", sn.getCloud_msg());
				acts_cloudobj.put("push", sn.getCloud_push());
				acts_cloudobj.put("log", sn.getCloud_log());

				JSONObject acts_iscobj = new JSONObject();
				acts_iscobj.put("alarm", sn.getIsc_alarm());
				acts_iscobj.put("log", sn.getIsc_log());
				acts_iscobj.put("notice", sn.getIsc_notic());
				acts_iscobj.put("pic", sn.getIsc_pic());
				acts_iscobj.put("track", sn.getIsc_track());
				acts_iscobj.put("video", sn.getIsc_video());

				sensorobj.put("sets", sets_obj);
				sensorobj.put("acts_ipu", acts_ipu);
				sensorobj.put("acts_isc", acts_iscobj);
				sensorobj.put("acts_cloud", acts_cloudobj);
				sensorarr.put(sensorobj);
			}
			
			// 摄像头
			JSONArray cameraarr = new JSONArray();
			// Each camera gets a "detail" array of exactly two entries. They have the same shape
			// as a sensor entry, plus a "sen" value and an "at" tag: motion first with at 1, sound
			// second with at 2.
			for (CameraInfo ci : getmodeISC3()) {
				JSONObject cameraobj = new JSONObject();
				cameraobj.put("mac", ci.getCameraMAC());

				JSONArray detailarr = new JSONArray();
				
				//motion
				JSONObject detailobj = new JSONObject();
				JSONObject sets_obj = new JSONObject();
				sets_obj.put("detect", ci.getMotiondetect());
				sets_obj.put("detect_display", ci.getMotiondetect_display());
				Log.i(TAG,"sen="+ci.getMotionsen());
				sets_obj.put("sen", ci.getMotionsen());
				
				JSONObject acts_ipu = new JSONObject();
				acts_ipu.put("alarm", ci.getIpu_motion_alarm());
				acts_ipu.put("siren", ci.getIpu_motion_siren());
				acts_ipu.put("log", ci.getIpu_motion_log());

				JSONObject acts_cloudobj = new JSONObject();
				acts_cloudobj.put("alarm", ci.getCloud_motion_alarm());
				acts_cloudobj.put("call", ci.getCloud_motion_call());
				acts_cloudobj.put("sms", ci.getCloud_motion_sms());
				acts_cloudobj.put("email", ci.getCloud_motion_email());
				acts_cloudobj.put("msg", ci.getCloud_motion_msg());
				acts_cloudobj.put("push", ci.getCloud_motion_push());
				acts_cloudobj.put("log", ci.getCloud_motion_log());

				JSONObject acts_iscobj = new JSONObject();
				acts_iscobj.put("alarm", ci.getIsc_motion_alarm());
				acts_iscobj.put("log", ci.getIsc_motion_log());
				acts_iscobj.put("notice", ci.getIsc_motion_notice());
				acts_iscobj.put("pic", ci.getIsc_motion_pic());
				acts_iscobj.put("track", ci.getIsc_motion_track());
				acts_iscobj.put("video", ci.getIsc_motion_video());

				detailobj.put("sets", sets_obj);
				detailobj.put("acts_ipu", acts_ipu);
				detailobj.put("acts_isc", acts_iscobj);
				detailobj.put("acts_cloud", acts_cloudobj);
				detailobj.put("at", 1);
				
				detailarr.put(detailobj);
				
				//sound
				JSONObject detailobj1 = new JSONObject();
				JSONObject sets_obj1 = new JSONObject();
				sets_obj1.put("detect", ci.getSounddetect());
				sets_obj1.put("detect_display", ci.getSounddetect_display());
				Log.i(TAG,"sen="+ci.getMotionsen());
				sets_obj1.put("sen", ci.getSoundsen());
				
				JSONObject acts_ipu1 = new JSONObject();
				acts_ipu1.put("alarm", ci.getIpu_sound_alarm());
				acts_ipu1.put("siren", ci.getIpu_sound_siren());
				acts_ipu1.put("log", ci.getIpu_sound_log());

				JSONObject acts_cloudobj1 = new JSONObject();
				acts_cloudobj1.put("alarm", ci.getCloud_sound_alarm());
				acts_cloudobj1.put("call", ci.getCloud_sound_call());
				acts_cloudobj1.put("sms", ci.getCloud_sound_sms());
				acts_cloudobj1.put("email", ci.getCloud_sound_email());
				acts_cloudobj1.put("msg", ci.getCloud_sound_msg());
				acts_cloudobj1.put("push", ci.getCloud_sound_push());
				acts_cloudobj1.put("log", ci.getCloud_sound_log());

				JSONObject acts_iscobj1 = new JSONObject();
				acts_iscobj1.put("alarm", ci.getIsc_sound_alarm());
				acts_iscobj1.put("log", ci.getIsc_sound_log());
				acts_iscobj1.put("notice", ci.getIsc_sound_notice());
				acts_iscobj1.put("pic", ci.getIsc_sound_pic());
				acts_iscobj1.put("track", ci.getIsc_sound_track());
				acts_iscobj1.put("video", ci.getIsc_sound_video());

				detailobj1.put("sets", sets_obj1);
				detailobj1.put("acts_ipu", acts_ipu1);
				detailobj1.put("acts_isc", acts_iscobj1);
				detailobj1.put("acts_cloud", acts_cloudobj1);	
				detailobj1.put("at", 2);			
				
				detailarr.put(detailobj1);
				
				cameraobj.put("detail", detailarr);
				cameraarr.put(cameraobj);
			}
			
			// The exit delay is sent as "arm_delay" and the entry delay as "alarm_delay". For
			// example, exit 30 and entry 10 give {"arm_delay":30,"alarm_delay":10}.
			JSONObject modesetsObj = new JSONObject();
			modesetsObj.put("arm_delay", getExit_delay());
			modesetsObj.put("alarm_delay", getEntry_delay());
			obj.put("sets", modesetsObj);
			obj.put("isc", cameraarr);
			obj.put("sensor", sensorarr);
			modeobj.put("mode", obj);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return modeobj.toString();
	}
}

/*
 * Models one keypad password: its alias, admin flag, validity window, weekly repeat masks, enable
 * state and schedule type. It also turns a single instance into a JSON array string. The fields
 * are public and also have accessors, so they can be changed either way without any checks.
 */
package andon.isa.database;

import andon.isa.panelModel.KeyPadFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyPad_PWD {
	/**
	 * These are the values schedule_type takes: always is 1, temporary is 2 and regularly is 3.
	 */
	public static int schedule_always=1;
	public static int schedule_temporary=2;
	public static int schedule_regularly=3;
	
	
	public String id="";       //密码ID
	public String name="";     //密码别名
	public String pwd="";      //密码
	public int is_primary=1;  //是否为管理员设置密码
	public String begin_ts="";          //密码生效开始时间
	public String end_ts="";            //密码生效结束时间

	//-----用于周期密码的schedule_type（密码生效模式）取值为3 时这两个参数才有效-----
	//repeat   由7位组成，1->abled，0->disabled
	public String begin_repeat="0000000";          //密码在星期几生效
	public String end_repeat="0000000";            //密码在星期几失效
	//-------------------
	public String display_repeat="0000000";            //用于显示的周期数据

	public int enable_state=1;      //密码生效状态
	public int schedule_type=1;  //密码生效模式 1：永久密码 2：临时密码 3：周期密码
	
	/**
	 * The constructor overrides several field initializers. is_primary becomes 0, both repeat
	 * masks become empty strings instead of seven zeros, and display_repeat becomes "000000".
	 */
	public KeyPad_PWD(){
		setId("");
		setName("");
		setPwd("");
		setIs_primary(0); 
		setBegin_ts("");     
		setEnd_ts("");    
		
		setBegin_repeat("");    
		setEnd_repeat("");     
		
		setDisplay_repeat("000000");
		setEnable_state(1);
		setSchedule_type(1);
	}

	public String getBegin_ts() {
		return begin_ts;
	}

	public void setBegin_ts(String begin_ts) {
		this.begin_ts = begin_ts;
	}

	public String getEnd_ts() {
		return end_ts;
	}

	public void setEnd_ts(String end_ts) {
		this.end_ts = end_ts;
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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getIs_primary() {
		return is_primary;
	}

	public void setIs_primary(int is_primary) {
		this.is_primary = is_primary;
	}
	
	
    public String getBegin_repeat() {
		return begin_repeat;
	}
	public void setBegin_repeat(String begin_repeat) {
		this.begin_repeat = begin_repeat;
	}
	public String getEnd_repeat() {
		return end_repeat;
	}
	public void setEnd_repeat(String end_repeat) {
		this.end_repeat = end_repeat;
	}
	
	public String getDisplay_repeat() {
		return display_repeat;
	}
	public void setDisplay_repeat(String display_repeat) {
		this.display_repeat = display_repeat;
	}
	public int getEnable_state() {
		return enable_state;
	}
	public void setEnable_state(int enable_state) {
		this.enable_state = enable_state;
	}
	public int getSchedule_type() {
		return schedule_type;
	}
	public void setSchedule_type(int schedule_type) {
		this.schedule_type = schedule_type;
	}
	/**
	 * Builds a one-element JSON array from kpp. The pwd is not written as stored; it is replaced
	 * by the result of KeyPadFunction.XXTEAKeyPadPasswordE called with homeSK. The id field is not
	 * included. If any put throws JSONException, the stack trace is printed and the object is
	 * never added to the array, so the method returns "[]".
	 */
	public static String keyPadPasswordListToJson(KeyPad_PWD kpp,String homeSK) {
		JSONArray jal=new JSONArray();
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("name", kpp.getName());
			jobject.put("pwd",KeyPadFunction.XXTEAKeyPadPasswordE(homeSK,kpp.getPwd()) );
			jobject.put("is_primary",kpp.getIs_primary());
			jobject.put("begin_ts",kpp.getBegin_ts());
			jobject.put("end_ts", kpp.getEnd_ts());
			jobject.put("begin_repeat",kpp.getBegin_repeat());
			jobject.put("end_repeat", kpp.getEnd_repeat());
			jobject.put("display_repeat",kpp.getDisplay_repeat() );
			jobject.put("enable_state", kpp.getEnable_state());
			jobject.put("schedule_type", kpp.getSchedule_type());
			jal.put(jobject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jal.toString();
	}
   
	
}

/*
 * Holds display state for one schedule row, with a name, two tasks with their times and on/off
 * flags, a repeat string, an index and a showType, through plain getters and setters.
 */
package andon.viewcontrol;

import andon.common.Log;

public class TaskList {
	private   String name="";
	private   String task1 = "";
	private  String task2 ="";
	private  String task1_time =  "";
	private   String task2_time = "";
	private  boolean task1_isOpen =  false;
	private   boolean task2_isOpen = false;
	private   int taskindex = 0;
	private   int showType = 0; //1开1关 2开2关
	/**
	 * repeat and isopen have package access, so classes in andon.viewcontrol can read them without
	 * the getters.
	 */
	String repeat =  "";
	boolean isopen = false;
	public boolean isTask1_isOpen() {
		return task1_isOpen;
	}
	public void setTask1_isOpen(boolean task1_isOpen) {
		this.task1_isOpen = task1_isOpen;
	}
	public boolean isTask2_isOpen() {
		return task2_isOpen;
	}
	public void setTask2_isOpen(boolean task2_isOpen) {
		this.task2_isOpen = task2_isOpen;
	}
	public int isShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public String getRepeat() {
		return repeat;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
	public int getTaskindex() {
		return taskindex;
	}
	public void setTaskindex(int taskindex) {
		this.taskindex = taskindex;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTask1() {
		return task1;
	}
	public void setTask1(String task1) {
		this.task1 = task1;
	}
	public String getTask2() {
		return task2;
	}
	public void setTask2(String task2) {
		this.task2 = task2;
	}
	/**
	 * A stored time of "0" reads back as an empty string, and a null stored through the setter
	 * makes this throw NullPointerException; other values return unchanged.
	 */
	public  String getTask1_time() {
		if(task1_time.equals("0")){
			Log.d("getTask1_time", "getTask1_time=0");
			return "";
		}else   return task1_time;
	}
	public void setTask1_time(String task1_time) {
		this.task1_time = task1_time;
	}
	/**
	 * Same mapping as getTask1_time, with "0" read back as an empty string.
	 */
	public   String getTask2_time() {
		if(task2_time.equals("0")){
			Log.d("getTask2_time", "getTask2_time=0");
			return "";
		}else return task2_time;
	}
	public void setTask2_time(String task2_time) {
		Log.d("in setTask2_time", "setTask2_time="+task2_time);
		this.task2_time = task2_time;
	}
	public boolean isIsopen() {
		return isopen;
	}
	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}

}

/*
 * Serializable holder for one timer task's data: nine String fields and a Boolean showType, each
 * with a plain getter and setter. The strings start empty and showType starts true, so a fresh
 * instance returns non-null values until a setter stores null; only setTs does anything beyond
 * assigning.
 */
package andon.isa.database;

import andon.common.Log;

import java.io.Serializable;

/**
 * timetask 具体内容的信息 包括用来做动作时所需要使用的所有用到的参数
 * 	编辑，安排等时所需要的 内容
 * 	显示时，需要使用到的参数
 * */
public class TimeTaskInfo implements Serializable{
	private String taskId = "";
	private String name = "";
	private String ts = "";
	private String repeate = "";
	private String appDisplay = "";
	private String appDisplayTs = "";
	private String type = "";
	private String swithStatus = "";
	/**
	 * Boxed Boolean, so setShowType accepts null and getShowType can then return null, which
	 * throws a NullPointerException if it is auto-unboxed into a boolean.
	 */
	private Boolean showType = true;//不用记录的参数
	private String modifiedStatus = "";
	
	public TimeTaskInfo(){}

	public Boolean getShowType() {
		return showType;
	}
	public void setShowType(Boolean showType) {
		this.showType = showType;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		// Logs every new timestamp at debug level before storing it, including empty or null
		// values.
		Log.d("int timeTaskinfo", "Set Ts = = = " + ts);
		this.ts = ts;
	}
	public String getRepeate() {
		return repeate;
	}
	public void setRepeate(String repeate) {
		this.repeate = repeate;
	}
	public String getAppDisplay() {
		return appDisplay;
	}
	public void setAppDisplay(String appDisplay) {
		this.appDisplay = appDisplay;
	}
	public String getAppDisplayTs() {
		return appDisplayTs;
	}
	public void setAppDisplayTs(String appDisplayTs) {
		this.appDisplayTs = appDisplayTs;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSwithStatus() {
		return swithStatus;
	}
	public void setSwithStatus(String swithStatus) {
		this.swithStatus = swithStatus;
	}

	public String getModifiedStatus() {
		return modifiedStatus;
	}

	public void setModifiedStatus(String modifiedStatus) {
		this.modifiedStatus = modifiedStatus;
	}
	
}

/*
 * Keeps an open task and a close task as TimeTaskInfo objects, each with its own flag that starts
 * false. The constructor fills both slots with fresh empty TimeTaskInfo instances, so the getters
 * return non-null objects unless a setter is given null.
 */
package andon.isa.database;

/**
 * 用来存放每个ipu的显示态与切换ipu所在的timertask内容
 * */
public class ShowTimerTask {
	private TimeTaskInfo openTask;
	private TimeTaskInfo cloesTask;
	private boolean openTaskisOK = false;
	private boolean cloesTaskisOK = false;
	public ShowTimerTask(){
		openTask = new TimeTaskInfo();
		cloesTask = new TimeTaskInfo();
	}
	public TimeTaskInfo getOpenTask() {
		return openTask;
	}
	public void setOpenTask(TimeTaskInfo openTask) {
		this.openTask = openTask;
	}
	public TimeTaskInfo getCloesTask() {
		return cloesTask;
	}
	public void setCloesTask(TimeTaskInfo cloesTask) {
		this.cloesTask = cloesTask;
	}
	public boolean isOpenTaskisOK() {
		return openTaskisOK;
	}
	public boolean isCloesTaskisOK() {
		return cloesTaskisOK;
	}
	public void setOpenTaskisOK(boolean openTaskisOK) {
		this.openTaskisOK = openTaskisOK;
	}
	public void setCloesTaskisOK(boolean cloesTaskisOK) {
		this.cloesTaskisOK = cloesTaskisOK;
	}
	
}

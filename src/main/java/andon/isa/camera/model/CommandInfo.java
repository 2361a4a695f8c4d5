/*
 * Plain mutable holder for one command. It keeps a command number, payload bytes, a uid string and
 * an I/O control type given at construction. It also has settable fields for an Android Handler, a
 * Message, a timeout, a resend flag, an answer number, a counter and an emergency flag. No method
 * does more than read or write one field.
 */
package andon.isa.camera.model;

import android.os.Handler;
import android.os.Message;

public class CommandInfo {

	/**
	 * Holds the array that was passed in, not a copy, so later changes the caller makes to it show
	 * up here.
	 */
	private byte data[];
	private Handler handler;
	/**
	 * Until they are set, timeout, answerCmdNum and count are 0, isReSend and isEmergency are
	 * false, and timeoutMessage is null.
	 */
	private int timeout = 0;
	private int commandNum;
	private int avIndex;
	private int nIOCtrlType;
	private String uid;
	private boolean isReSend = false;
	private int answerCmdNum = 0;
	private Message timeoutMessage = null;

	private int count = 0;
	private boolean isEmergency = false;

	/**
	 * Sets only the four given values; handler and avIndex stay null and 0 until their setters
	 * run.
	 */
	public CommandInfo(int mCommandNum, byte[] mData, String mUid,
			int mnIOCtrlType) {
		commandNum = mCommandNum;
		data = mData;
		uid = mUid;
		nIOCtrlType = mnIOCtrlType;
	}

	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getCommandNum() {
		return commandNum;
	}
	public void setCommandNum(int commandNum) {
		this.commandNum = commandNum;
	}
	public int getAvIndex() {
		return avIndex;
	}
	public void setAvIndex(int avIndex) {
		this.avIndex = avIndex;
	}
	public int getnIOCtrlType() {
		return nIOCtrlType;
	}
	public void setnIOCtrlType(int nIOCtrlType) {
		this.nIOCtrlType = nIOCtrlType;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public boolean isReSend() {
		return isReSend;
	}
	public void setReSend(boolean isReSend) {
		this.isReSend = isReSend;
	}
	public int getAnswerCmdNum() {
		return answerCmdNum;
	}
	public void setAnswerCmdNum(int answerCmdNum) {
		this.answerCmdNum = answerCmdNum;
	}

	public Message getTimeoutMessage() {
		return timeoutMessage;
	}
	public void setTimeoutMessage(Message timeoutMessage) {
		this.timeoutMessage = timeoutMessage;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isEmergency() {
		return isEmergency;
	}
	public void setEmergency(boolean isEmergency) {
		this.isEmergency = isEmergency;
	}

}

/*
 * Bundles the state of one outgoing command: the payload bytes, target uid, command number,
 * nIOCtrlType, and the Android Handler and Message tied to it, plus resend, count and emergency
 * flags. Every field is plain state reached through a getter and setter pair, with no checks.
 */
package com.bratano.protocol;

import android.os.Handler;
import android.os.Message;

public class CommandInfo {
	private int	avIndex;
	private byte[]	data;
	private Handler	handler;
	/**
	 * Starts at 0 along with answerCmdNum and count; isReSend and isEmergency start false and
	 * timeoutMessage starts null until set.
	 */
	private int	timeout	= 0;
	private int	commandNum;
	private int	nIOCtrlType;
	private String	uid;
	private boolean	isReSend	= false;
	private int	answerCmdNum	= 0;
	private Message	timeoutMessage	= null;
	private int	count	= 0 ;
	private boolean isEmergency = false;

	/**
	 * Only the four arguments are set here, so avIndex stays 0 and handler stays null until their
	 * setters run.
	 */
	public CommandInfo( int commandNum, byte[] data, String uid,
			int nIOCtrlType ){
		this.commandNum = commandNum;
		this.data = data;
		this.uid = uid;
		this.nIOCtrlType = nIOCtrlType;
	}

	/**
	 * Returns the stored array itself, so changes made through it show up in this object.
	 */
	public byte[] getData(){
		return data;
	}

	public void setData( byte[] data ){
		this.data = data;
	}

	public Handler getHandler(){
		return handler;
	}

	public void setHandler( Handler handler ){
		this.handler = handler;
	}

	public int getTimeout(){
		return timeout;
	}

	public void setTimeout( int timeout ){
		this.timeout = timeout;
	}

	public int getCommandNum(){
		return commandNum;
	}

	public void setCommandNum( int commandNum ){
		this.commandNum = commandNum;
	}

	public int getAvIndex(){
		return avIndex;
	}

	public void setAvIndex( int avIndex ){
		this.avIndex = avIndex;
	}

	public int getnIOCtrlType(){
		return nIOCtrlType;
	}

	public void setnIOCtrlType( int nIOCtrlType ){
		this.nIOCtrlType = nIOCtrlType;
	}

	public String getUid(){
		return uid;
	}

	public void setUid( String uid ){
		this.uid = uid;
	}

	public boolean isReSend(){
		return isReSend;
	}

	public void setReSend( boolean isReSend ){
		this.isReSend = isReSend;
	}

	public int getAnswerCmdNum(){
		return answerCmdNum;
	}

	public void setAnswerCmdNum( int answerCmdNum ){
		this.answerCmdNum = answerCmdNum;
	}

	public Message getTimeoutMessage(){
		return timeoutMessage;
	}

	public void setTimeoutMessage( Message timeoutMessage ){
		this.timeoutMessage = timeoutMessage;
	}

	public int getCount(){
		return count;
	}

	public void setCount( int count ){
		this.count = count;
	}

	public boolean isEmergency() {
		return isEmergency;
	}

	public void setEmergency(boolean isEmergency) {
		this.isEmergency = isEmergency;
	}
}

/*
 * Stand-in for MiPushCommandMessage of Xiaomi's MiPush SDK: the result of a MiPushClient command
 * (register, set-alias, ...) as the app's iSA.MiPush.MiPushMessageReceiver reads it. A result code
 * of 0 means success.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String command;
	private final ArrayList<String> commandArguments;
	private final long resultCode;

	public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
		this.command = command;
		this.commandArguments = new ArrayList<String>(commandArguments);
		this.resultCode = resultCode;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return resultCode;
	}
}

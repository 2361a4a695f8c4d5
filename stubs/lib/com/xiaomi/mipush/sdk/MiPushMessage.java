/*
 * Stand-in for MiPushMessage of Xiaomi's MiPush SDK (no registry serves it): a pushed message as
 * the app's iSA.MiPush.MiPushMessageReceiver reads it (content, topic, alias). A pass-through
 * message goes to onReceivePassThroughMessage; any other one is shown in the status bar and goes
 * to onNotificationMessageArrived (see PushMessageReceiver).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String content;
	private final String topic;
	private final String alias;
	private final boolean passThrough;

	public MiPushMessage(String content, String topic, String alias, boolean passThrough) {
		this.content = content;
		this.topic = topic;
		this.alias = alias;
		this.passThrough = passThrough;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isPassThrough() {
		return passThrough;
	}
}

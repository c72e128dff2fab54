// Stand-in for the Xiaomi push SDK's pass-through message.
package com.xiaomi.mipush.sdk;

/**
 * Keeps the constructor's values unchanged; the getters and toString only read them back.
 */
public class MiPushMessage {
	private final String payload;
	private final String topic;
	private final String alias;
	private final int messageType;
	private final boolean notified;

	public MiPushMessage(String payload, String topic, String alias, int messageType, boolean notified) {
		this.payload = payload;
		this.topic = topic;
		this.alias = alias;
		this.messageType = messageType;
		this.notified = notified;
	}

	public String getPayload() {
		return payload;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public int getMessageType() {
		return messageType;
	}

	public boolean isNotify() {
		return notified;
	}

	@Override
	public String toString() {
		return "type=" + messageType + " notified=" + notified + " alias=" + alias + " topic=" + topic + " payload=" + payload;
	}
}

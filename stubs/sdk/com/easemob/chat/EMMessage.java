// Stand-in for the Easemob chat SDK, written from the app's calls: one chat message. The sender and each receiver
// hold their own copy (same id and time), so flags like isAcked belong to one side.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE, LOCATION, FILE, VIDEO
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong ids = new AtomicLong();
	public Status status = Status.CREATE;
	public Direct direct = Direct.SEND;
	public boolean isAcked;
	public boolean isDelivered;
	private final String msgId;
	private final long msgTime;
	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private MessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(String msgId, long msgTime, Type type) {
		this.msgId = msgId;
		this.msgTime = msgTime;
		this.type = type;
	}

	/**
	 * A new message from the logged-in user, not sent yet (status CREATE).
	 */
	public static EMMessage createSendMessage(Type type) {
		long now = System.currentTimeMillis();
		EMMessage message = new EMMessage(now + "-" + ids.incrementAndGet(), now, type);
		message.from = EMChatManager.getInstance().currentUser;
		return message;
	}

	/**
	 * The receiver's copy of a sent message.
	 */
	EMMessage received(String sender) {
		EMMessage message = new EMMessage(msgId, msgTime, type);
		message.direct = Direct.RECEIVE;
		message.status = Status.SUCCESS;
		message.chatType = chatType;
		message.from = sender;
		message.to = to;
		message.attributes.putAll(attributes);
		message.body = body instanceof ImageMessageBody ? ((ImageMessageBody) body).received() : body;
		return message;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/**
	 * The peer's user name, or the group id for a group message.
	 */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Type getType() {
		return type;
	}
}

/* Stand-in for the NGTP coders (WirelessCar DSPT API): a control message (error, terminate, CRQ number for a call). */
package com.wirelesscar.ngtp.dspt.api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DsptControlMessage extends DsptMessage {

	private int messageType;
	private byte[] notificationData;
	private String crqNumber;
	private String errorInfo;

	DsptControlMessage() {
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setNotificationData(byte[] notificationData) {
		this.notificationData = notificationData;
	}

	public String getCrqNumber() {
		return crqNumber;
	}

	public void setCrqNumber(String crqNumber) {
		this.crqNumber = crqNumber;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	void write(DataOutputStream out) throws IOException {
		super.write(out);
		out.writeInt(messageType);
		MessageCoder.writeBytes(out, notificationData);
		MessageCoder.writeString(out, crqNumber);
		MessageCoder.writeString(out, errorInfo);
	}

	void read(DataInputStream in) throws IOException {
		super.read(in);
		messageType = in.readInt();
		notificationData = MessageCoder.readBytes(in);
		crqNumber = MessageCoder.readString(in);
		errorInfo = MessageCoder.readString(in);
	}
}

/* Stand-in for the NGTP coders (WirelessCar DSPT API): the fields every DSPT message carries, and their coding. */
package com.wirelesscar.ngtp.dspt.api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class DsptMessage {

	int serviceType;
	String vin;
	Timestamp eventCreationTime;
	boolean eventBackendInitiated;
	private Timestamp messageCreationTime;
	private MessageCount messageCount;
	private MobileDeviceIdentifier mobileDeviceIdentifier;
	private boolean stateless;

	DsptMessage() {
	}

	public int getServiceType() {
		return serviceType;
	}

	public String getVin() {
		return vin;
	}

	public Timestamp getEventCreationTime() {
		return eventCreationTime;
	}

	public boolean isEventBackendInitiated() {
		return eventBackendInitiated;
	}

	public Timestamp getMessageCreationTime() {
		return messageCreationTime;
	}

	public void setMessageCreationTime(Timestamp messageCreationTime) {
		this.messageCreationTime = messageCreationTime;
	}

	public MessageCount getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(MessageCount messageCount) {
		this.messageCount = messageCount;
	}

	public MobileDeviceIdentifier getMobileDeviceIdentifier() {
		return mobileDeviceIdentifier;
	}

	public void setMobileDeviceIdentifier(MobileDeviceIdentifier mobileDeviceIdentifier) {
		this.mobileDeviceIdentifier = mobileDeviceIdentifier;
	}

	public void setStateless(boolean stateless) {
		this.stateless = stateless;
	}

	/** Whether the message was sent stateless: the tests read it from what the dispatcher stand-in received. */
	public boolean isStateless() {
		return stateless;
	}

	void write(DataOutputStream out) throws IOException {
		out.writeInt(serviceType);
		MessageCoder.writeString(out, vin);
		MessageCoder.writeTime(out, eventCreationTime);
		out.writeBoolean(eventBackendInitiated);
		MessageCoder.writeTime(out, messageCreationTime);
		out.writeBoolean(messageCount != null);
		if (messageCount != null) {
			out.writeByte(messageCount.getUplinkCount());
			out.writeByte(messageCount.getDownlinkCount());
		}
		out.writeBoolean(mobileDeviceIdentifier != null);
		if (mobileDeviceIdentifier != null) {
			MessageCoder.writeString(out, mobileDeviceIdentifier.publicAddress);
			MessageCoder.writeString(out, mobileDeviceIdentifier.equipmentIdentifier);
		}
		out.writeBoolean(stateless);
	}

	void read(DataInputStream in) throws IOException {
		serviceType = in.readInt();
		vin = MessageCoder.readString(in);
		eventCreationTime = MessageCoder.readTime(in);
		eventBackendInitiated = in.readBoolean();
		messageCreationTime = MessageCoder.readTime(in);
		if (in.readBoolean()) {
			messageCount = new MessageCount(in.readUnsignedByte(), in.readUnsignedByte());
		}
		if (in.readBoolean()) {
			mobileDeviceIdentifier = new MobileDeviceIdentifier();
			mobileDeviceIdentifier.setPublicAddress(MessageCoder.readString(in));
			mobileDeviceIdentifier.setEquipmentIdentifier(MessageCoder.readString(in));
		}
		stateless = in.readBoolean();
	}
}

/* Stand-in for the NGTP coders (WirelessCar DSPT API): an uplink message of the unit, carrying service data. */
package com.wirelesscar.ngtp.dspt.api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DsptUplinkMessage extends DsptMessage {

	private byte[] serviceData;
	private Version serviceDataVersion;
	private int encodingType;
	private boolean crqmRequest;
	private boolean ackRequired;
	private int hmiLanguage;
	private Position basicPosition;

	DsptUplinkMessage() {
	}

	public void setServiceData(byte[] serviceData, Version version, int encodingType) {
		this.serviceData = serviceData;
		this.serviceDataVersion = version;
		this.encodingType = encodingType;
	}

	/** The service data bytes, for the dispatcher stand-in to decode. */
	public byte[] getServiceData() {
		return serviceData;
	}

	public void setCrqmRequest(boolean crqmRequest) {
		this.crqmRequest = crqmRequest;
	}

	/** Whether the uplink asks for a CRQ number: the tests read it from what the dispatcher stand-in received. */
	public boolean isCrqmRequest() {
		return crqmRequest;
	}

	public void setAckRequired(boolean ackRequired) {
		this.ackRequired = ackRequired;
	}

	public void setHMILanguage(int hmiLanguage) {
		this.hmiLanguage = hmiLanguage;
	}

	public void setBasicPosition(Position basicPosition) {
		this.basicPosition = basicPosition;
	}

	void write(DataOutputStream out) throws IOException {
		super.write(out);
		MessageCoder.writeBytes(out, serviceData);
		out.writeBoolean(serviceDataVersion != null);
		if (serviceDataVersion != null) {
			out.writeInt(serviceDataVersion.major);
			out.writeInt(serviceDataVersion.minor);
		}
		out.writeInt(encodingType);
		out.writeBoolean(crqmRequest);
		out.writeBoolean(ackRequired);
		out.writeInt(hmiLanguage);
		out.writeBoolean(basicPosition != null);
		if (basicPosition != null) {
			out.writeDouble(basicPosition.latitude);
			out.writeDouble(basicPosition.longitude);
		}
	}

	void read(DataInputStream in) throws IOException {
		super.read(in);
		serviceData = MessageCoder.readBytes(in);
		if (in.readBoolean()) {
			serviceDataVersion = new Version(in.readInt(), in.readInt());
		}
		encodingType = in.readInt();
		crqmRequest = in.readBoolean();
		ackRequired = in.readBoolean();
		hmiLanguage = in.readInt();
		if (in.readBoolean()) {
			double latitude = in.readDouble();
			double longitude = in.readDouble();
			basicPosition = Double.isNaN(latitude) ? Position.UNKNOWN_POSITION
					: new Position(latitude, longitude);
		}
	}
}

/*
 * Stand-in for the NGTP coders (WirelessCar DSPT API): writes DSPT messages as java.io data streams
 * ("DSPT", format version, kind, fields) instead of signed ASN.1, and reads them back.
 */
package com.wirelesscar.ngtp.dspt.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

public class MessageCoder {

	private static final String MAGIC = "DSPT";
	private static final int UPLINK = 1;
	private static final int DOWNLINK = 2;
	private static final int CONTROL = 3;

	private final int version;

	MessageCoder(int version) {
		this.version = version;
	}

	public DsptUplinkMessage createUplinkMessage(int serviceType, String vin,
			Timestamp eventCreationTime, boolean eventBackendInitiated) {
		return (DsptUplinkMessage) init(new DsptUplinkMessage(), serviceType, vin,
				eventCreationTime, eventBackendInitiated);
	}

	public DsptControlMessage createControlMessage(int serviceType, String vin,
			Timestamp eventCreationTime, boolean eventBackendInitiated) {
		return (DsptControlMessage) init(new DsptControlMessage(), serviceType, vin,
				eventCreationTime, eventBackendInitiated);
	}

	/** For the dispatcher stand-in. */
	public DsptDownlinkMessage createDownlinkMessage(int serviceType, String vin,
			Timestamp eventCreationTime, boolean eventBackendInitiated) {
		return (DsptDownlinkMessage) init(new DsptDownlinkMessage(), serviceType, vin,
				eventCreationTime, eventBackendInitiated);
	}

	private static DsptMessage init(DsptMessage message, int serviceType, String vin,
			Timestamp eventCreationTime, boolean eventBackendInitiated) {
		message.serviceType = serviceType;
		message.vin = vin;
		message.eventCreationTime = eventCreationTime;
		message.eventBackendInitiated = eventBackendInitiated;
		return message;
	}

	public byte[] encode(DsptMessage message) throws EncodeException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeUTF(MAGIC);
			out.writeInt(version);
			out.writeByte(message instanceof DsptUplinkMessage ? UPLINK
					: message instanceof DsptControlMessage ? CONTROL : DOWNLINK);
			message.write(out);
			out.flush();
		} catch (IOException e) {
			throw new EncodeException("Cannot encode DSPT message: " + e);
		}
		return bytes.toByteArray();
	}

	public DsptMessage decode(byte[] bytes) throws DecodeException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			if (!MAGIC.equals(in.readUTF())) {
				throw new DecodeException("Not a DSPT message");
			}
			int messageVersion = in.readInt();
			if (messageVersion != version) {
				throw new DecodeException("DSPT format version " + messageVersion
						+ ", this coder reads " + version);
			}
			int kind = in.readByte();
			DsptMessage message = kind == UPLINK ? (DsptMessage) new DsptUplinkMessage()
					: kind == DOWNLINK ? (DsptMessage) new DsptDownlinkMessage()
					: kind == CONTROL ? new DsptControlMessage() : null;
			if (message == null) {
				throw new DecodeException("Unknown DSPT message kind " + kind);
			}
			message.read(in);
			if (in.available() > 0) {
				throw new DecodeException("Bytes left after the DSPT message");
			}
			return message;
		} catch (IOException e) {
			throw new DecodeException("Not a DSPT message: " + e);
		}
	}

	static void writeString(DataOutputStream out, String s) throws IOException {
		out.writeBoolean(s != null);
		if (s != null) {
			out.writeUTF(s);
		}
	}

	static String readString(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		out.writeInt(b == null ? -1 : b.length);
		if (b != null) {
			out.write(b);
		}
	}

	static byte[] readBytes(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length == -1) {
			return null;
		}
		if (length < 0 || length > in.available()) {
			throw new EOFException("Field length " + length);
		}
		byte[] b = new byte[length];
		in.readFully(b);
		return b;
	}

	static void writeTime(DataOutputStream out, Timestamp t) throws IOException {
		out.writeBoolean(t != null);
		if (t != null) {
			out.writeLong(t.millis);
		}
	}

	static Timestamp readTime(DataInputStream in) throws IOException {
		return in.readBoolean() ? Timestamp.fromDate(new Date(in.readLong())) : null;
	}
}

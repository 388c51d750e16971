/*
 * Stand-in for the NGTP coders (WirelessCar service-data API): writes service data as java.io data
 * streams ("SVC", version, fields; every optional field behind a presence flag) and reads it back.
 */
package com.wirelesscar.ngtp.svc.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

public class MessageCoder {

	private static final String MAGIC = "SVC";

	private final Version version;

	MessageCoder(Version version) {
		this.version = version;
	}

	public Version getVersion() {
		return version;
	}

	public SvcUplinkMessage createUplinkMessage() {
		return new SvcUplinkMessage();
	}

	public byte[] encode(SvcUplinkMessage message) throws EncodeException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeUTF(MAGIC);
			out.writeInt(version.getMajor());
			out.writeInt(version.getMinor());
			VehicleStatus status = message.vehicleStatus;
			out.writeBoolean(status != null);
			if (status != null) {
				write(out, status.batteryVoltage);
				write(out, status.odometer);
				write(out, status.fuelAmount);
				TyreStatus tyres = status.tyreStatus;
				out.writeBoolean(tyres != null);
				if (tyres != null) {
					write(out, tyres.frontLeft);
					write(out, tyres.frontRight);
					write(out, tyres.rearLeft);
					write(out, tyres.rearRight);
				}
			}
			out.writeInt(message.waypoints == null ? -1 : message.waypoints.length);
			for (int i = 0; message.waypoints != null && i < message.waypoints.length; i++) {
				write(out, message.waypoints[i].latitude);
				write(out, message.waypoints[i].longitude);
			}
			out.writeByte(message.applicationAck == null ? -1
					: message.applicationAck.booleanValue() ? 1 : 0);
			out.writeBoolean(message.genericText != null);
			if (message.genericText != null) {
				out.writeUTF(message.genericText);
			}
			out.flush();
		} catch (IOException e) {
			throw new EncodeException("Cannot encode service data: " + e);
		}
		return bytes.toByteArray();
	}

	/** For the dispatcher stand-in: reads what {@link #encode} wrote. */
	public SvcUplinkMessage decode(byte[] bytes) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		if (!MAGIC.equals(in.readUTF()) || in.readInt() != version.getMajor()) {
			throw new StreamCorruptedException("Not service data of version " + version.getMajor());
		}
		in.readInt();
		SvcUplinkMessage message = new SvcUplinkMessage();
		if (in.readBoolean()) {
			VehicleStatus status = new VehicleStatus();
			status.batteryVoltage = toFloat(read(in));
			status.odometer = toInteger(read(in));
			status.fuelAmount = toFloat(read(in));
			if (in.readBoolean()) {
				status.tyreStatus = new TyreStatus();
				status.tyreStatus.frontLeft = toInteger(read(in));
				status.tyreStatus.frontRight = toInteger(read(in));
				status.tyreStatus.rearLeft = toInteger(read(in));
				status.tyreStatus.rearRight = toInteger(read(in));
			}
			message.vehicleStatus = status;
		}
		int count = in.readInt();
		if (count > in.available()) {
			throw new StreamCorruptedException("Waypoint count " + count);
		}
		if (count >= 0) {
			message.waypoints = new Waypoint[count];
			for (int i = 0; i < count; i++) {
				message.waypoints[i] = new Waypoint();
				message.waypoints[i].latitude = read(in);
				message.waypoints[i].longitude = read(in);
			}
		}
		int ack = in.readByte();
		message.applicationAck = ack < 0 ? null : Boolean.valueOf(ack == 1);
		message.genericText = in.readBoolean() ? in.readUTF() : null;
		if (in.available() > 0) {
			throw new StreamCorruptedException("Bytes left after the service data");
		}
		return message;
	}

	private static void write(DataOutputStream out, Number n) throws IOException {
		out.writeBoolean(n != null);
		if (n != null) {
			out.writeDouble(n.doubleValue());
		}
	}

	private static Double read(DataInputStream in) throws IOException {
		return in.readBoolean() ? Double.valueOf(in.readDouble()) : null;
	}

	private static Float toFloat(Double d) {
		return d == null ? null : Float.valueOf(d.floatValue());
	}

	private static Integer toInteger(Double d) {
		return d == null ? null : Integer.valueOf(d.intValue());
	}
}

/* Stand-in for the NGTP coders (WirelessCar service-data API): the service-data protocol version of a coder. */
package com.wirelesscar.ngtp.svc.api;

public class Version {

	private final int major;
	private final int minor;

	Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}
}

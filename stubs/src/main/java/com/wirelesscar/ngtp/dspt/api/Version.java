/* Stand-in for the NGTP coders (WirelessCar DSPT API): the protocol version of the service data. */
package com.wirelesscar.ngtp.dspt.api;

public class Version {

	final int major;
	final int minor;

	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}
}

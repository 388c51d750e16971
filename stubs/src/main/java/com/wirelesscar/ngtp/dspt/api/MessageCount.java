/* Stand-in for the NGTP coders (WirelessCar DSPT API): the uplink and downlink counters of an event (one octet each on the wire). */
package com.wirelesscar.ngtp.dspt.api;

public class MessageCount {

	private final int uplinkCount;
	private final int downlinkCount;

	public MessageCount(int uplinkCount, int downlinkCount) {
		this.uplinkCount = uplinkCount;
		this.downlinkCount = downlinkCount;
	}

	public int getUplinkCount() {
		return uplinkCount;
	}

	public int getDownlinkCount() {
		return downlinkCount;
	}
}

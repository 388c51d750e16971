/* Stand-in for the NGTP coders (WirelessCar DSPT API): a downlink message of the dispatcher (common fields only). */
package com.wirelesscar.ngtp.dspt.api;

public class DsptDownlinkMessage extends DsptMessage {

	DsptDownlinkMessage() {
	}
}

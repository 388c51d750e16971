/* Stand-in for the NGTP coders (WirelessCar service-data API): the service data an application sends uplink. */
package com.wirelesscar.ngtp.svc.api;

import java.util.Arrays;

public class SvcUplinkMessage {

	VehicleStatus vehicleStatus;
	Waypoint[] waypoints;
	Boolean applicationAck;
	String genericText;

	SvcUplinkMessage() {
	}

	public void setVehicleStatus(VehicleStatus vehicleStatus) {
		this.vehicleStatus = vehicleStatus;
	}

	public void setWaypoints(Waypoint[] waypoints) {
		this.waypoints = waypoints;
	}

	public void setApplicationAck(Boolean applicationAck) {
		this.applicationAck = applicationAck;
	}

	public void setGenericText(String genericText) {
		this.genericText = genericText;
	}

	/** The message's fields as text, which the tests compare with what they expect. */
	public String toString() {
		return "vehicleStatus [" + vehicleStatus + "], waypoints "
				+ (waypoints == null ? null : Arrays.asList(waypoints))
				+ ", applicationAck " + applicationAck + ", genericText " + genericText;
	}
}

/* Stand-in for the NGTP coders (WirelessCar service-data API): a location in degrees, or none (no fix). */
package com.wirelesscar.ngtp.svc.api;

public class Waypoint {

	Double latitude;
	Double longitude;

	public Waypoint() {
	}

	public Waypoint(double latitude, double longitude) {
		this.latitude = Double.valueOf(latitude);
		this.longitude = Double.valueOf(longitude);
	}

	public String toString() {
		return latitude == null ? "no fix" : latitude + "," + longitude;
	}
}

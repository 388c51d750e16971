/* Stand-in for the NGTP coders (WirelessCar DSPT API): a basic position in degrees; unknown is NaN. */
package com.wirelesscar.ngtp.dspt.api;

public class Position {

	public static final Position UNKNOWN_POSITION = new Position(Double.NaN, Double.NaN);

	final double latitude;
	final double longitude;

	public Position(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

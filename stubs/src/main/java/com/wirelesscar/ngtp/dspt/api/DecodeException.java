/* Stand-in for the NGTP coders (WirelessCar DSPT API): thrown for bytes that are no DSPT message. */
package com.wirelesscar.ngtp.dspt.api;

public class DecodeException extends Exception {

	public DecodeException(String message) {
		super(message);
	}
}

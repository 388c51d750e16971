/* Stand-in for the NGTP coders (WirelessCar DSPT API): thrown when a DSPT message cannot be written. */
package com.wirelesscar.ngtp.dspt.api;

public class EncodeException extends Exception {

	public EncodeException(String message) {
		super(message);
	}
}

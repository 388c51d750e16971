/* Stand-in for the NGTP coders (WirelessCar DSPT API): thrown for a downlink whose signature does not check out. */
package com.wirelesscar.ngtp.dspt.api;

public class InvalidSignatureException extends Exception {

	public InvalidSignatureException(String message) {
		super(message);
	}
}

/* Stand-in for the NGTP coders (WirelessCar service-data API): thrown when service data cannot be written. */
package com.wirelesscar.ngtp.svc.api;

public class EncodeException extends Exception {

	public EncodeException(String message) {
		super(message);
	}
}

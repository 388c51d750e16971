/* Stand-in for the NGTP coders (WirelessCar service-data API): hands out the service-data coder. */
package com.wirelesscar.ngtp.svc.api;

public class MessageCoderFactory {

	private static final MessageCoder DEFAULT = new MessageCoder(new Version(1, 0));

	public static MessageCoder getDefaultMessageCoder() {
		return DEFAULT;
	}
}

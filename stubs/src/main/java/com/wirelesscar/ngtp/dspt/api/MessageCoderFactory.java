/* Stand-in for the NGTP coders (WirelessCar DSPT API): hands out the coder of a DSPT format version. */
package com.wirelesscar.ngtp.dspt.api;

public class MessageCoderFactory {

	public static MessageCoder getMessageCoder(int version) {
		return new MessageCoder(version);
	}
}

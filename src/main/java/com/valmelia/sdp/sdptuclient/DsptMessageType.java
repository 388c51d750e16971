/*
 * Type-safe enumeration with two shared instances that sorts a wrapped DSPT message into a control
 * or a downlink message.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.domain.SDPMessage;
import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;
import com.wirelesscar.ngtp.dspt.api.DsptDownlinkMessage;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

class DsptMessageType{
	private static Logger logger = Log.createLogger(DsptMessageType.class.getName());
	public static final DsptMessageType DSPT_CONTROL_MESSAGE = new DsptMessageType(0,"DSPT_CONTROL_MESSAGE");
	public static final DsptMessageType DSPT_DOWNLINK_MESSAGE = new DsptMessageType(1,"DSPT_DOWNLINK_MESSAGE");
	private int value;
	private String type;


	/**
	 * Picks the instance by the runtime class of the wrapped message, testing downlink first. Any
	 * failure, including a null wrapper or an unrecognised class, is logged and rethrown as a new
	 * InvalidMessageTypeException, so callers never receive the original cause.
	 */
	final static DsptMessageType getDsptMessageType(SDPMessage dsptMessageWrapper) throws InvalidMessageTypeException{
			try {
				DsptMessage dsptMessage = dsptMessageWrapper.getDsptMessage();
				if (dsptMessage instanceof DsptDownlinkMessage)
					return DSPT_DOWNLINK_MESSAGE;
				else if (dsptMessage instanceof DsptControlMessage)
					return DSPT_CONTROL_MESSAGE;
				else
					throw new InvalidMessageTypeException("Not a valid DsptMessage");
			} catch (Throwable e) {
				logger.error("", e);
				throw new InvalidMessageTypeException("Not a valid DownlinkMessage");
			}
	}

	
	private DsptMessageType(int typeValue, String type) {
		this.value = typeValue;
		this.type = type;
	}
	

	

	
}

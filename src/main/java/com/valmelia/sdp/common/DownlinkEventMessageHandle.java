package com.valmelia.sdp.common;

import java.io.Serializable;

/**
 * Identifies a downlink message of an event; given to the listener and handed back to fetch/ack the message.
 */
public interface DownlinkEventMessageHandle extends Serializable {

	/**
	 * Several messages of one event share the same event handle.
	 */
	public EventHandle getEventHandle();
}

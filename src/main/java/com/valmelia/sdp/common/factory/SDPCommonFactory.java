package com.valmelia.sdp.common.factory;

import com.wirelesscar.ngtp.dspt.api.Timestamp;

/**
 * Factory of common SDP values.
 */
public class SDPCommonFactory {

	/** the current time as NGTP timestamp */
	public static Timestamp getNGTPTimestamp() {
		// Makes a new timestamp on every call; nothing is cached.
		return Timestamp.now();
	}
}
